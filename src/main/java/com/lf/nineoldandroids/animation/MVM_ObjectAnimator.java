package com.lf.nineoldandroids.animation;

import com.nineoldandroids.animation.ObjectAnimator;

public class MVM_ObjectAnimator extends MVM_Animator {

    MVM_ObjectAnimator(ObjectAnimator animator) {
        super(animator);
    }

    /**
     * Animates the named float property of the target, such as a view's "alpha" or
     * "translationY", to the given values.
     */
    public static MVM_ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new MVM_ObjectAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
