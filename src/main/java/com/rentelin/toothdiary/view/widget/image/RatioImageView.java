/*
 * An ImageView whose height can be made to follow its width through a width-to-height ratio.
 */
package com.rentelin.toothdiary.view.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentelin.toothdiary.R;

public class RatioImageView extends ImageView {

    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the ratio attribute; the other constructors leave it at 0
        // until setRatio is called.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = array.getFloat(0, 0f);
        array.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A ratio of 0 keeps the normal measurement; otherwise the height is exactly width /
        // ratio, so a width of 600 with ratio 1.5 gives a height of 400.
        super.onMeasure(widthMeasureSpec, ratio == 0 ?
                heightMeasureSpec :
                MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }
}
