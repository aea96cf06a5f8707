/*
 * Opens the app's TimePickerView with a given type and starting time, and hands its selection to
 * the caller's listener.
 */
package com.rentelin.toothdiary.common.util;

import android.app.Activity;

import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;

import java.util.Date;

public final class TimePickerUtils {

    private TimePickerUtils() {
    }

    /**
     * 弹出时间选择器，初始选中 initialMillis，选定后回调 onTimeSelect(Date)
     */
    public static void showTimePicker(Activity activity, TimePickerView.OnTimeSelectListener listener,
                                      TimePickerView.Type type, long initialMillis) {
        TimePickerView pickerView = new TimePickerView(activity, type);
        // initialMillis is epoch milliseconds and is wrapped in a Date for the picker.
        pickerView.setTime(new Date(initialMillis));
        pickerView.setOnTimeSelectListener(listener);
        pickerView.show();
    }
}
