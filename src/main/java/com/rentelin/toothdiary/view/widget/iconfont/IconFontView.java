/*
 * A TextView that draws glyphs from an icon font bundled in the assets, with its text optionally
 * set from an XML attribute.
 */
package com.rentelin.toothdiary.view.widget.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

/**
 * icon font的text
 */
public class IconFontView extends TextView {

    /**
     * Static, so every instance shares it and the asset is loaded once; it is reset to null when
     * loading fails, so the next construction tries again.
     */
    private static Typeface iconTypeface = null;

    public IconFontView(Context context) {
        this(context, null);
    }

    public IconFontView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public IconFontView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        try {
            if (iconTypeface == null) {
                iconTypeface = Typeface.createFromAsset(getResources().getAssets(), "font/iconfont.ttf");
            }
            setTypeface(iconTypeface);
        } catch (Exception e) {
            iconTypeface = null;
        }
        // Drops the font's extra top and bottom padding so the view's bounds follow the glyph.
        setIncludeFontPadding(false);

        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.IconFontTextView);
        String content = array.getString(0);
        if (!TextUtils.isEmpty(content)) {
            // Parsed as HTML, so character entity references in the attribute become the
            // characters themselves.
            setText(Html.fromHtml(content));
        }
        array.recycle();
    }
}
