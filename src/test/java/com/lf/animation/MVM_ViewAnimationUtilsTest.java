/*
 * Robolectric checks of the circular-reveal helper inside a MVM_RevealFrameLayout. Each case lays
 * out a 200 × 200 sibling and a 100 × 80 child at margins (10, 20). It then either draws into a
 * canvas that records clip bounds, or inspects the animator that the helper returns. Covered are
 * the manager's own animator, with its layer change and circular clip; the frame passing on a
 * child animation's request for frames; the platform animator chosen by default; and the refusal
 * of a parent that cannot reveal.
 */
package com.lf.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lf.widget.MVM_RevealFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MVM_ViewAnimationUtilsTest {

    /** Records the clips that drawing asks for. */
    static class ClipCanvas extends Canvas {
        /**
         * Each clip is kept as its bounding box, so a circle can be checked as a RectF: centre
         * (60, 60) with radius 30 gives (30, 30, 90, 90).
         */
        final List<RectF> clips = new ArrayList<>();

        @Override
        public boolean clipPath(Path path) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            clips.add(bounds);
            return true;
        }
    }

    /**
     * JUnit makes a new instance for every test method, so each test gets its own activity, frame
     * and views.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MVM_RevealFrameLayout frame = new MVM_RevealFrameLayout(activity);
    View child = new View(activity);
    View sibling = new View(activity);

    void layOut() {
        frame.addView(sibling, new FrameLayout.LayoutParams(200, 200));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 80);
        params.leftMargin = 10;
        params.topMargin = 20;
        frame.addView(child, params);
        activity.setContentView(frame);
        // Idling the main looper runs the pending layout pass, so the child sits at left 10 and
        // top 20 before any reveal is made.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<RectF> draw() {
        ClipCanvas canvas = new ClipCanvas();
        frame.draw(canvas);
        return canvas.clips;
    }

    @Test
    public void managersOwnRevealClipsTheChildToAGrowingCircle() {
        // Returning true here forces the manager's own ValueAnimator; only that animator can be
        // seeked and its clip read.
        frame.setViewRevealManager(new MVM_ViewRevealManager() {
            @Override
            public boolean overrideNativeAnimator() {
                return true;
            }
        });
        layOut();
        Animator reveal = MVM_ViewAnimationUtils.createCircularReveal(child, 50, 40, 0f, 60f);
        reveal.start();
        // Starting the reveal puts the child on a software layer; ending it gives back the child's
        // earlier type, which is none.
        assertEquals(View.LAYER_TYPE_SOFTWARE, child.getLayerType());

        // half way the circle has half the end radius, about (10 + 50, 20 + 40) in the frame
        ((ValueAnimator) reveal).setCurrentPlayTime(reveal.getDuration() / 2);
        List<RectF> clips = draw();
        // There is only one clip because the manager holds only the child, so transform skips the
        // sibling. Radius 30 around (60, 60) spans 30 to 90 on both axes.
        assertEquals(1, clips.size());
        assertEquals(new RectF(30, 30, 90, 90), clips.get(0));

        reveal.end();
        assertEquals(View.LAYER_TYPE_NONE, child.getLayerType());
        // On end the manager removes the child from its targets, so later draws clip nothing.
        assertTrue(draw().isEmpty());
    }

    @Test
    public void aChildsOwnAnimationStillAsksForFrames() {
        final List<Boolean> more = new ArrayList<>();
        // The override records what the frame's drawChild returns for each child in drawing order:
        // the sibling first, then the child.
        frame = new MVM_RevealFrameLayout(activity) {
            @Override
            protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
                more.add(super.drawChild(canvas, child, drawingTime));
                return more.get(more.size() - 1);
            }
        };
        layOut();
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(1000);
        child.startAnimation(fade);
        draw();
        // The sibling has no animation and reports false. The fading child reports true, so the
        // frame's override passes on the platform's request for another frame.
        assertEquals(Arrays.asList(false, true), more);
    }

    @Test
    public void thePlatformRevealIsUsedUnlessTheManagerOverridesIt() {
        layOut();
        Animator reveal = MVM_ViewAnimationUtils.createCircularReveal(child, 50, 40, 60f, 0f);
        // The class is checked by name because the platform's RevealAnimator is not in the public
        // SDK; this reveal also shrinks, from 60 to 0.
        assertEquals("android.animation.RevealAnimator", reveal.getClass().getName());
    }

    @Test
    public void theParentMustBeARevealViewGroup() {
        // The child's parent is a plain FrameLayout, which the helper rejects with
        // IllegalArgumentException.
        FrameLayout plain = new FrameLayout(activity);
        plain.addView(child);
        try {
            MVM_ViewAnimationUtils.createCircularReveal(child, 0, 0, 0f, 10f);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
