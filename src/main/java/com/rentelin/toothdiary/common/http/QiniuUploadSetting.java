/*
 * Builds a Qiniu UploadManager, either with SDK defaults or with a fixed plain-http host taken
 * from a system property on each call.
 */
package com.rentelin.toothdiary.common.http;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 七牛上传主机的设置：系统属性 qiniu.upload.host（如 127.0.0.1:8080）指向本机的上传服务时，
 * SDK 直接用 http 传到那里，并且不再上报上传日志；不设置时用 SDK 默认的区域和主机。
 */
public class QiniuUploadSetting {

    public static UploadManager newUploadManager() {
        String host = System.getProperty("qiniu.upload.host");
        if (host == null) {
            return new UploadManager();
        }
        // isUpload is a static flag and nothing shown sets it back. Once a host is used, log
        // reporting stays off for the rest of the process.
        com.qiniu.android.collect.Config.isUpload = false;
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }
}
