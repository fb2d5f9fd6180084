/*
 * Robolectric tests of the playlist screen and the YouTube player screen. Before each test, setUp
 * seeds the sample data, launches the main screen, taps the first container and builds
 * VideoListLoader from the intent that tap starts. The tests then read the rows, use each row's
 * overflow menu to add favourites (stored through SugarRecord) or share, and check the slide-in
 * offsets applied when rows are bound. The last test checks how the player reacts to its extra and
 * to initialisation failures.
 */
package com.dorrilix.protestantmusic;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrilix.protestantmusic.Activities.MainActivity;
import com.dorrilix.protestantmusic.Activities.VideoListLoader;
import com.dorrilix.protestantmusic.Activities.YoutubePlayerActivity;
import com.dorrilix.protestantmusic.Adapters.AdapterList;
import com.dorrilix.protestantmusic.Models.YoutubeVideo;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The playlist screen opened in setUp and shared by every test.
     */
    private VideoListLoader list;
    /**
     * The list of video rows: the first child of the screen's content view.
     */
    private RecyclerView rows;

    @Before
    public void openTheAlbum() {
        Start.seed();
        MainActivity main = Start.launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Clicking the image of container 0, "Morning hymns", is what opens its playlist.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_container_img).performClick();
        list = Robolectric.buildActivity(VideoListLoader.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainScreenTest.idle();
        rows = content(list);
    }

    private static RecyclerView content(VideoListLoader screen) {
        // Relies on the activity placing its list as the first child of android.R.id.content; any
        // other view there makes this cast throw.
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Opens the overflow menu of the row at that adapter position and clicks the entry at index
     * item. Judging by the toasts and the chooser the tests then see, 0 adds a favourite and 1
     * shares.
     */
    private void menuItem(int row, int item) {
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_more_options).performClick();
        // The popup menu opens in a window of its own, so the last window in the list is searched
        // for its ListView.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        // The view is null because the click is driven through the list's listener only; the
        // position doubles as the id.
        menu.performItemClick(null, item, item);
        MainScreenTest.idle();
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void playlistRowsShowTheirVideosAndPlayOnTap() {
        // The screen title is the container's title, passed on in the intent.
        assertEquals("Morning hymns", list.getTitle().toString());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Position 1 is v2, since the playlist keeps the seeded order v1, v2.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("How great thou art", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("5:03", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals("2024-02-11", ((TextView) row.findViewById(R.id.txtPublishedAt)).getText().toString());
        // When checked, the thumbnail holds the placeholder drawable.
        assertEquals(R.mipmap.empty_photo, shadowOf(((ImageView) row.findViewById(R.id.imgThumbnail)).getDrawable()).getCreatedFromResId());
        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives only the video id, not a full URL, under the extra named video_url.
        assertEquals("hym002", play.getStringExtra("video_url"));

        // A playlist id with no data in the tree yields an empty list rather than an error.
        Intent empty = new Intent(list, VideoListLoader.class).putExtra("playlist_id", "none").putExtra("title", "Empty");
        VideoListLoader none = Robolectric.buildActivity(VideoListLoader.class, empty).setup().get();
        MainScreenTest.idle();
        assertEquals(0, content(none).getAdapter().getItemCount());
    }

    @Test
    public void favouriteIsSavedOnceAndShareHoldsTheWatchUrl() {
        // Row 0 is hym001; the second add is refused with its own toast.
        menuItem(0, 0);
        assertEquals("Video is successfully added to favorites", ShadowToast.getTextOfLatestToast());
        menuItem(0, 0);
        assertEquals("Video already saved to favorites.", ShadowToast.getTextOfLatestToast());
        // Reading the favourites back from SugarRecord shows that the refused duplicate was not
        // written.
        List<YoutubeVideo> saved = SugarRecord.listAll(YoutubeVideo.class);
        assertEquals(1, saved.size());
        assertEquals("hym001", saved.get(0).getVideoID());

        menuItem(1, 1);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The title and the watch URL are joined with no separator, and the contains check expects
        // exactly that.
        assertTrue(text.contains("How great thou arthttps://www.youtube.com/watch?v=hym002"));

        ((AdapterList) rows.getAdapter()).setCustomHeaderView(new UltimateRecyclerView.CustomRelativeWrapper(list));
        rows.getAdapter().notifyDataSetChanged();
        MainScreenTest.idle();
        menuItem(2, 1);
        chooser = shadowOf(list).getNextStartedActivity();
        text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("How great thou arthttps://www.youtube.com/watch?v=hym002"));
    }

    @Test
    public void rowsBeyondFiveSlideInOnlyPastTheHighestAnimated() {
        List<YoutubeVideo> videos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            videos.add(new YoutubeVideo("Hymn " + i, "id" + i, "3:00", "2024", "https://img.youtube.com/vi/id" + i + "/0.jpg"));
        }
        AdapterList adapter = new AdapterList(list, videos);
        // Expected translation for each bind: 0 at position 3 (not animated), -100 at 6 (matching
        // the 100-pixel row width set below), 0 at 6 again (no longer past the highest position
        // animated) and -100 at 8.
        float[] expected = {0, -100, 0, -100};
        int[] positions = {3, 6, 6, 8};
        for (int i = 0; i < positions.length; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rows);
            // Laid out at width 100, so the starting offset has a known size.
            holder.itemView.layout(0, 0, 100, 40);
            // Starting at 7 means a result of 0 proves that bind itself set the translation.
            holder.itemView.setTranslationX(7);
            adapter.onBindViewHolder(holder, positions[i]);
            assertEquals("position " + positions[i], expected[i], holder.itemView.getTranslationX(), 0.01);
        }
    }

    @Test
    public void playerLoadsTheVideoOfItsExtraOrReportsFailure() {
        Intent intent = new Intent(list, YoutubePlayerActivity.class).putExtra("video_url", "hym001");
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.youtube_view);
        // The API key constant must match the string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.youtube_api_key), App.KEY);
        // The YouTubePlayerView used here shows the loaded id as its text, so this proves the
        // extra reached loadVideo.
        assertEquals("hym001", view.getText().toString());
        YoutubePlayerActivity nothing = Robolectric.buildActivity(YoutubePlayerActivity.class).setup().get();
        // Without the extra, the view's text stays empty.
        assertEquals("", ((TextView) nothing.findViewById(R.id.youtube_view)).getText().toString());

        // INVALID_KEY is not user-recoverable, so only a toast naming it appears and no dialog is
        // shown.
        player.onInitializationFailure(view, YouTubeInitializationResult.INVALID_KEY);
        assertEquals("The player could not start (INVALID_KEY)", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // SERVICE_MISSING is user-recoverable, so the error dialog is shown instead.
        player.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
