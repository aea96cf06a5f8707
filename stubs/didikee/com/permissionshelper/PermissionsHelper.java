/*
 * Checks and requests Android runtime permissions for one activity: startRequestNeedPermissions
 * asks only for those still missing, or reports success at once when none are. The forwarded
 * result then calls onAllNeedPermissionsGranted, or onPermissionsDenied after hasLockForever when
 * a refusal can't be asked again. After onDestroy, checks return false and requests do nothing.
 */
package didikee.com.permissionshelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of PermissionsHelper 0.1.8 (not served): runtime permission check and request over
 * support-compat (ContextCompat / ActivityCompat). The host forwards onRequestPermissionsResult and
 * onActivityResult; the result goes to the listener.
 */
public class PermissionsHelper {

    private static final int REQUEST_CODE = 0x2A1;

    private Activity activity;
    private final String[] permissions;
    private onAllNeedPermissionsGrantedListener listener;

    /**
     * @param finalPermissions 调用方都传 null，本实现不单独处理
     */
    public PermissionsHelper(Activity activity, String[] permissions, String[] finalPermissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public boolean checkAllPermissions(String... permissions) {
        if (activity == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 申请尚未授予的权限 */
    public void startRequestNeedPermissions() {
        if (activity == null) {
            return;
        }
        List<String> need = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        if (need.isEmpty()) {
            if (listener != null) {
                listener.onAllNeedPermissionsGranted();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, need.toArray(new String[need.size()]), REQUEST_CODE);
    }

    public void setonAllNeedPermissionsGrantedListener(onAllNeedPermissionsGrantedListener listener) {
        this.listener = listener;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        boolean lockForever = false;
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // 被拒绝且不再提示：只能到设置里打开
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    lockForever = true;
                }
            }
        }
        if (allGranted) {
            listener.onAllNeedPermissionsGranted();
        } else {
            if (lockForever) {
                listener.hasLockForever();
            }
            listener.onPermissionsDenied();
        }
    }

    /** 本实现不打开设置页，没有要处理的返回结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 页面销毁时调用，释放 Activity */
    public void onDestroy() {
        activity = null;
    }

    public interface onAllNeedPermissionsGrantedListener {
        void onAllNeedPermissionsGranted();

        void onPermissionsDenied();

        void hasLockForever();

        void onBeforeRequestFinalPermissions(PermissionsHelper helper);
    }
}
