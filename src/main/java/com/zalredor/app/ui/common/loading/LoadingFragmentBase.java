/*
 * Loading-screen fragment logic: applyBlur captures the activity view whose id is rootViewId,
 * blurs it asynchronously, and the callback places the blurred bitmap behind a rotating loading
 * image.
 */
package com.zalredor.app.ui.common.loading;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalredor.app.R;

public class LoadingFragmentBase extends android.support.v4.app.Fragment {
    int rootViewId;
    ConstraintLayout blurringView;
    ImageView blurContainer;
    ImageView loadingImage;

    void applyBlur() {
        if(getActivity() != null) {
            View bgView = getActivity().findViewById(rootViewId);
            jp.wasabeef.blurry.Blurry.with(getContext()).radius(20).sampling(9).async().animate(300).capture(bgView).getAsync(bitmap -> showBlurredBackground(new android.graphics.drawable.BitmapDrawable(getResources(), bitmap)));
        }
    }

    void showBlurredBackground(Drawable drawable) {
        // The asynchronous result can arrive after the view is gone, so the views are touched only
        // while getView is non-null.
        if(getView() != null) {
            blurContainer.setImageDrawable(drawable);
            loadingImage.setVisibility(View.VISIBLE);
            Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);
            loadingImage.startAnimation(aniRotate);
        }

    }
}
