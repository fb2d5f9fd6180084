// Stand-in for the YouTube Android Player API (a player, not served here): a plain view that
// shows the id of the video it was asked to load.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String key, YouTubePlayer.OnInitializedListener listener) {
        // The listener is called at once here; the real view answers later.
        if (key == null || key.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            public void loadVideo(String videoId) {
                setText(videoId);
            }

            public void setPlayerStyle(PlayerStyle style) {
            }
        }, false);
    }
}
