/*
 * Intercepts each OneSignal notification before it is shown and sets its accent color through a
 * NotificationCompat.Extender. It then displays the notification with those override settings and
 * logs its Android notification id. Returning true tells OneSignal the notification was handled
 * here, so OneSignal does not display its own copy.
 */
package com.teldalio.clonappmessenger;

import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class NotificationCustomize extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();

        overrideSettings.extender = new NotificationCompat.Extender() {

            // The hex string is parsed in base 16 into the int passed to setColor.
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Customize the builder before the notification is shown
                return builder.setColor(new BigInteger("00dbde", 16).intValue());
            }

        };

        Log.d("OneSignalExampleService", "Notification displayed with id: "
                + displayNotification(overrideSettings).androidNotificationId);

        return true;
    }
}
