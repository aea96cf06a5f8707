/*
 * Runs a subclass-defined set of property animations on a view, with one shared duration applied
 * to the whole set.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框内容的属性动画组合，子类在 setAnimation 里给 animatorSet 填入动画。
 */
public abstract class DialogAnimator {

    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void setAnimation(View view);

    public DialogAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(View view) {
        // A fresh set per call keeps animators added by earlier starts from running again. The
        // duration is applied after setAnimation so it covers every animator the subclass added.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
