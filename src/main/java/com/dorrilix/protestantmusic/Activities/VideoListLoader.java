/*
 * Shows a playlist's videos from the Firebase Realtime Database in a RecyclerView and opens
 * YoutubePlayerActivity with the tapped video's id. The adapter, the click handler and the
 * database listener all share the videos list, so it is filled in place and never replaced. The
 * listener is added in onCreate and removed in onDestroy, so updates arrive for as long as the
 * activity exists.
 */
package com.dorrilix.protestantmusic.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrilix.protestantmusic.Adapters.AdapterList;
import com.dorrilix.protestantmusic.Models.YoutubeVideo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of playlists/<playlist_id>; a tapped row plays its video.
 */
public class VideoListLoader extends AppCompatActivity {
    /**
     * Owned here and read by AdapterList, which picks up each change after notifyDataSetChanged.
     */
    private final List<YoutubeVideo> videos = new ArrayList<>();
    private DatabaseReference playlist;
    private ValueEventListener playlistListener;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final AdapterList adapter = new AdapterList(this, videos);
        recyclerView.setAdapter(adapter);
        // Each row gets its click handler when it is attached, so recycled rows get one too. The
        // position is read at click time, so a reused view maps to the video it shows now.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View row) {
                        Intent intent = new Intent(VideoListLoader.this, YoutubePlayerActivity.class);
                        intent.putExtra("video_url", videos.get(recyclerView.getChildAdapterPosition(row)).getVideoID());
                        startActivity(intent);
                    }
                });
            }

            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        setContentView(recyclerView);
        playlist = FirebaseDatabase.getInstance().getReference("playlists").child(getIntent().getStringExtra("playlist_id"));
        playlistListener = playlist.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers the whole playlist, so the list is rebuilt from scratch: a
                // removed video disappears and no video is listed twice.
                videos.clear();
                for (DataSnapshot video : dataSnapshot.getChildren()) {
                    // Each video node is read by its child keys title, video_id, duration,
                    // pub_date and thumbnail; a missing key leaves that field null.
                    videos.add(new YoutubeVideo((String) video.child("title").getValue(), (String) video.child("video_id").getValue(),
                            (String) video.child("duration").getValue(), (String) video.child("pub_date").getValue(),
                            (String) video.child("thumbnail").getValue()));
                }
                adapter.notifyDataSetChanged();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep the destroyed activity reachable and keep changing
        // its list.
        playlist.removeEventListener(playlistListener);
    }
}
