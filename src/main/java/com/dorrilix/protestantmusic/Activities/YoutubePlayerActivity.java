/*
 * Plays one YouTube video full screen. onCreate reads the video ID from the "video_url" extra,
 * calls App.getKey() and starts the YouTubePlayerView with App.KEY, and the player library then
 * calls back into onInitializationSuccess or onInitializationFailure. A video is loaded only on a
 * fresh start with a non-null ID. Recoverable failures show the library's error dialog, and any
 * other failure shows a toast.
 */
package com.dorrilix.protestantmusic.Activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrilix.protestantmusic.App;
import com.dorrilix.protestantmusic.R;
import com.dorrilix.protestantmusic.Resource.PrefManager;
import com.dorrilix.protestantmusic.Resource.Utils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private String VideoLinkID;
    private PrefManager prefManager;
    private YouTubePlayer YouTube_Player;
    private YouTubePlayerView youTubeView;

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_youtube_player);
        this.youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showDialog(getString(R.string.no_connection_found), this);
        }
        this.prefManager = new PrefManager(this);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.VideoLinkID = b.getString("video_url");
        }
        App.getKey();
        this.youTubeView.initialize(App.KEY, this);
    }

    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // RECOVERY_DIALOG_REQUEST (1) is the request code passed with the library's recovery
            // dialog.
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When wasRestored is true, the player brings back its own earlier state, so no video is
     * loaded and the style is left as it is; the player reference is stored in both cases.
     */
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            this.YouTube_Player = player;
            if (this.VideoLinkID != null) {
                this.YouTube_Player.loadVideo(this.VideoLinkID);
            }
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
        this.YouTube_Player = player;
    }
}
