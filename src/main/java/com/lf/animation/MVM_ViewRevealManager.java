package com.lf.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the circular reveals of a MVM_RevealViewGroup's children where the platform's is not used,
 * and clips each child being revealed to its circle while the parent draws it.
 */
public class MVM_ViewRevealManager {

    private final Map<View, RevealValues> targets = new HashMap<View, RevealValues>();
    private final Path path = new Path();

    public MVM_ViewRevealManager() {
    }

    /**
     * True to use this manager's animator even where the platform has a circular reveal.
     */
    public boolean overrideNativeAnimator() {
        return false;
    }

    /**
     * An animator that moves the radius from the start to the end value, redrawing the view at each
     * step. The view is clipped only while the animator runs.
     */
    public Animator dispatchCreateAnimator(final RevealValues values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values.startRadius, values.endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                values.radius = (Float) animation.getAnimatedValue();
                values.target.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                values.radius = values.startRadius;
                targets.put(values.target, values);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targets.remove(values.target);
                values.target.invalidate();
            }
        });
        return animator;
    }

    /**
     * Clips the canvas to the reveal circle when the child is being revealed; returns whether it
     * did.
     */
    public boolean transform(Canvas canvas, View child) {
        RevealValues values = targets.get(child);
        if (values == null) {
            return false;
        }
        path.reset();
        path.addCircle(child.getLeft() + values.centerX, child.getTop() + values.centerY, values.radius, Path.Direction.CW);
        canvas.clipPath(path);
        return true;
    }

    public static class RevealValues {
        final View target;
        final int centerX, centerY;
        final float startRadius, endRadius;
        float radius;

        public RevealValues(View target, int centerX, int centerY, float startRadius, float endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
        }
    }

    /**
     * Draws the view in the given layer type while the reveal runs, and puts its own back after.
     */
    public static class ChangeViewLayerTypeAdapter extends AnimatorListenerAdapter {
        private final RevealValues values;
        private final int layerType;
        private int originalLayerType;

        public ChangeViewLayerTypeAdapter(RevealValues values, int layerType) {
            this.values = values;
            this.layerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            originalLayerType = values.target.getLayerType();
            values.target.setLayerType(layerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            values.target.setLayerType(originalLayerType, null);
        }
    }
}
