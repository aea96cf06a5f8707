/*
 * Base dialog that runs show and dismiss animations on two layers: an optional window-level
 * Animation on rootView, and a DialogAnimator on contentView built by subclass factories. The
 * self-type T lets setDuration and setMargins chain while still returning the concrete subclass.
 * Listeners on the window-level animations set the inAnimating and outAnimating flags, which
 * dispatchTouchEvent and onBackPressed read to ignore input while they are set. On dismissal,
 * dismissNow runs when outAnimation ends, or at once if there is none. The single duration, 350 ms
 * by default, is applied to every animation before it starts.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

public abstract class AnimatedDialog<T extends AnimatedDialog<T>> extends BaseDialog {

	/**
	 * Stored for subclasses; setMargins is the only writer in this class.
	 */
	protected int marginLeft;
	protected int marginTop;
	protected int marginRight;
	protected int marginBottom;

	protected View contentView;

	protected Animation inAnimation;
	protected Animation outAnimation;

	/**
	 * Milliseconds, the unit of Animation.setDuration; it is passed to both the Animation and the
	 * DialogAnimator on every show and dismiss.
	 */
	protected long duration = 350;

	/**
	 * Set only by the listeners on inAnimation and outAnimation, so a content-only animator never
	 * raises them and never blocks input.
	 */
	protected boolean inAnimating;
	protected boolean outAnimating;

	/**
	 * Kept across shows, so a factory that later returns null still reuses the animator it built
	 * before.
	 */
	private DialogAnimator inAnimator;
	private DialogAnimator outAnimator;

	public AnimatedDialog(Context context) {
		super(context);
	}

	protected abstract DialogAnimator createInAnimator();

	protected abstract DialogAnimator createOutAnimator();

	@SuppressWarnings("unchecked")
	public T setDuration(long duration) {
		this.duration = duration;
		// The unchecked cast holds when a subclass declares itself as T, e.g. class Foo extends
		// AnimatedDialog<Foo>.
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setMargins(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
		return (T) this;
	}

	/**
	 * If the factory returns null, the animator kept from an earlier show is reused; on the first
	 * show that field is still null and no content animation is played.
	 */
	protected void playShowAnimation() {
		if (inAnimation != null) {
			inAnimation.setDuration(duration);
			// The listener is reset on each show, so any listener set elsewhere on this Animation
			// is replaced.
			inAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					inAnimating = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					inAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			rootView.startAnimation(inAnimation);
		}
		if (contentView != null) {
			if (createInAnimator() != null) {
				inAnimator = createInAnimator();
			}
			if (inAnimator != null) {
				inAnimator.setDuration(duration).start(contentView);
			}
		}
	}

	/**
	 * dismissNow runs from onAnimationEnd when outAnimation exists, otherwise at once, before the
	 * content animator starts.
	 */
	protected void playDismissAnimation() {
		if (outAnimation != null) {
			outAnimation.setDuration(duration);
			outAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					outAnimating = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Cleared before dismissNow so the flag is never left set once the dialog is
					// gone.
					outAnimating = false;
					dismissNow();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			rootView.startAnimation(outAnimation);
		} else {
			dismissNow();
		}
		if (contentView != null) {
			if (createOutAnimator() != null) {
				outAnimator = createOutAnimator();
			}
			if (outAnimator != null) {
				outAnimator.setDuration(duration).start(contentView);
			}
		}
	}

	// Touches are swallowed while an in or out animation is running.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (outAnimating || inAnimating) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Back presses are dropped while either flag is set, so a running animation is not cut short
	 * by the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (outAnimating || inAnimating) {
			return;
		}
		super.onBackPressed();
	}
}
