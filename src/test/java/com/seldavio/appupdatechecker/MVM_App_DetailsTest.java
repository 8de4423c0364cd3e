/*
 * Drives the app-details screen end to end under Robolectric. Before each test, fake packages are
 * installed in the shadow package manager. A local stub store server is started, fed from the
 * store Properties (package name to published version), and the app is pointed at it through the
 * store.details.url system property. Each test opens the list from home, picks a tab, taps a row
 * and builds the details activity from the intent that the list started. It then clicks buttons
 * and checks the intents, dialogs, toasts and snackbars that follow.
 */
package com.seldavio.appupdatechecker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import store.StoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MVM_App_DetailsTest {

    final Properties store = new Properties();
    HttpServer server;
    ActivityController<MVM_App_Details> controller;
    MVM_App_Details details;
    MVM_List_Of_Apps list;

    @Before
    public void phoneAndStore() throws Exception {
        // With UTC as the default zone, the expected install-time text does not depend on the zone
        // of the machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MVM_Utill.tab = 0;
        // These statics outlive activities and earlier tests in the same process. Without this
        // reset, a list opened here could start on another tab or scroll place.
        MVM_Utill.pos = MVM_Utill.top = MVM_Utill.pos1 = MVM_Utill.top1 = 0;
        // Camera Plus is built apart so its permission flags can be edited before it reaches the
        // package manager. It requests three permissions and its 1,572,864 bytes must show as 1.5
        // MB.
        PackageInfo camera = TestApps.install("com.example.camera", "Camera Plus", "2.0", false, 1_572_864,
                1_600_000_000_000L, "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.INTERNET");
        camera.requestedPermissionsFlags[1] = 0; // asked for, not granted
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(camera);
        TestApps.install("com.example.notes", "Notes", "1.5", false, 1536, 0);
        // The true argument makes Clock a system app, so it is listed on tab 1.
        TestApps.install("android.clock", "Clock", "15", true, 2048, 0);
        // Port 0 lets the operating system pick a free port; the URL below is built from the port
        // that was actually bound.
        server = StoreStub.start(0, store);
        // The app reads the store address from this property, with the package name following id=.
        System.setProperty("store.details.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=");
    }

    @After
    public void stopStore() {
        // Stopping with no delay frees the port at once. Clearing the property keeps a later test
        // from reaching a stopped server.
        server.stop(0);
        System.clearProperty("store.details.url");
    }

    /** Home, Start, the tab, and a tap on the app's row. */
    MVM_App_Details open(String name, int tab) throws Exception {
        // Each call starts a new list screen, so a test can open several apps in turn; list,
        // controller and details then refer to the latest ones.
        list = TestApps.openList(TestApps.startFromHome()).get();
        list.findViewById(tab == 0 ? R.id.img_installed : R.id.img_system).performClick();
        // Idling gives the tab switch time to settle and lay out the page's rows before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView rows = TestApps.page(list, tab);
        // Only rows already laid out are searched, so the app must be on screen. A name with no
        // visible row clicks nothing and leaves no started intent to build from.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.tv_app_name))) {
                rows.getChildAt(i).performClick();
            }
        }
        // The details activity is built from the intent the list really started, and setup takes
        // it through create, start and resume.
        controller = Robolectric.buildActivity(MVM_App_Details.class, shadowOf(list).getNextStartedActivity()).setup();
        details = controller.get();
        return details;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    Intent next() {
        // This takes the next intent off the screen's queue of started activities, so each call
        // sees a new one, and null once none are left.
        return shadowOf(details).getNextStartedActivity();
    }

    /** Taps Check update and waits for the answer's dialog. */
    Dialog checkUpdate() throws Exception {
        details.findViewById(R.id.btn_check).performClick();
        // The wait assumes the click shows the progress dialog before it returns; otherwise a
        // previous answer dialog would end the wait at once.
        TestApps.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheTappedApp() throws Exception {
        open("Camera Plus", 0);
        assertEquals("Camera Plus", text(details.getWindow().getDecorView(), R.id.tv_app_name));
        assertEquals("com.example.camera", text(details.getWindow().getDecorView(), R.id.tv_pm));
        assertEquals("2.0", text(details.getWindow().getDecorView(), R.id.tv_version));
        // 1,572,864 is 1.5 × 1,048,576, so sizes are shown in binary megabytes with one decimal.
        assertEquals("1.5 MB", text(details.getWindow().getDecorView(), R.id.tv_size));
        assertEquals("09/13/2020 12:26:40", text(details.getWindow().getDecorView(), R.id.tv_install));
        Drawable icon = ((ImageView) details.findViewById(R.id.img_icon)).getDrawable();
        assertNotNull(icon);
        // The icon width is 207/1080 of the screen width in integer pixels; for example, a width
        // of 320 gives 320 × 207 / 1080 = 61.
        assertEquals(details.getResources().getDisplayMetrics().widthPixels * 207 / 1080,
                details.findViewById(R.id.img_icon).getLayoutParams().width);
    }

    /** Drawn with real fonts on the default screen, the smallest that the code sizes for. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsAndDetailsHoldTheirTextWhole() throws Exception {
        open("Camera Plus", 0);
        // A list row has four texts: name, package, version and size.
        assertFits(TestApps.page(list, 0).getChildAt(0).findViewById(R.id.relative_main), 4);
        assertFits(details.findViewById(R.id.layout_top), 2);
        assertFits(details.findViewById(R.id.layout_details), 8);
    }

    /** Every view of the box lies inside it, and each of its texts (as many as given) shows whole. */
    static void assertFits(ViewGroup box, int texts) {
        List<View> leaves = new ArrayList<>();
        leaves(box, leaves);
        int found = 0;
        for (View leaf : leaves) {
            Rect bounds = new Rect();
            leaf.getDrawingRect(bounds);
            // The drawing rect is in the leaf's own coordinates; offsetting it puts it in the
            // box's coordinates, so it can be compared with 0 and the box height.
            box.offsetDescendantRectToMyCoords(leaf, bounds);
            // Only the vertical extent is checked here.
            assertTrue(bounds + " outside the box", bounds.top >= 0 && bounds.bottom <= box.getHeight());
            if (leaf instanceof TextView) {
                TextView text = (TextView) leaf;
                // The height a text needs is its laid-out lines plus its total padding, which
                // includes any compound drawable's share; a shorter view cuts lines off.
                int needed = text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom();
                assertTrue(text.getText() + " is cut", text.getHeight() >= needed);
                found++;
            }
        }
        // The count makes a layout that gains or loses a text fail here, rather than go unchecked.
        assertEquals(texts, found);
    }

    static void leaves(View view, List<View> leaves) {
        // A ViewGroup with no children adds nothing, so empty containers are not checked.
        if (!(view instanceof ViewGroup)) {
            leaves.add(view);
            return;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            leaves(((ViewGroup) view).getChildAt(i), leaves);
        }
    }

    List<String> permissionRows(Dialog dialog) {
        RecyclerView rows = dialog.findViewById(R.id.rcv_permision);
        // Measuring with unspecified specs and laying the list out on a 1000 × 1000 box makes the
        // RecyclerView create the row views that the loop reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), R.id.tv_per));
        }
        return texts;
    }

    @Test
    public void permissionsListsGrantedOnesOrSaysThereAreNone() throws Exception {
        open("Camera Plus", 0);
        details.findViewById(R.id.btn_permission).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_per).getVisibility());
        // The rows are numbered from 1. RECORD_AUDIO, requested but not granted, is left out.
        assertEquals(Arrays.asList("1. android.permission.CAMERA", "2. android.permission.INTERNET"), permissionRows(dialog));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // Notes was installed with no permissions, so the dialog shows its no-permissions text and
        // hides the list.
        open("Notes", 0);
        details.findViewById(R.id.btn_permission).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no_per).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rcv_permision).getVisibility());
    }

    @Test
    public void checkUpdateAsksTheStore() throws Exception {
        store.setProperty("com.example.camera", "2.0");
        // Camera's published 2.0 equals its installed 2.0, so its check finds no update.
        store.setProperty("com.example.notes", "1.10");
        open("Camera Plus", 0);
        Dialog dialog = checkUpdate();
        assertEquals(details.getString(R.string.no_update), text(dialog.getWindow().getDecorView(), R.id.tv_update_desc));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // 1.10 is higher than 1.5: yes opens the store, no closes
        open("Notes", 0);
        dialog = checkUpdate();
        dialog.findViewById(R.id.img_no).performClick();
        assertFalse(dialog.isShowing());
        dialog = checkUpdate();
        dialog.findViewById(R.id.img_yes).performClick();
        assertFalse(dialog.isShowing());
        // Yes opens the store page: the rate_app_link string followed by the package name.
        assertEquals(Uri.parse(details.getString(R.string.rate_app_link) + "com.example.notes"), next().getData());

        // the phone is turned while the store answers
        PausedExecutorService background = new PausedExecutorService();
        // The paused executor holds back the lookup task, so the turn happens while the request is
        // still running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        details.findViewById(R.id.btn_check).performClick();
        Dialog progress = TestApps.turnPhone(controller, background);
        // The dialog that turnPhone returns must still be the latest dialog shown after the turn.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkUpdateTellsWhyThereIsNone() throws Exception {
        // installed higher than published: the dialog's own text
        store.setProperty("com.example.camera", "1.9");
        open("Camera Plus", 0);
        assertEquals("No update available.", text(checkUpdate().getWindow().getDecorView(), R.id.tv_update_desc));

        // not in the store
        open("Notes", 0);
        assertEquals(details.getString(R.string.unpulished), text(checkUpdate().getWindow().getDecorView(), R.id.tv_update_desc));

        // a system app, whatever the store says
        store.setProperty("android.clock", "99");
        open("Clock", 1);
        assertEquals(details.getString(R.string.no_update_sys), text(checkUpdate().getWindow().getDecorView(), R.id.tv_update_desc));

        // a page without the version's place
        server.createContext("/short", exchange -> {
            byte[] page = "<html><body><p>1.0</p></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        System.setProperty("store.details.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/short?id=");
        open("Camera Plus", 0);
        assertEquals(details.getString(R.string.unpulished), text(checkUpdate().getWindow().getDecorView(), R.id.tv_update_desc));
    }

    @Test
    public void aVersionThatIsNotANumberOpensTheStore() throws Exception {
        // 2.0.1 is not a plain number, so the check shows no answer dialog and opens the store
        // page instead.
        store.setProperty("com.example.camera", "2.0.1");
        TestApps.install("com.example.raw", "Raw", null, false, 100, 0);
        store.setProperty("com.example.raw", "1.0");
        // and so does an app without a version name
        for (String app : new String[]{"Camera Plus", "Raw"}) {
            open(app, 0);
            details.findViewById(R.id.btn_check).performClick();
            // The wait ends once the progress dialog is gone; the store intent is read after that.
            TestApps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            Intent opened = next();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // obj_modal_pass is the app that the list handed to the details screen, so it gives
            // the package of whichever app the loop is on.
            assertEquals(Uri.parse(details.getString(R.string.rate_app_link) + MVM_Utill.obj_modal_pass.app_packagename), opened.getData());
        }
    }

    @Test
    public void noNetworkShowsASnackbar() throws Exception {
        open("Camera Plus", 0);
        ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click shows no dialog at all, only the snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // the Snackbar goes into the window's content frame, the parent of main
        ViewGroup content = (ViewGroup) details.findViewById(R.id.main).getParent();
        // The snackbar's view was added last, so it is the content frame's final child.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertTrue(bar instanceof Snackbar.SnackbarLayout);
        assertEquals(details.getString(R.string.no_connection),
                text(bar, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void shareAndRateUseTheAppsPackage() throws Exception {
        open("Notes", 0);
        details.findViewById(R.id.btn_share_app).performClick();
        // Share starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(details.getString(R.string.download) + "\nNotes\n" + details.getString(R.string.share_app_link)
                + "com.example.notes", send.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(Uri.parse(details.getString(R.string.rate_app_link) + "com.example.notes"), next().getData());

        // With this flag, starting an activity that nothing resolves throws, as it would on a
        // phone, so Rate falls back to its google_play_app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(details.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchStartsTheAppOrToasts() throws Exception {
        open("Notes", 0);
        details.findViewById(R.id.btn_launch).performClick();
        Intent launch = next();
        assertEquals("com.example.notes", launch.getComponent().getPackageName());
        // Launch starts the package's launcher activity, so its intent carries CATEGORY_LAUNCHER.
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        // the app no longer has a launcher activity
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
        details.findViewById(R.id.btn_launch).performClick();
        assertNull(next());
        assertEquals("Package not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallClosesTheScreenOnceTheAppIsRemoved() throws Exception {
        open("Notes", 0);
        details.findViewById(R.id.btn_uninstall).performClick();
        Intent delete = next();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), delete.getData());

        // the system's uninstall screen is on top meanwhile
        controller.pause();
        // A removal of another package is ignored: nothing is started and the screen stays open.
        packageRemoved("com.example.other");
        assertNull(next());
        assertFalse(details.isFinishing());

        // Removing the shown package, even while the screen is paused, opens the list and finishes
        // the details screen.
        packageRemoved("com.example.notes");
        assertEquals(MVM_List_Of_Apps.class.getName(), next().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    /**
     * The system's PACKAGE_REMOVED broadcast, delivered to each receiver registered for it. On a
     * phone a receiver that an activity registered gets that activity as its context; the host
     * hands on the application's instead, so the details screen is handed on here.
     */
    void packageRemoved(String pkg) {
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // match scores above 0 only when the action, and any data scheme the filter asks for,
            // fit; that is why the removal carries a package: URI.
            if (receiver.intentFilter.match(null, removed, false, "test") > 0) {
                receiver.broadcastReceiver.onReceive(details, removed);
            }
        }
        // Idling runs anything the receiver posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClearsTheSelectionAndReopensTheList() throws Exception {
        open("Notes", 0);
        details.findViewById(R.id.img_back).performClick();
        assertNull(MVM_Utill.obj_modal_pass);
        assertEquals(MVM_List_Of_Apps.class.getName(), next().getComponent().getClassName());
        assertTrue(details.isFinishing());

        open("Notes", 0);
        // Back after starting an uninstall must also leave pm_details null, besides clearing the
        // selection.
        details.findViewById(R.id.btn_uninstall).performClick();
        details.onBackPressed();
        assertNull(MVM_Utill.obj_modal_pass);
        assertNull(MVM_Utill.pm_details);
        assertEquals(MVM_List_Of_Apps.class.getName(), next().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }
}
