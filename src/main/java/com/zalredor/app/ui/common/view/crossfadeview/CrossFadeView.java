/*
 * A FrameLayout that fades between its first two children, swapping which one is shown on each
 * crossFade call. firstShown records whether child 0 is the shown one when a call begins. The call
 * resets both alphas from that flag, starts a 0-to-1 animation and then flips the flag.
 */
package com.zalredor.app.ui.common.view.crossfadeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CrossFadeView extends FrameLayout {
  private ValueAnimator animator;
  private boolean firstShown = true;


  public CrossFadeView(Context context) {
    this(context, null);
  }

  public CrossFadeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CrossFadeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void updateAlpha(ValueAnimator valueAnimator) {
    float value = (float) valueAnimator.getAnimatedValue();
    if (firstShown) {
      getChildAt(0).setAlpha(value);
      getChildAt(1).setAlpha(1 - value);
    } else {
      getChildAt(0).setAlpha(1 - value);
      getChildAt(1).setAlpha(value);
    }
  }

  /**
   * cancel() also delivers onAnimationEnd to the old listener, which hides one child, so both
   * children are made visible only after it.
   */
  public void crossFade(long duration) {
    if (animator != null) {
      animator.cancel();
    }

    getChildAt(0).setVisibility(VISIBLE);
    getChildAt(1).setVisibility(VISIBLE);

    if (getChildCount() == 2) {
      if (firstShown) {
        getChildAt(0).setAlpha(1);
        getChildAt(1).setAlpha(0);
      } else {
        getChildAt(0).setAlpha(0);
        getChildAt(1).setAlpha(1);
      }
    }

    animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
    animator.addUpdateListener(this::updateAlpha);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (firstShown) {
          getChildAt(0).setVisibility(VISIBLE);
          getChildAt(1).setVisibility(GONE);
        } else {
          getChildAt(0).setVisibility(GONE);
          getChildAt(1).setVisibility(VISIBLE);
        }
      }
    });
    animator.start();

    // The flip comes after start(), so later update frames and the end callback read the new
    // value. Entering with firstShown true, child 0 fades from 1 to 0 and child 1 from 0 to 1,
    // then child 0 goes GONE.
    firstShown = !firstShown;
  }
}
