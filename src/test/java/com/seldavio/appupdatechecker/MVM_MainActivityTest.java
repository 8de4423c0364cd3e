/*
 * Drives the home screen activity under Robolectric, clicking each of its buttons and checking the
 * intent the click starts, any toast it shows and whether the screen finishes. launch resolves the
 * launcher intent through the package manager, asserts that it lands on MVM_MainActivity, and only
 * then builds a fresh activity for the test. next reads the started intents that the activity's
 * shadow recorded, so every assertion sees what the preceding click produced. The privacy test
 * goes on into MVM_Privacy with the intent the home screen started, checks its page and goes back.
 */
package com.seldavio.appupdatechecker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MVM_MainActivityTest {

    /** The launcher activity of the manifest, started as the phone starts it. */
    static MVM_MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.seldavio.appupdatechecker");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        // Fails before any click if the manifest gives the launcher category to a different
        // activity.
        assertEquals(MVM_MainActivity.class.getName(), info.activityInfo.name);
        // setup() runs the activity through create, start and resume and makes it visible, so
        // views are measured and laid out before the tests read their sizes.
        return Robolectric.buildActivity(MVM_MainActivity.class).setup().get();
    }

    static Intent next(Activity activity) {
        // Takes the oldest recorded started intent off the shadow's queue, so calls in turn see
        // successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void laysOutFromScreenSize() {
        MVM_MainActivity main = launch();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // Sizes scale from a 1080x1920 design with multiplication before integer division; on a
        // 540 px wide screen, 540*443/1080 truncates 221.5 to 221.
        assertEquals(width * 443 / 1080, main.findViewById(R.id.btn_start).getLayoutParams().width);
        assertEquals(height * 85 / 1920, main.findViewById(R.id.img_text).getLayoutParams().height);
        assertEquals(height * 190 / 1920, main.findViewById(R.id.btn_privacy).getLayoutParams().height);
        // Reads the laid-out height rather than the layout params, so it checks the size the bar
        // actually got.
        assertEquals(height * 220 / 1920, main.findViewById(R.id.layout_bottom).getHeight());
        // layout_start sits right above layout_bottom, layout_text right above layout_start
        assertEquals(main.findViewById(R.id.layout_bottom).getTop(), main.findViewById(R.id.layout_start).getBottom());
        assertEquals(main.findViewById(R.id.layout_start).getTop(), main.findViewById(R.id.layout_text).getBottom());
    }

    @Test
    public void startOpensTheListAndFinishes() {
        MVM_MainActivity main = launch();
        main.findViewById(R.id.btn_start).performClick();
        assertEquals(MVM_List_Of_Apps.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensTheStoreLinkOrToasts() {
        MVM_MainActivity main = launch();
        // Nothing on this phone handles the link: a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(main.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());

        // With checking off, the start is recorded, so the second click leaves an intent to
        // inspect.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        main.findViewById(R.id.btn_rate_app).performClick();
        Intent rate = next(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is the rate_app_link string with the package name appended.
        assertEquals(Uri.parse(main.getString(R.string.rate_app_link) + "com.seldavio.appupdatechecker"), rate.getData());
    }

    @Test
    public void moreAppsOpensTheMoreLink() {
        MVM_MainActivity main = launch();
        main.findViewById(R.id.btn_more_app).performClick();
        assertEquals(Uri.parse(main.getString(R.string.more)), next(main).getData());
    }

    @Test
    public void shareOpensAChooser() {
        MVM_MainActivity main = launch();
        main.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_app_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text is three lines joined
        // by newlines.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.download) + "\n" + main.getString(R.string.app_name) + "\n"
                + main.getString(R.string.share_app_link) + "com.seldavio.appupdatechecker", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyShowsThePolicyAndBackReturns() throws Exception {
        MVM_MainActivity main = launch();
        main.findViewById(R.id.btn_privacy).performClick();
        Intent open = next(main);
        assertEquals(MVM_Privacy.class.getName(), open.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Builds the privacy screen from the very intent the home screen started, so any extras it
        // set carry over.
        MVM_Privacy privacy = Robolectric.buildActivity(MVM_Privacy.class, open).setup().get();
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy/privacy_policy.html", url);
        // The \A delimiter reads the whole asset as one token, so this proves the file opens and
        // holds the heading.
        assertTrue(new Scanner(privacy.getAssets().open("policy/privacy_policy.html")).useDelimiter("\\A").next()
                .contains("Privacy Policy"));

        // The home screen finished when privacy opened, so back has to start it again rather than
        // just return.
        privacy.onBackPressed();
        assertEquals(MVM_MainActivity.class.getName(), next(privacy).getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void backFinishesAndOpensTheHomeScreen() {
        MVM_MainActivity main = launch();
        main.onBackPressed();
        Intent home = next(main);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
