/*
 * Shared launch helpers for the Robolectric tests. seed fills the in-memory Firebase tree with
 * sample links, two containers and a playlist. launch walks from the splash screen into the main
 * screen and drains the main looper, so the database answers posted there arrive. shownTexts
 * collects visible text. seed runs first, so the tree is already full when the screens attach
 * their listeners; the start test then prints what is shown, saves a screenshot and checks for an
 * Install label.
 */
package com.dorrilix.protestantmusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrilix.protestantmusic.Activities.ActivitySplash;
import com.dorrilix.protestantmusic.Activities.MainActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (the database sample, the launch) and shows what the app shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Builds an insertion-ordered map from alternating keys and values: map("a", 1, "b", 2) gives
     * {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
     * non-String key throws ClassCastException.
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** What the Firebase console would hold: two links, two containers (one a promo) and a playlist. */
    public static void seed() {
        // Writing at the empty path replaces the whole tree, so every seed starts from the same
        // data, and the LinkedHashMaps keep c1 before c2 and v1 before v2.
        FirebaseDatabase.getInstance().getReference("").setValue(map(
                "website_url", map("url", "https://example.org", "title", "Visit our website", "status", 1),
                "about", map("url", "https://example.org/about", "title", "About the church", "status", 1),
                "containers", map(
                        "c1", map("title", "Morning hymns", "image_url", "https://www.youtube.com/watch?v=hym001",
                                "playlist_id", "morning", "description", "Hymns for the morning", "type", 1),
                        "c2", map("title", "Bible reader", "image_url", "https://example.org/bible.png",
                                "description", "Read the Bible offline", "type", 5,
                                "app_url", "market://details?id=org.example.bible")),
                "playlists", map("morning", map(
                        "v1", map("video_id", "hym001", "title", "Amazing grace", "duration", "4:12",
                                "pub_date", "2024-01-07", "thumbnail", "https://img.youtube.com/vi/hym001/0.jpg"),
                        "v2", map("video_id", "hym002", "title", "How great thou art", "duration", "5:03",
                                "pub_date", "2024-02-11", "thumbnail", "https://img.youtube.com/vi/hym002/0.jpg")))));
    }

    /** Launches ActivitySplash and follows it into MainActivity, with the database answers delivered. */
    public static MainActivity launch() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The intent the splash screen starts carries what it passes on, so MainActivity is built
        // from that intent as a real launch would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs the tasks posted to the main looper, including the database's snapshot deliveries,
        // before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown needs the view and every ancestor visible and attached, so hidden text is
        // skipped; empty text is skipped as well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first, so texts come in layout order with a parent before its
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        seed();
        MainActivity main = launch();
        View screen = main.getWindow().getDecorView();
        List<String> texts = shownTexts(screen);
        for (String text : texts) {
            System.out.println("screen: " + text);
        }
        // Setup has already laid out the decor view, so its size is the screen size; a zero size
        // would make createBitmap throw, and the NATIVE graphics mode makes draw render real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        // Nothing checks the printed texts or the screenshot; only the Install label is asserted.
        assertTrue(texts.contains("Install"));
    }
}
