package com.lf.nineoldandroids.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * An animation of com.nineoldandroids, which runs on every Android version, with listeners that
 * are told of this wrapper.
 */
public abstract class MVM_Animator {

    final Animator animator;

    MVM_Animator(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(MVM_Animator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(MVM_Animator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(MVM_Animator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(MVM_Animator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(MVM_Animator animation);

        void onAnimationEnd(MVM_Animator animation);

        void onAnimationCancel(MVM_Animator animation);

        void onAnimationRepeat(MVM_Animator animation);
    }
}
