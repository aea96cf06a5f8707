/*
 * Asks NotificationManagerCompat whether the app's notifications are enabled in system settings.
 */
package com.rentelin.toothdiary.common.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * 系统设置中是否允许本应用发通知
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
