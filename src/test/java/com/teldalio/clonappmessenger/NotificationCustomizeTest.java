/*
 * Checks that a push handled by the app's notification extender service is posted with the
 * expected title, text and colour. It resolves the service the manifest registers for the extender
 * action in this package and creates it with Robolectric. It then calls the SDK's non-public
 * onHandleWork by reflection with the intent a push would carry, and reads what the
 * NotificationManager shadow recorded.
 */
package com.teldalio.clonappmessenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCustomizeTest {

    @Test
    public void pushIsShownWithTheAccentColour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent extender = new Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveService(extender, 0);
        // Fails here, before any push is handled, unless the manifest maps that action to
        // NotificationCustomize.
        assertEquals(NotificationCustomize.class.getName(), resolved.serviceInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(resolved.serviceInfo.name);
        Service service = Robolectric.buildService(serviceClass).create().get();
        // What the SDK's receiver hands on when a push arrives; the push server is not reachable here.
        extender.putExtra("json_payload", "{\"title\":\"Hello\",\"alert\":\"A new message\","
                + "\"custom\":\"{\\\"i\\\":\\\"3f2b8c1e-0d4a-4c7e-9b1a-2f6e5d4c3b2a\\\"}\"}");
        // onHandleWork is not public, so it is looked up on the SDK class and made accessible
        // before invoke.
        Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, extender);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must be posted for the single payload.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB part is compared.
        assertEquals(0x00dbde, notification.color & 0xFFFFFF);
    }
}
