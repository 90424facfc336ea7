package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class NotificationTest extends AppTest {
    @Test
    public void aWaitingNotificationIsShownAndAcknowledgedAndTheServiceComesBack() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, notifications.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> notifications.size() == 1);
        Notification shown = notifications.getNotification(1);
        assertEquals("Draw tonight", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The New Year Jackpot is drawn at 6 pm.", shown.extras.getString(Notification.EXTRA_TEXT));
        waitUntil(() -> {
            try {
                return post("notification", "1", "fbid", uid).getInt("notification") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pollingGoesOnWithNoUserOrAnUnreadableReplyAndEndsWithTheService() throws Exception {
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        MyService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue("no one is signed in, the next poll waits", service.handler.hasCallbacks(service.runnable));

        service.handler.removeCallbacks(service.runnable);
        ReflectionHelpers.callInstanceMethod(service, "analyzeNewNotificationResponse",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"notification\":1}"));
        assertTrue("a reply without title waits for the next poll", service.handler.hasCallbacks(service.runnable));

        controller.destroy();
        assertFalse(service.handler.hasCallbacks(service.runnable));
    }
}
