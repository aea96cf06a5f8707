/*
 * Builds a dialog in code that sits at the bottom of the screen. It has a bar with cancel and
 * confirm text buttons above a row of NumPickView wheels for year, month and day, plus hour and
 * minute for Type.ALL. The wheel positions are the model: a year is START_YEAR plus its position,
 * a month is its 0-based position as Calendar uses it, and a day is its position plus one. Moving
 * the year or month wheel rebuilds the day list through updateDays. Confirm dismisses the dialog
 * and passes getTime to the listener.
 */
package com.rentelin.toothdiary.view.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelin.toothdiary.view.widget.dialog.NumPickView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 底部弹出的日期/时间滚轮：年、月、日（Type.ALL 另有时、分），“确定”时回调所选时间。
 */
public class TimePickerView {

    /**
     * The year wheel has END_YEAR - START_YEAR + 1 = 201 items, so position 124 stands for 2024.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    private final Dialog dialog;
    private final Type type;
    private final NumPickView yearView;
    private final NumPickView monthView;
    private final NumPickView dayView;
    /**
     * The hour and minute wheels are created only for Type.ALL and stay null otherwise, so every
     * use of them sits behind the same type check.
     */
    private NumPickView hourView;
    private NumPickView minuteView;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.type = type;
        float density = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancelView = barButton(context, "取消");
        TextView confirmView = barButton(context, "确定");
        // The bar is 44 dp high. Weights 1:2:1 put the two buttons in the outer quarters, with an
        // empty spacer between them.
        int barHeight = (int) (44 * density);
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, barHeight, 1));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, barHeight, 2));
        bar.addView(confirmView, new LinearLayout.LayoutParams(0, barHeight, 1));
        content.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        yearView = addWheel(context, wheels, range(START_YEAR, END_YEAR, "年"));
        monthView = addWheel(context, wheels, range(1, 12, "月"));
        dayView = addWheel(context, wheels, range(1, 31, "日"));
        if (type == Type.ALL) {
            hourView = addWheel(context, wheels, range(0, 23, "时"));
            minuteView = addWheel(context, wheels, range(0, 59, "分"));
        }
        // The wheels share the width evenly, since addWheel gives each a weight of 1. The row is
        // 200 dp high.
        content.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));

        // 年、月变化后，日的范围跟着变（如 2 月只有 28 或 29 天）
        NumPickView.OnSelectNumListener dayRangeUpdater = new NumPickView.OnSelectNumListener() {
            @Override
            public void onSelectNum(int selectedNum) {
                updateDays();
            }
        };
        // Only year and month changes alter the number of days, so the day, hour and minute wheels
        // get no listener.
        yearView.setOnSelectNumListener(dayRangeUpdater);
        monthView.setOnSelectNumListener(dayRangeUpdater);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. With no listener set, confirm
                // simply closes the picker.
                dialog.dismiss();
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(getTime());
                }
            }
        });

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // A transparent window background removes the dialog's default frame. With MATCH_PARENT
        // width and bottom gravity, the white content spans the full width at the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wheels start at the current date and time. This happens after all wheels exist, because
        // setTime reads every one of them.
        setTime(new Date());
    }

    private static TextView barButton(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#3B8CFF"));
        return view;
    }

    private static NumPickView addWheel(Context context, LinearLayout parent, List<String> items) {
        NumPickView view = new NumPickView(context);
        view.setItems(items);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * Zero-pads values below 10 and appends the unit: range(1, 12, "月") gives "01月" through "12月".
     * It returns an empty list when from is greater than to.
     */
    private static List<String> range(int from, int to, String unit) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return items;
    }

    /**
     * Sets the calendar to the 1st of the selected month, and getActualMaximum gives that month's
     * length. For example, year position 124 and month position 1 mean February 2024, which gives
     * 29 day items. clear() drops the current time fields first, so only year, month and day take
     * part.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearView.getCurrentPostion(), monthView.getCurrentPostion(), 1);
        int day = dayView.getCurrentPostion();
        dayView.setItems(range(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
        // The old day position is set again on the new list so the selected day survives the
        // rebuild.
        dayView.setCurrentPosition(day);
    }

    /**
     * 滚轮预置到给定时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearView.setCurrentPosition(calendar.get(Calendar.YEAR) - START_YEAR);
        monthView.setCurrentPosition(calendar.get(Calendar.MONTH));
        // Must run after year and month are set and before the day is. That way the day list
        // already has the month's length, for example 31 items when the date falls on the 31st.
        updateDays();
        dayView.setCurrentPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        if (type == Type.ALL) {
            hourView.setCurrentPosition(calendar.get(Calendar.HOUR_OF_DAY));
            minuteView.setCurrentPosition(calendar.get(Calendar.MINUTE));
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // After clear(), seconds and milliseconds are zero, and for YEAR_MONTH_DAY the hour and
        // minute are too. The result is therefore midnight of the picked day in the default time
        // zone.
        calendar.set(START_YEAR + yearView.getCurrentPostion(), monthView.getCurrentPostion(),
                dayView.getCurrentPostion() + 1);
        if (type == Type.ALL) {
            calendar.set(Calendar.HOUR_OF_DAY, hourView.getCurrentPostion());
            calendar.set(Calendar.MINUTE, minuteView.getCurrentPostion());
        }
        return calendar.getTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
