package com.seldavio.appupdatechecker;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Puts apps into the phone's package manager, as the tests' phone has them. */
class TestApps {

    /** A launcher app whose apk has the given size; permissions are requested and granted. */
    static PackageInfo install(String pkg, String label, String version, boolean system, long size,
                               long installTime, String... permissions) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        if (permissions.length > 0) {
            info.requestedPermissions = permissions;
            info.requestedPermissionsFlags = new int[permissions.length];
            java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        }
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return info;
    }

    /** Home screen, then Start: the intent that opens the list. */
    static Intent startFromHome() {
        MVM_MainActivity main = MVM_MainActivityTest.launch();
        main.findViewById(R.id.btn_start).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The list screen, once it has loaded both pages. */
    static ActivityController<MVM_List_Of_Apps> openList(Intent intent) throws Exception {
        final ActivityController<MVM_List_Of_Apps> controller = Robolectric.buildActivity(MVM_List_Of_Apps.class, intent).setup();
        waitFor(() -> page(controller.get(), 1) != null && page(controller.get(), 1).getChildCount() > 0);
        return controller;
    }

    static RecyclerView page(MVM_List_Of_Apps list, int index) {
        List<Fragment> pages = list.getSupportFragmentManager().getFragments();
        return pages.size() < 2 ? null : (RecyclerView) pages.get(index).getView();
    }

    /**
     * Turns the phone while the screen's task waits in the background, then lets it finish. A
     * phone closes the old screen's windows, where the host leaves them open. Returns the old
     * screen's progress dialog.
     */
    static Dialog turnPhone(ActivityController<?> screen, PausedExecutorService background) {
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.recreate();
        progress.getWindow().getWindowManager().removeViewImmediate(progress.getWindow().getDecorView());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }

    /** Runs the main thread until the condition holds; background tasks run meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
