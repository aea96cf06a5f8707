package com.rentelin.toothdiary.view.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 构建式的底部菜单：设置 Activity、菜单项和监听后 show()，点中某项即回调并关闭。
 */
public class ActionSheetDialog {

    private Activity activity;
    private String[] items;
    private ActionSheetItemListener listener;

    public ActionSheetDialog() {
    }

    public ActionSheetDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ActionSheetDialog setItems(String[] items) {
        this.items = items;
        return this;
    }

    public ActionSheetDialog setOnItemClickListener(ActionSheetItemListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(activity, items, null);
        dialog.setTitleVisible(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    public interface ActionSheetItemListener {
        void onItemClick(View view, int position);
    }
}
