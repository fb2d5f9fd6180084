/*
 * Shows two tappable rows whose titles, target URLs and visibility come from two Firebase Realtime
 * Database nodes, and opens the tapped row's URL in MyWebView. onCreate resolves the node
 * references, and onCreateView inflates the layout and calls syncLiveUrl, which attaches one
 * listener per node. Each listener copies url, title and status into fields and calls updateStatus
 * to redraw the rows. The click handlers read those fields at tap time, so a tap uses whatever was
 * last synced. onDestroyView detaches both listeners so they do not pile up when the view is
 * recreated.
 */
package com.dorrilix.protestantmusic.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrilix.protestantmusic.Activities.MyWebView;
import com.dorrilix.protestantmusic.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LiveFragment extends Fragment{

    public Context context;
    private LinearLayout layout_main,layout_website,layout_website_about;
    private DatabaseReference refWebsite,refAbout;
    private ValueEventListener websiteListener,aboutListener;
    private FirebaseDatabase firebaseDatabase;
    private TextView txt_about_title,txt_website_title;
    /**
     * These stay empty until the first snapshot arrives, so a tap before then sends an empty "url"
     * extra.
     */
    private String websiteURL ="",websiteTitle="",websiteAboutURL ="",websiteAboutTitle="";
    /**
     * Both flags start at 0 (statusWebsite through the field default), so each row stays hidden
     * until its node reports a nonzero status.
     */
    private long statusWebsite,statusWebsiteAbout = 0;

    public static LiveFragment getInstance(){
        return new LiveFragment();

    }

    private void updateMainLayout(){

        layout_main.setVisibility(View.VISIBLE);

    }


    /**
     * Update view depending on status
     */
    private void updateStatus(){
        // A status of 0 hides the row, and any other value, such as 1 or 2, shows it with the
        // synced title.
        if(statusWebsite==0){
            layout_website.setVisibility(View.GONE);

        }else{
            layout_website.setVisibility(View.VISIBLE);
            txt_website_title.setText(websiteTitle);
        }

        if(statusWebsiteAbout==0){
            layout_website_about.setVisibility(View.GONE);
        }else{
            layout_website_about.setVisibility(View.VISIBLE);
            txt_about_title.setText(websiteAboutTitle);
        }

    }

    @Override
    public void onCreate(Bundle
                                 savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        firebaseDatabase = FirebaseDatabase.getInstance();
        refWebsite = firebaseDatabase.getReference("website_url");
        refAbout = firebaseDatabase.getReference("about");
        // Captured once here, for this fragment only.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_live_start, container, false);
        layout_main = (LinearLayout)view.findViewById(R.id.layout_main_live);

        //Sync website and about urls
        syncLiveUrl();
        layout_website = (LinearLayout)view.findViewById(R.id.layout_website);
        layout_website_about = (LinearLayout)view.findViewById(R.id.layout_about_ebc);

        layout_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyWebView.class);
                // MyWebView receives the address in the "url" extra; the value is whatever the
                // last snapshot or the fallback below put in websiteURL.
                intent.putExtra("url",websiteURL);
                context.startActivity(intent);
            }
        });


        layout_website_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyWebView.class);
                intent.putExtra("url",websiteAboutURL);
                context.startActivity(intent);
            }
        });

        txt_about_title = (TextView)view.findViewById(R.id.txt_about_title);
        txt_website_title = (TextView)view.findViewById(R.id.txt_website_title);


        // layout_main is made visible unconditionally, while the two inner rows stay under the
        // control of updateStatus.
        updateMainLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds both listeners again.
        refWebsite.removeEventListener(websiteListener);
        // Removal uses the stored listener references; only the same instances that were added can
        // be detached.
        refAbout.removeEventListener(aboutListener);
    }


    /**
     * Sync with Firebase database to get the latest url
     */
    public void syncLiveUrl(){

        // Fires once with the current value, then again on every change to the node, until
        // onDestroyView removes it.
        websiteListener = refWebsite.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try{
                    // A missing child gives null, which is stored as is, and a non-string value
                    // throws ClassCastException and lands in the catch.
                    websiteURL = (String) dataSnapshot.child("url").getValue();
                    websiteTitle = (String) dataSnapshot.child("title").getValue();
                    if(dataSnapshot.child("status").exists()){
                        // Firebase returns integral numbers as Long, so a status of 1 casts
                        // cleanly, while a string or decimal status throws and falls to the catch.
                        // A node without a status child keeps the previous value, so a row shown
                        // once stays shown.
                        statusWebsite = (Long) dataSnapshot.child("status").getValue();
                    }
                    Log.i("MyTestingET","Web url " + websiteURL);
                    Log.i("MyTestingET","Web title " + websiteTitle);


                    //Update changes on UI changes
                    updateStatus();
                }catch (Exception ex){
                    // On any failure while reading the snapshot, only the URL falls back to a
                    // fixed site; the title and status keep their last values and the rows are
                    // redrawn.
                    websiteURL = "http://www.ebc.et";
                    updateStatus();
                }


            }
            // Read errors are ignored here, and the fields keep their current values.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });


        aboutListener = refAbout.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try{
                    websiteAboutURL = (String) dataSnapshot.child("url").getValue();
                    websiteAboutTitle = (String) dataSnapshot.child("title").getValue();
                    if(dataSnapshot.child("status").exists()){
                        statusWebsiteAbout = (Long) dataSnapshot.child("status").getValue();
                    }
                    Log.i("MyTestingET","about url " + websiteAboutURL);
                    Log.i("MyTestingET","about title " + websiteAboutTitle);


                    //Update changes on UI changes
                    updateStatus();
                }catch (Exception ex){
                    // Only the URL is replaced here and updateStatus is not called, so the about
                    // row's visibility and title keep their previous state.
                    websiteAboutURL = "https://en.wikipedia.org/wiki/Ethiopian_Broadcasting_Corporation";
                }


            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });



    }


}
