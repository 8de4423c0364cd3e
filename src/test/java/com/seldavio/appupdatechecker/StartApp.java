/*
 * Launches whatever activity the manifest marks as the launcher, the way a phone's launcher would,
 * and prints the app label, the activity and the screen size in pixels. print then walks the
 * visible view tree depth first and lists each ImageView that has an id, with its window position,
 * size, drawable resource name and whether it takes taps.
 */
package com.seldavio.appupdatechecker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, as the phone's
 * launcher would, and prints what the home screen shows. Not one of the tests; README tells how
 * to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Loads the class by the resolved name rather than a fixed class, and asSubclass throws if
        // it is not an Activity.
        Class<?> activity = Class.forName(info.activityInfo.name);
        View screen = Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class))
                .setup().get().getWindow().getDecorView();
        System.out.println(info.loadLabel(RuntimeEnvironment.getApplication().getPackageManager())
                + ": " + activity.getSimpleName() + " on a " + screen.getWidth() + "x" + screen.getHeight() + " px screen");
        print(screen);
    }

    static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are left out, since getResourceEntryName needs a real resource id.
        if (view instanceof ImageView && view.getId() != View.NO_ID) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The shadow gives the resource id the drawable was created from, which names the
            // image shown.
            int drawable = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1]
                    + " (" + view.getWidth() + "x" + view.getHeight() + ") shows "
                    + view.getResources().getResourceEntryName(drawable) + (view.hasOnClickListeners() ? ", tap to use" : ""));
        }
        // Children are visited in index order after their parent, so output follows the view tree
        // from top down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
