package com.pgyersdk.update;

import android.app.Activity;

/**
 * Stand-in for the Pgyer update SDK (a service not rebuilt here): there is no update service to
 * ask, so registering checks nothing and shows nothing.
 */
public final class PgyUpdateManager {

    private PgyUpdateManager() {
    }

    /** @param fileProviderAuthority FileProvider 的 authority，用于安装下载的新版本 */
    public static void register(Activity activity, String fileProviderAuthority) {
    }
}
