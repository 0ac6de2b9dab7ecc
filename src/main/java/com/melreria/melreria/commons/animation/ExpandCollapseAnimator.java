/*
 * Animates a view's layout height between zero and a fixed target over 200 ms. Visibility is
 * toggled so the view is GONE when collapsed.
 */
package com.melreria.melreria.commons.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ExpandCollapseAnimator implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    /**
     * Starts false, so the view is treated as collapsed and a first collapse call does nothing.
     */
    private boolean expanded;
    private View target;

    public ExpandCollapseAnimator(View target, int targetHeight) {
        this.target = target;
        animator = ValueAnimator.ofInt(
                0,
                targetHeight
        );
        animator.addUpdateListener(this);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // expanded is set before start or reverse is called, so these callbacks see the
                // direction just chosen.
                if (!expanded)
                    target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (expanded)
                    target.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // The animated value is the current height: it climbs from 0 to targetHeight going forward
        // and falls back on reverse.
        layoutParams.height = (int) valueAnimator.getAnimatedValue();
        target.setLayoutParams(layoutParams);
        target.requestLayout();
    }

    public void expand() {
        // Calls made while an animation is running are ignored, not queued.
        if (!animator.isRunning() && !expanded) {
            expanded = true;
            animator.start();
        }
    }

    public void collapse() {
        if (!animator.isRunning() && expanded) {
            expanded = false;
            animator.reverse();
        }
    }
}
