/*
 * Robolectric tests of push handling: a received message becomes a single notification that the
 * next message replaces, and tapping it leads through the splash screen to the main screen with
 * the message's data as extras. The first test drives the messaging service directly and reads the
 * result back from the shadow NotificationManager. The second test launches the splash screen with
 * those extras and checks which activity it starts next.
 */
package com.dorrilix.protestantmusic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;

import com.dorrilix.protestantmusic.Activities.ActivitySplash;
import com.dorrilix.protestantmusic.Activities.MainActivity;
import com.dorrilix.protestantmusic.Messaging.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Builds a message whose three data entries are the ones later read back as extras on the tap
     * intent; the body may be null, as in a data-only message.
     */
    private static RemoteMessage message(String body, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "video");
        data.put("title", title);
        data.put("value", "hym001");
        return new RemoteMessage("sender", body, data);
    }

    @Test
    public void eachMessageReplacesTheNotificationThatOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        service.onMessageReceived(message("A new hymn", "First"));
        service.onMessageReceived(message("Another hymn", "Second"));

        // Two messages leave one notification, so the second replaced the first rather than adding
        // to it.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        // The title is always the app name; the message's own title travels only as an extra.
        assertEquals(service.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Another hymn", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        // getSavedIntent recovers the intent wrapped in the PendingIntent, so its target and
        // extras can be checked without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), tap.getComponent().getClassName());
        assertEquals("video", tap.getStringExtra("type"));
        assertEquals("Second", tap.getStringExtra("title"));
        assertEquals("hym001", tap.getStringExtra("value"));

        // With a null body, the data title is shown as the text instead, and slot 0 still holds
        // the latest notification.
        service.onMessageReceived(message(null, "Data only"));
        assertEquals("Data only", shadowOf(shadowOf(manager).getNotification(0)).getContentText());
    }

    @Test
    public void splashOpensMainWithItsExtrasAndFinishes() {
        // Extras as the notification's tap delivers them; the splash screen must hand them on
        // unchanged.
        Intent launch = new Intent().putExtra("type", "video").putExtra("value", "hym001");
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("hym001", main.getStringExtra("value"));
        assertEquals("video", main.getStringExtra("type"));
        // isFinishing confirms that the splash screen closed itself after starting the main
        // screen.
        assertTrue(splash.isFinishing());
    }
}
