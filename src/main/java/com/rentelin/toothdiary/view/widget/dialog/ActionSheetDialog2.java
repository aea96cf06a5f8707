package com.rentelin.toothdiary.view.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部弹出的操作菜单：标题（可隐藏）、菜单项列表和“取消”按钮，选中某项时回调 OnItemSelectedListener。
 * 选中后不会自动关闭，由调用方 dismiss。
 */
public class ActionSheetDialog2 {

    private final Context context;
    private final SheetDialog dialog;
    private final TextView titleView;
    private final View titleDivider;
    private final ListView listView;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cancelable = true;

    /**
     * @param animateView 调用方均传 null，不使用
     */
    public ActionSheetDialog2(Context context, String[] items, View animateView) {
        this.context = context;
        dialog = new SheetDialog(context);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(10);
        panel.setPadding(margin, margin, margin, margin);

        LinearLayout menuBlock = new LinearLayout(context);
        menuBlock.setOrientation(LinearLayout.VERTICAL);
        menuBlock.setBackground(roundRect());

        titleView = new TextView(context);
        titleView.setText("请选择");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#8F8F8F"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setPadding(margin, margin, margin, margin);
        menuBlock.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        titleDivider = new View(context);
        titleDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        menuBlock.addView(titleDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.parseColor("#303030"));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        menuBlock.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(menuBlock, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(Color.parseColor("#303030"));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        cancelView.setBackground(roundRect());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = margin;
        panel.addView(cancelView, cancelParams);

        // 点击内容以外的遮罩：可取消时关闭
        dialog.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        panel.setClickable(true);
        dialog.setContent(panel);
    }

    public ActionSheetDialog2 setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog2 setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private GradientDrawable roundRect() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(5));
        return drawable;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 底部对齐、内容从下方滑入滑出的对话框
     */
    private static class SheetDialog extends AnimatedDialog<SheetDialog> {

        SheetDialog(Context context) {
            super(context);
        }

        void setContent(View content) {
            contentView = content;
            rootView.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        @Override
        protected DialogAnimator createInAnimator() {
            return new DialogAnimator() {
                @Override
                protected void setAnimation(View view) {
                    float height = view.getResources().getDisplayMetrics().heightPixels;
                    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", height, 0));
                }
            };
        }

        @Override
        protected DialogAnimator createOutAnimator() {
            return new DialogAnimator() {
                @Override
                protected void setAnimation(View view) {
                    float height = view.getResources().getDisplayMetrics().heightPixels;
                    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, height));
                }
            };
        }

        @Override
        public void show() {
            super.show();
            playShowAnimation();
        }

        @Override
        public void dismiss() {
            playDismissAnimation();
        }
    }
}
