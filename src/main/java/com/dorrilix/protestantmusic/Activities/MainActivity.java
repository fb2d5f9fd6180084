/*
 * Runs the app's main screen: a navigation drawer, a LiveFragment in the fragment container, and a
 * grid of containers kept in step with the Firebase "containers" node. onCreate sets up the
 * toolbar and drawer, signs in with FirebaseAuth when no user is current, and points myRef at
 * "reviews". It then runs synData, which stores containersListener; onDestroy removes that same
 * listener, so synData has to run during creation. Drawer items lead to rating, review, share and
 * About actions, and the review dialog pushes a Review under "reviews". isActivityClosed is shared
 * by the lifecycle callbacks and the LoadAd loop, which keeps rescheduling itself only while the
 * flag is false.
 */
package com.dorrilix.protestantmusic.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrilix.protestantmusic.Adapters.ContainerListAdapater;
import com.dorrilix.protestantmusic.Fragments.LiveFragment;
import com.dorrilix.protestantmusic.Models.Container;
import com.dorrilix.protestantmusic.Models.Review;
import com.dorrilix.protestantmusic.R;
import com.dorrilix.protestantmusic.Resource.PrefManager;
import com.dorrilix.protestantmusic.Resource.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static String TAG = "Syncing";
    private Context myContext;
    /**
     * Permissions that checkPermissions checks and requests together under request code 100, the
     * same code onRequestPermissionsResult handles.
     */
    public static String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.GET_ACCOUNTS", "android.permission.ACCESS_NETWORK_STATE"};
    private DrawerLayout drawer;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FirebaseAuth myAuth;
    private FirebaseDatabase database;
    private ValueEventListener containersListener;
    private PrefManager preferenceManager;
    private DatabaseReference myRef;
    private View fragment_view;
    /**
     * Set true in onStop, in onDestroy and on exit through back, and set false in onCreate and
     * onRestart; LoadAd reads it to decide whether to start another round.
     */
    private boolean isActivityClosed = false;
    /**
     * Armed by the first back press and cleared 3000 ms later, so only a second press inside that
     * window closes the activity.
     */
    private boolean exit = false;

    /**
     * Collects each listed permission that is not yet granted and, if there are any, requests them
     * all in one call and returns false. It returns true only when every permission is already
     * granted. The user's answer arrives later in onRequestPermissionsResult, not in this return
     * value.
     */
    private boolean checkPermissions() {
        int result;
        Log.e("UserTest", "Checking permission");
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * Converts dp to pixels with the display's density and rounds to the nearest whole pixel.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Estimates the screen width in dp from widthPixels and the horizontal physical dpi, taken
     * relative to 160 (DENSITY_MEDIUM), then divides by 170 to get the grid's column count. For
     * example, 1080 px at an xdpi of 420 gives 1080 / 2.625 ≈ 411 dp, and the integer division 411
     * / 170 gives 2 columns.
     */
    private int getWidthDP() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dpWidth = metrics.widthPixels / (metrics.xdpi / DisplayMetrics.DENSITY_MEDIUM);
        return Math.round(dpWidth) / 170;
    }

    /**
     * Signs in with fixed email and password credentials only when FirebaseAuth has no current
     * user. The sign-in runs asynchronously, so onCreate goes on before it completes.
     */
    public void Login() {
        this.myAuth = FirebaseAuth.getInstance();
        if (this.myAuth.getCurrentUser() == null) {
            this.myAuth.signInWithEmailAndPassword("user@mail.example", "PASSWORD_PLACEHOLDER").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                public void onComplete(Task<AuthResult> task) {
                    task.isSuccessful();
                }
            });
        }
    }

    /**
     * Back first closes an open drawer. Otherwise the first press shows a toast and arms exit, and
     * a second press while it is armed marks the activity closed and finishes it.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (this.exit) {
            this.isActivityClosed = true;
            finish();
            // Zero animation resources make the activity close without a transition animation.
            overridePendingTransition(0, 0);
        } else {
            Toast.makeText(this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
            this.exit = true;
            // The Handler is created on the main thread, so the reset runs there; after 3 seconds
            // the next press shows the toast again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.exit = false;
                }
            }, 3000);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // sendingReview and its click listener use this activity.
        myContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawer.setDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with whether the drawer is currently open.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // With no network, only a dialog is shown; setup goes on anyway.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showDialog(getString(R.string.no_connection_found), this);
        }
        this.preferenceManager = new PrefManager(this);
        this.fragment_view = findViewById(R.id.fragment_container);
        // The LiveFragment is added only when the layout has a fragment_container view.
        if (this.fragment_view != null) {
            this.fragmentManager = getSupportFragmentManager();
            this.fragmentTransaction = this.fragmentManager.beginTransaction();
            this.fragmentTransaction.add(R.id.fragment_container, LiveFragment.getInstance());
            this.fragmentTransaction.commit();
        }
        Login();
        updateStatus();
        // database must be set before synData, which registers its listener through it; myRef is
        // used later by the review dialog's SEND button.
        this.database = FirebaseDatabase.getInstance();
        this.myRef = this.database.getReference("reviews");
        synData();
        this.isActivityClosed = false;
        // Starts the 30-second LoadAd loop.
        new LoadAd().execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Removing the listener stops Firebase from calling back into this finished activity, and the
     * flag stops LoadAd from scheduling another round.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.isActivityClosed = true;
        this.database.getReference("containers").removeEventListener(this.containersListener);
    }

    /**
     * Each branch falls through to closing the drawer and returning true; nav_local does nothing
     * else.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_local:
                break;
            case R.id.nav_rate:
                rateMyApp();
                break;
            case R.id.nav_review:
                sendingReview();
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, About.class));
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request code 100 and looks only at the first result: a toast appears when that
     * permission was granted, and nothing happens otherwise.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.showToastMessage(this, "Permission Granted.Thank you.");
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Clears the flag that onStop set and starts a fresh LoadAd round.
     */
    protected void onRestart() {
        super.onRestart();
        this.isActivityClosed = false;
        new LoadAd().execute();
    }

    protected void onStop() {
        super.onStop();
        this.isActivityClosed = true;
    }

    /**
     * Tries the Play Store link first and falls back to the web link when no installed activity
     * can open it.
     */
    public void rateMyApp() {
        Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.share_app_link_playstore)));
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.share_app_link_2_web))));
        }
    }

    /**
     * Requests any missing permissions without waiting for the answer, then shows a dialog the
     * user can't dismiss by tapping outside, with the saved user name filled in. SEND saves the
     * typed name and builds a Review from the device email returned by Utils, that name, the text
     * and the current time in milliseconds. It then writes the Review under "reviews". Cancel only
     * closes the dialog.
     */
    public void sendingReview() {
        checkPermissions();
        View view = LayoutInflater.from(myContext).inflate(R.layout.review, null);
        AlertDialog.Builder BuilderDialog = new AlertDialog.Builder(myContext);
        BuilderDialog.setView(view);
        final EditText et_name = (EditText) view.findViewById(R.id.et_rating_name);
        final EditText et_review = (EditText) view.findViewById(R.id.et_review);
        et_name.setText(this.preferenceManager.getUserName());
        BuilderDialog.setCancelable(false).setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.this.preferenceManager.setUserName(et_name.getText().toString());
                Review myReview = new Review();
                String MyEmail = Utils.getEmailAddress(MainActivity.this);
                String MyName = MainActivity.this.preferenceManager.getUserName();
                String MyReview = et_review.getText().toString();
                myReview.setEmail(MyEmail);
                myReview.setName(MyName);
                myReview.setReview(MyReview);
                myReview.setTimestamp(new Date().getTime());
                // push() creates a new unique child key, so each send adds an entry rather than
                // overwriting an earlier one.
                MainActivity.this.myRef.push().setValue(myReview);
                et_review.setText("");
                Utils.showToastMessage(MainActivity.this.myContext, "Thank you. Sending your Review Now...");
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        BuilderDialog.create().show();
    }

    /**
     * Sends plain text through a chooser titled with the app name; the body is the share_app
     * string, a space and the web link.
     */
    public void shareApp() {
        String shareTitle = getString(R.string.share_app) + " " + getString(R.string.share_app_link_2_web);
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        sendIntent.putExtra("android.intent.extra.TEXT", shareTitle);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
    }

    /**
     * Fills the grid with the "containers" children, and again on every change to them until
     * onDestroy.
     */
    public void synData() {
        // The adapter and the listener share this one list; it is cleared and refilled in place,
        // so the adapter keeps reading the same reference.
        final List<Container> containers = new ArrayList<>();
        final ContainerListAdapater adapter = new ContainerListAdapater(this, containers);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getWidthDP()));
        recyclerView.setAdapter(adapter);
        // The returned listener is kept so onDestroy can remove exactly this registration.
        this.containersListener = this.database.getReference("containers").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                containers.clear();
                for (DataSnapshot c : dataSnapshot.getChildren()) {
                    // Each child's fields are read by key. type arrives as a Long, as Firebase
                    // returns whole numbers, and is narrowed to int. A child without type makes
                    // the unboxing throw a NullPointerException.
                    containers.add(new Container((String) c.child("title").getValue(), (String) c.child("image_url").getValue(),
                            (String) c.child("playlist_id").getValue(), (String) c.child("description").getValue(),
                            ((Long) c.child("type").getValue()).intValue(), (String) c.child("app_url").getValue()));
                }
                Log.i(TAG, "containers: " + containers.size());
                adapter.notifyDataSetChanged();
            }

            // A cancelled read is ignored, so the grid keeps its last contents.
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Empty; onCreate calls it once after Login.
     */
    public void updateStatus() {
    }

    /**
     * Sleeps 30 seconds off the main thread, then on the main thread starts another LoadAd unless
     * isActivityClosed is true. This forms a repeating timer that does no other work.
     */
    private class LoadAd extends AsyncTask<Void, Void, Void> {
        private LoadAd() {
        }

        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!MainActivity.this.isActivityClosed) {
                new LoadAd().execute();
            }
        }
    }
}
