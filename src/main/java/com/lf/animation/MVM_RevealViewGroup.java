/*
 * Lets a parent view group supply the MVM_ViewRevealManager that MVM_ViewAnimationUtils requires
 * for reveals.
 */
package com.lf.animation;

public interface MVM_RevealViewGroup {
    public MVM_ViewRevealManager getViewRevealManager();
    public  void setViewRevealManager(MVM_ViewRevealManager manager);
}
