/*
 * Turns each incoming Firebase Cloud Messaging notification into a local system notification that
 * opens BMainActivity when tapped. onMessageReceived takes the title and body from the message's
 * notification payload, builds a notification on the channel named by R.string.fire_channel_id,
 * makes sure that channel exists, and posts the notification under a fixed id. onNewToken only
 * logs the new registration token.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String FIRE_MESSAGING_TAG="FIRE_MESSAGING_TAG";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages that carry only a data payload have no notification part, so this throws
        // NullPointerException for them.
        Objects.requireNonNull(remoteMessage.getNotification());
        String notTitle=remoteMessage.getNotification().getTitle();
        String notContent=remoteMessage.getNotification().getBody();

        Intent notIntent=new Intent(this,BMainActivity.class);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent be sent only once. With CLEAR_TOP, an existing
        // BMainActivity in the task has the activities above it removed.
        PendingIntent pendIntent=PendingIntent.getActivity(this,0,notIntent,PendingIntent.FLAG_ONE_SHOT);
        Bitmap notBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.item_icon);

        NotificationCompat.Builder notBuilder=new NotificationCompat.Builder(getApplicationContext(),getString(R.string.fire_channel_id));
        notBuilder.setContentTitle(notTitle);
        notBuilder.setContentText(notContent)
                .setAutoCancel(true);

        notBuilder.setContentIntent(pendIntent);
        notBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        notBuilder.setSmallIcon(R.drawable.notification_icon);
        notBuilder.setLargeIcon(notBitmap);

        NotificationManager notManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, a notification posted to a channel that does not exist is not
        // shown, so the channel is registered before notify.
        initChannels(getApplicationContext(),notManager);

        // Id 2 is reused for every message, so each new one replaces the previous notification
        // instead of adding another.
        notManager.cancel(2);
        notManager.notify(2,notBuilder.build());

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(FIRE_MESSAGING_TAG,token);
    }

    private void initChannels(Context context,NotificationManager manager){
        // Notification channels exist only from API 26 onward. Registering an id that already
        // exists again keeps the user's settings for that channel.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            return ;
        }
        NotificationChannel notChannel=new NotificationChannel(getString(R.string.fire_channel_id),
                context.getResources().getString(R.string.fire_channel_title),
                NotificationManager.IMPORTANCE_DEFAULT);

        notChannel.setDescription(context.getResources().getString(R.string.fire_channel_description));
        manager.createNotificationChannel(notChannel);
    }
}
