package com.rentelin.toothdiary.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可展开的文字：默认最多显示两行，超出以省略号结尾，点击在展开和收起之间切换。
 */
public class ExpandableMoreTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;

    private boolean expanded;

    public ExpandableMoreTextView(Context context) {
        this(context, null);
    }

    public ExpandableMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
