package com.teldelin.parentapp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewAnimationHelper {

    /**
     * Collapse a view with an animated height transition combined with alpha fade.
     * The view's height changes from its current value to 0, visibility is set to GONE on end.
     *
     * @param targetView View to collapse (null-safe, will skip silently)
     */
    public static void collapse(final View targetView) {
        if (targetView == null) return;
        // Calculate height and animate
        ValueAnimator animate = ValueAnimator.ofInt(targetView.getHeight(), 0);
        // Starts from the current laid-out height; a view not yet laid out has height 0, so only
        // the fade is visible.
        animate.addUpdateListener((ValueAnimator valueAnimator) -> {
            int height = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            // Requires the view to already have LayoutParams; the height stays 0 after the
            // animation ends.
            layoutParams.height = height;
            targetView.requestLayout();
        });

        ObjectAnimator alpha = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animate, alpha);
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), so a cancelled collapse still hides the
                // view.
                targetView.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * Expand a view with an animated height transition combined with alpha fade.
     * The view's height changes from 0 to its measured height, alpha fades 0 to 1.
     *
     * @param targetView View to expand (null-safe, will skip silently)
     */
    public static void expand(final View targetView) {
        if (targetView == null) return;
        // Made visible but transparent first, so the growth starts from an invisible view.
        targetView.setVisibility(View.VISIBLE);
        targetView.setAlpha(0f);
        targetView.measure(
                View.MeasureSpec.makeMeasureSpec(((View) targetView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        final int measuredHeight = targetView.getMeasuredHeight();
        ValueAnimator heightAnim = ValueAnimator.ofInt(0, measuredHeight);
        heightAnim.addUpdateListener((ValueAnimator valueAnimator) -> {
            int height = (int) valueAnimator.getAnimatedValue();
            // The final height stays a fixed pixel value, not WRAP_CONTENT, so later content
            // changes do not resize the view.
            targetView.getLayoutParams().height = height;
            targetView.requestLayout();
        });

        ObjectAnimator alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(heightAnim, alpha);
        set.setDuration(300);
        set.start();
    }
}
