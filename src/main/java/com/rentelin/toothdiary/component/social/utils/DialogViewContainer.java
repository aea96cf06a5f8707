package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Use: as dialog's content root view, container,
 * control event no passing to under included view when dialog at enter animation.
 */
public class DialogViewContainer extends LinearLayout {
    /**
     * Both in milliseconds; enterAnimationDuration stays 0 until set, so touches pass through once
     * the attach millisecond has passed.
     */
    private long attachTime, enterAnimationDuration;

    public DialogViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wall-clock time of attach starts the window during which touches are swallowed.
        attachTime = System.currentTimeMillis();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches arriving within the enter animation are consumed and reach no child; e.g.
        // attached at 1000 with duration 400, events up to 1400 are dropped.
        if ((System.currentTimeMillis() - attachTime) <= enterAnimationDuration){
            return true;
        } else{
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * From {@code {@link BaseDialog#isAnimationEnabled(Context)}}
     */
    public void setEnterAnimationDuration(long duration){
        enterAnimationDuration = duration;
    }
}
