package com.dorrilix.protestantmusic.Messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.dorrilix.protestantmusic.Activities.ActivitySplash;
import com.dorrilix.protestantmusic.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns each incoming FCM message into a notification. Tapping it opens ActivitySplash with the
 * message's "type", "title" and "value" data.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static String TAG = "god_channel_ethiopia";
    /**
     * Every message overwrites all three, so a key missing from the data becomes null rather than
     * keeping an earlier value.
     */
    private String type,title,value;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.d(TAG, "Notification Message Body: " + (notification != null ? notification.getBody() : null));



        Log.d(TAG, "Data : " + remoteMessage.getData().toString());

        try {
            type = remoteMessage.getData().get("type");
            title = remoteMessage.getData().get("title");
            value = remoteMessage.getData().get("value");

        }catch (Exception ex){

        }

        // The visible text comes from the notification payload body, or from the data's title when
        // the message has no notification part. The data fields also go into the tap intent.
        sendNotification(notification != null ? notification.getBody() : title);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {

        Log.i("TestingFire",String.valueOf(messageBody));

        //create pending intent
        Intent intent = new Intent(this, ActivitySplash.class);
        Bundle bundle = new Bundle();

        bundle.putString("type",type);
        bundle.putString("title",title);
        bundle.putString("value",value);
        intent.putExtras(bundle);
        // If ActivitySplash is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each message therefore
        // replaces its extras, and an older notification opens with the newest data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // small icon, title, text, auto cancel, sound, content intent
        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(this,"")
                .setSmallIcon(R.mipmap.ic_app_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 0 makes each new notification replace the previous one, so at most one is
        // shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification1(String messageBody) {

        Log.i("TestingFire",String.valueOf(messageBody));

        //create pending intent
        Intent notificationIntent = new Intent(this, ActivitySplash.class);
        Bundle bundle = new Bundle();

        bundle.putInt("open_type",1);
        bundle.putString("title",messageBody);
        bundle.putString("description",messageBody);
        notificationIntent.putExtras(bundle);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // small icon, title, text, auto cancel, sound, content intent
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"CHANNEL_ID");
        notificationBuilder.setSmallIcon(R.mipmap.ic_app_round);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);




        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
