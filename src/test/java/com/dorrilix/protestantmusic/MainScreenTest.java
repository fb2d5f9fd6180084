/*
 * Drives MainActivity, and the screens it opens, under Robolectric against the Firebase database:
 * the live rows, the grid, the drawer items, the review dialog, back handling and the permission
 * result. Database writes and their listeners' callbacks take effect only when the main looper is
 * idled, which idle does. Started activities are not launched; tests read them from the shadow's
 * queue and, where needed, build them by hand.
 */
package com.dorrilix.protestantmusic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrilix.protestantmusic.Activities.About;
import com.dorrilix.protestantmusic.Activities.MainActivity;
import com.dorrilix.protestantmusic.Activities.MyWebView;
import com.dorrilix.protestantmusic.Activities.VideoListLoader;
import com.dorrilix.protestantmusic.Adapters.ContainerListAdapater;
import com.dorrilix.protestantmusic.Fragments.LiveFragment;
import com.dorrilix.protestantmusic.Resource.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Iterator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The same default database instance the app uses, so values written here reach its listeners.
     */
    private final FirebaseDatabase db = FirebaseDatabase.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        // The assertions below depend on what this leaves in the database, such as two grid tiles
        // and the live rows' titles.
        Start.seed();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, including database callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        // Once the looper is idled, the value listener reports the path's current data; read
        // returns null if nothing arrived.
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    private Intent drawer(int item) {
        // Calls the drawer handler directly, as a tap on that menu item would, without opening the
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Takes the next intent from the queue, or null when the item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startShowsToolbarFragmentAndSignsInOnce() {
        main = Start.launch();
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LiveFragment);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        // A second sign-in call must keep the same user and show no dialog.
        main.Login();
        assertSame(user, FirebaseAuth.getInstance().getCurrentUser());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkTheNoConnectionDialogShows() {
        // No active network info before launch, so the launch should show the no-connection
        // message.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main = Start.launch();
        assertEquals(app.getString(R.string.no_connection_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void liveRowsFollowTheirStatusAndOpenTheirUrl() {
        main = Start.launch();
        View website = main.findViewById(R.id.layout_website);
        View about = main.findViewById(R.id.layout_about_ebc);
        // The initial title comes from the seeded data.
        assertEquals("About the church", ((TextView) main.findViewById(R.id.txt_about_title)).getText().toString());
        // Status 0 should hide the about row, and the title change must reach the website row's
        // text while that row stays visible.
        db.getReference("about/status").setValue(0);
        db.getReference("website_url/title").setValue("Our new website");
        idle();
        assertEquals(View.GONE, about.getVisibility());
        assertEquals(View.VISIBLE, website.getVisibility());
        assertEquals("Our new website", ((TextView) main.findViewById(R.id.txt_website_title)).getText().toString());

        website.performClick();
        // Starting an activity only records the intent, so the page is built from that intent to
        // check what it loads.
        MyWebView page = Robolectric.buildActivity(MyWebView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // MyWebView sets the WebView itself as its content, so the WebView is the content frame's
        // first child.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org", shadowOf(webView).getLastLoadedUrl());

        // With status "on", the click target switches to a different address.
        db.getReference("website_url/status").setValue("on");
        idle();
        website.performClick();
        assertEquals("http://www.ebc.et", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        TextView title = (TextView) main.findViewById(R.id.txt_website_title);
        // commitNow removes the fragment at once; after that, the title view kept from before must
        // stop changing.
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).commitNow();
        db.getReference("website_url/title").setValue("After the fragment is gone");
        idle();
        assertEquals("Our new website", title.getText().toString());
    }

    @Test
    public void gridTilesOpenTheirPlaylistOrApp() {
        main = Start.launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // One album tile and one promoted-app tile from the seeded data.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Clicking the tile image opens VideoListLoader with the tile's fields as extras.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_container_img).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListLoader.class.getName(), album.getComponent().getClassName());
        assertEquals("morning", album.getStringExtra("playlist_id"));
        assertEquals("Morning hymns", album.getStringExtra("title"));
        assertEquals("Hymns for the morning", album.getStringExtra("description"));
        assertEquals(1, album.getIntExtra("type", -1));
        assertEquals("0", album.getStringExtra("open_type"));
        assertEquals("https://www.youtube.com/watch?v=hym001", album.getStringExtra("video_link_id"));

        View promo = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Read the Bible offline", ((TextView) promo.findViewById(R.id.tv_ads_description)).getText().toString());
        // Both the promo layout and its install button must open the store page with ACTION_VIEW.
        for (int id : new int[]{R.id.LinearLayout_ads, R.id.btn_ads_install}) {
            promo.findViewById(id).performClick();
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("market://details?id=org.example.bible", install.getDataString());
        }

        // getYoutubeImageUrl is private, so it is called by reflection. A YouTube watch link
        // becomes the thumbnail address of its v parameter, and any other address comes back
        // unchanged.
        ContainerListAdapater adapter = (ContainerListAdapater) grid.getAdapter();
        assertEquals("http://img.youtube.com/vi/hym001/0.jpg", ReflectionHelpers.callInstanceMethod(adapter, "getYoutubeImageUrl",
                ReflectionHelpers.ClassParameter.from(String.class, "https://www.youtube.com/watch?v=hym001")));
        assertEquals("https://example.org/bible.png", ReflectionHelpers.callInstanceMethod(adapter, "getYoutubeImageUrl",
                ReflectionHelpers.ClassParameter.from(String.class, "https://example.org/bible.png")));
    }

    @Test
    public void drawerRatesSharesAndOpensAbout() {
        main = Start.launch();
        // With checkActivities on, startActivity fails for an intent that nothing resolves, so at
        // first only the web link can open.
        shadowOf(app).checkActivities(true);
        String web = app.getString(R.string.share_app_link_2_web);
        String store = app.getString(R.string.share_app_link_playstore);
        ResolveInfo browser = new ResolveInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // Only the web link resolves, so rating falls back to it.
        assertEquals(web, drawer(R.id.nav_rate).getDataString());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // Once the store link resolves too, rating prefers it.
        assertEquals(store, drawer(R.id.nav_rate).getDataString());
        shadowOf(app).checkActivities(false);

        // Sharing wraps a text intent in a chooser, and the text must hold the share message and
        // the web link.
        Intent chooser = drawer(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.share_app)) && text.contains(web));

        Intent about = drawer(R.id.nav_about);
        About screen = Robolectric.buildActivity(About.class, about).setup().get();
        // The About screen must show the name and the version on two lines, exactly as it builds
        // them.
        assertTrue(Start.shownTexts(screen.getWindow().getDecorView()).contains(app.getString(R.string.app_name) + "\nVersion 1.0"));
    }

    @Test
    public void reviewDialogSendsOneReviewAndCancelSendsNone() {
        // A saved name and an e-mail account set up what the dialog should prefill and send.
        new PrefManager(app).setUserName("Ruth");
        shadowOf(AccountManager.get(app)).addAccount(new Account("ruth@example.org", "com.google"));
        main = Start.launch();
        drawer(R.id.nav_review);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_rating_name);
        EditText review = (EditText) dialog.findViewById(R.id.et_review);
        // The name field starts with the saved name.
        assertEquals("Ruth", name.getText().toString());
        name.setText("Ruth A.");
        review.setText("Beautiful hymns");
        // Sending clears the review field and saves the edited name for next time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", review.getText().toString());
        assertEquals("Ruth A.", new PrefManager(app).getUserName());

        // The second time, the dialog is cancelled, which must write nothing.
        drawer(R.id.nav_review);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Exactly one review must exist, holding the account's e-mail, the edited name, the text,
        // and a timestamp read back as a Long.
        Iterator<DataSnapshot> reviews = read("reviews").getChildren().iterator();
        Map<?, ?> sent = (Map<?, ?>) reviews.next().getValue();
        assertFalse(reviews.hasNext());
        assertEquals("ruth@example.org", sent.get("email"));
        assertEquals("Ruth A.", sent.get("name"));
        assertEquals("Beautiful hymns", sent.get("review"));
        assertTrue(sent.get("timestamp") instanceof Long);
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinThreeSeconds() {
        main = Start.launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Sixty steps of 16 ms give the close animation about a second of frames.
        for (int frame = 0; frame < 60; frame++) {
            // Draw frames: the drawer slides closed in computeScroll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // This first press only closes the drawer and shows no toast.
        assertNull(ShadowToast.getLatestToast());

        main.onBackPressed();
        // With the drawer closed, the first press warns instead of exiting.
        assertEquals(app.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        // 3001 ms is just past the three-second window, so the next press counts as a first press
        // again and shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A press within the window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionResultThanksOnlyForAGrant() {
        main = Start.launch();
        // Request code 100 with no grant results, as when the request is interrupted, must show
        // nothing.
        main.onRequestPermissionsResult(100, MainActivity.permissions, new int[0]);
        assertNull(ShadowToast.getLatestToast());
        // 0 is PackageManager.PERMISSION_GRANTED, so this counts as a grant.
        main.onRequestPermissionsResult(100, MainActivity.permissions, new int[]{0});
        assertEquals("Permission Granted.Thank you.", ShadowToast.getTextOfLatestToast());
    }
}
