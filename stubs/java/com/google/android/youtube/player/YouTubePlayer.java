// Stand-in for the YouTube Android Player API (a player, not served here).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    /**
     * The real enum also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle { DEFAULT }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
