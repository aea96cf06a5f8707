/*
 * Builds a list dialog entirely in code: the chained setters only store styling values, and
 * onCreate, which runs when the dialog is first shown, reads them to lay out a coloured title bar
 * above a ListView whose rows come from ItemAdapter. It then sizes the window to widthScale of the
 * screen width, for example 0.88 of a 1080-pixel-wide screen gives 950 pixels. A row click is
 * passed on to the OnOperItemClickL, if one has been set.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * Replacement of FlycoDialog 1.3.2 (not served): a list dialog (title over a list of items),
 * built in code over android.app.Dialog. The builder setters apply when the dialog is first shown.
 */
public class NormalListDialog extends Dialog {

    private final String[] items;
    private String title = "";
    private float titleTextSizeSp = 16.5f;
    private int titleBgColor = Color.parseColor("#303030");
    private float itemTextSizeSp = 15f;
    private int itemPressColor = Color.parseColor("#ffcccccc");
    private int itemTextColor = Color.parseColor("#303030");
    private float cornerRadiusDp = 5f;
    private float widthScale = 0.88f;
    private OnOperItemClickL onOperItemClickL;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalListDialog titleTextSize_SP(float titleTextSizeSp) {
        this.titleTextSizeSp = titleTextSizeSp;
        return this;
    }

    public NormalListDialog titleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public NormalListDialog itemPressColor(int itemPressColor) {
        this.itemPressColor = itemPressColor;
        return this;
    }

    public NormalListDialog itemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        return this;
    }

    public NormalListDialog itemTextSize(float itemTextSizeSp) {
        this.itemTextSizeSp = itemTextSizeSp;
        return this;
    }

    public NormalListDialog cornerRadius(float cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        return this;
    }

    /** 对话框宽度占屏幕宽度的比例 */
    public NormalListDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float radius = dp(cornerRadiusDp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(radius);
        root.setBackground(bg);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) dp(18);
        titleView.setPadding(pad, (int) dp(10), 0, (int) dp(10));
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(titleBgColor);
        titleBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        titleView.setBackground(titleBg);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
        listView.setDividerHeight(1);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext());
            item.setText(items[position]);
            item.setTextColor(itemTextColor);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSizeSp);
            item.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) dp(18);
            item.setPadding(pad, (int) dp(12), pad, (int) dp(12));
            StateListDrawable press = new StateListDrawable();
            press.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemPressColor));
            press.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            item.setBackground(press);
            return item;
        }
    }
}
