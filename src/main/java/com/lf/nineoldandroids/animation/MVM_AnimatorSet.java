package com.lf.nineoldandroids.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public class MVM_AnimatorSet extends MVM_Animator {

    public MVM_AnimatorSet() {
        super(new AnimatorSet());
    }

    public void playTogether(MVM_Animator... items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }

    public MVM_AnimatorSet setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }
}
