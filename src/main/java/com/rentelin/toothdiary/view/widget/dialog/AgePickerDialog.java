/*
 * Builds a bottom-anchored dialog, entirely in code, that puts a cancel/title/confirm bar above a
 * NumPickView listing the years 1965 to 2014. The dialog owns the picker. Callers move the picker
 * with setSelectedItem, open and close the dialog with showPicker and dismissPicker, and learn the
 * outcome only through the two listener interfaces. Confirm reports the picker's current index at
 * the moment of the click, so index 0 means 1965 and index 49 means 2014. Neither button closes
 * the dialog, so a listener that wants it gone must call dismissPicker itself.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部的出生年份滚轮：50 项，“1965年”到“2014年”，确定时回调所选下标。
 */
public class AgePickerDialog {

    /**
     * Created once in the constructor and reused for every show and dismiss.
     */
    private final Dialog dialog;
    private final NumPickView pickView;
    /**
     * Both listeners are read only when a button is clicked, so they may be set or replaced after
     * construction; null means the click does nothing.
     */
    private OnPickerCancelListener onPickerCancelListener;
    private OnPickerSelectListener onPickerSelectListener;

    public AgePickerDialog(Activity activity) {
        // Pixel sizes below are dp values times this density; for example, the 44dp bar height
        // becomes 132px at density 3.
        float density = activity.getResources().getDisplayMetrics().density;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancelView = barButton(activity, "取消");
        TextView titleView = barButton(activity, "出生年份");
        titleView.setTextColor(Color.parseColor("#333333"));
        TextView confirmView = barButton(activity, "确定");
        // Weights 1:2:1 give the title half of the bar's width and each button a quarter.
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, (int) (44 * density), 2));
        bar.addView(confirmView, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        content.addView(bar);

        pickView = new NumPickView(activity);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            // The int addition runs before the string concatenation, so i = 0 yields "1965年"
            // rather than "19650年".
            years.add(1965 + i + "年");
        }
        pickView.setItems(years);
        content.addView(pickView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickerCancelListener != null) {
                    onPickerCancelListener.onPickerCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickerSelectListener != null) {
                    // Reads the position at click time; the picker's own select listener is not
                    // used.
                    onPickerSelectListener.onPickerSelect(pickView.getCurrentPostion());
                }
            }
        });

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // A transparent window background drops the default dialog frame, so the white content
        // spans the full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView barButton(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#3B8CFF"));
        return view;
    }

    public void showPicker() {
        dialog.show();
    }

    public void dismissPicker() {
        dialog.dismiss();
    }

    /**
     * Out-of-range indexes are clamped by NumPickView, so -1 selects 1965 and 99 selects 2014.
     */
    public void setSelectedItem(int index) {
        pickView.setCurrentPosition(index);
    }

    public void setOnPickerCancelListener(OnPickerCancelListener listener) {
        this.onPickerCancelListener = listener;
    }

    public void setOnPickerSelectListener(OnPickerSelectListener listener) {
        this.onPickerSelectListener = listener;
    }

    public interface OnPickerCancelListener {
        void onPickerCancel();
    }

    public interface OnPickerSelectListener {
        void onPickerSelect(int index);
    }
}
