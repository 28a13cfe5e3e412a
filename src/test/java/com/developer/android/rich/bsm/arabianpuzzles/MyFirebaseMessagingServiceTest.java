/*
 * Robolectric tests of the push messaging service. The manifest must route the messaging event to
 * it. A message with a notification payload creates the app's channel and posts notification 2,
 * which opens the main screen, and the next message replaces it. A message without that payload
 * throws and posts nothing, and a new token is logged under FIRE_MESSAGING_TAG.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a freshly created service
     * and the application's notification manager.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /** A message as the messaging service hands it over; a null title means no notification payload. */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        if (title != null) {
            // These keys are where RemoteMessage reads a notification payload from: the flag, the
            // title and the body.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void theManifestRegistersTheServiceForMessagingEvents() {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one service in this package must answer the messaging event action.
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }

    @Test
    public void aNotificationMessagePostsNotificationTwoWhichTheNextReplaces() {
        service.onMessageReceived(message("New puzzles", "Ten more riddles"));
        NotificationChannel channel = manager.getNotificationChannel(service.getString(R.string.fire_channel_id));
        assertNotNull(channel);
        assertEquals(service.getString(R.string.fire_channel_title), channel.getName().toString());
        assertEquals(service.getString(R.string.fire_channel_description), channel.getDescription());

        // The message is expected under id 2, on the channel named by the fire_channel strings,
        // with a content intent for the main screen.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("New puzzles", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten more riddles", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BMainActivity.class.getName(), opens.getComponent().getClassName());

        service.onMessageReceived(message("Update", "A new version"));
        // Still one notification after the second message, because id 2 is reused and the new one
        // replaces the old.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Update", shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aMessageWithoutANotificationPayloadPostsNothing() {
        // Without notification keys the service throws NullPointerException before anything is
        // posted.
        assertThrows(NullPointerException.class, () -> service.onMessageReceived(message(null, null)));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aNewTokenIsLogged() {
        service.onNewToken("token-123");
        assertTrue(ShadowLog.getLogsForTag("FIRE_MESSAGING_TAG").stream().anyMatch(log -> log.msg.equals("token-123")));
    }
}
