/*
 * Builds a circular reveal Animator for a view whose parent implements MVM_RevealViewGroup. On API
 * 21 or higher, the platform animator is used unless the parent's manager overrides it. Otherwise
 * the manager creates the animator from RevealValues, and a ChangeViewLayerTypeAdapter listener is
 * added when the view's layer type differs from the target.
 */
package com.lf.animation;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class MVM_ViewAnimationUtils {

    private static final boolean LOLLIPOP_PLUS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private static final boolean DEBUG = false;

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // When no layer type is given, the target is View.LAYER_TYPE_SOFTWARE.
        return createCircularReveal(view, centerX, centerY, startRadius, endRadius, View.LAYER_TYPE_SOFTWARE);
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius, int targetLayerType) {
        // The reveal manager comes from the parent, so any other parent type is rejected up front.
        if (!(view.getParent() instanceof MVM_RevealViewGroup)) {
            throw new IllegalArgumentException("Parent must be instance of MVM_RevealViewGroup");
        }
        MVM_ViewRevealManager manager = ((MVM_RevealViewGroup)view.getParent()).getViewRevealManager();
        boolean override = manager.overrideNativeAnimator();
        // Taking the native path skips targetLayerType entirely.
        if (!override && LOLLIPOP_PLUS) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        MVM_ViewRevealManager.RevealValues values = new MVM_ViewRevealManager.RevealValues(view, centerX, centerY, startRadius, endRadius);
        Animator animator = manager.dispatchCreateAnimator(values);
        // No listener is added when the view already has the target layer type.
        if (targetLayerType != view.getLayerType()) {
            animator.addListener(new MVM_ViewRevealManager.ChangeViewLayerTypeAdapter(values, targetLayerType) );
        }
        return animator;

    }
}
