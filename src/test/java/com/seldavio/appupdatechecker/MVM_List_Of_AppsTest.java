/*
 * Exercises the list screen under Robolectric. Before each test, three user apps and two system
 * apps are installed, and the MVM_Utill statics and the page adapters are reset, because they
 * outlive screens and tests. Screens are opened from home through TestApps. The tests cover
 * background loading into the static Install_List and System_List; tab changes by tap and by
 * swipe; search on the current page; the six sort modes stored in sort_num; the reset on leaving;
 * and the hand-off to the details screen with the scroll place kept.
 */
package com.seldavio.appupdatechecker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.fragments.MVM_Installed_Frag;
import com.lf.fragments.MVM_System_Frag;
import com.lf.modal.MVM_App_Modal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MVM_List_Of_AppsTest {

    /**
     * This app itself is in the installed list under this name. Comparing names without case puts
     * it between alpha and Beta, since "alpha" < "app…" < "beta".
     */
    static final String SELF = "App Update Checker";
    ActivityController<MVM_List_Of_Apps> controller;
    MVM_List_Of_Apps list;

    @Before
    public void phone() throws Exception {
        MVM_Utill.tab = 0;
        // Mode 1 is name ascending, the mode that leaving the screen sets again.
        MVM_Utill.sort_num = 1;
        MVM_Utill.pos = MVM_Utill.top = MVM_Utill.pos1 = MVM_Utill.top1 = 0;
        // The page adapters are static fields, so a previous test's adapters would still be set
        // when this test's screen starts.
        MVM_Installed_Frag.adapter = null;
        MVM_System_Frag.adapter = null;
        // The values make each order distinct. By size, Beta 3000 > Gamma 2000 > alpha 1000; by
        // date, alpha > Beta > Gamma. Settings (5000, 10) and Camera (4000, 20) swap places
        // between size and date.
        TestApps.install("com.example.beta", "Beta", "2.0", false, 3000, 2_000_000_000_000L);
        TestApps.install("com.example.alpha", "alpha", "1.0", false, 1000, 3_000_000_000_000L);
        TestApps.install("com.example.gamma", "Gamma", "3.1", false, 2000, 1_000_000_000_000L);
        TestApps.install("android.settings", "Settings", "15", true, 5000, 10L);
        TestApps.install("android.camera", "Camera", "15", true, 4000, 20L);
    }

    MVM_List_Of_Apps openList() throws Exception {
        return reopen(TestApps.startFromHome());
    }

    MVM_List_Of_Apps reopen(Intent intent) throws Exception {
        controller = TestApps.openList(intent);
        list = controller.get();
        return list;
    }

    ViewPager pager() {
        return list.findViewById(R.id.pager);
    }

    RecyclerView page(int index) {
        return TestApps.page(list, index);
    }

    /** One text of each row shown on a page. */
    List<String> rows(int index, int textId) {
        // Idling lets a filter or sort finish redrawing the rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView rows = page(index);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The app names on a page, leaving out this app, whose size and date the host sets. */
    List<String> others(int index) {
        List<String> names = rows(index, R.id.tv_app_name);
        names.remove(SELF);
        return names;
    }

    static List<String> names(List<MVM_App_Modal> apps) {
        List<String> names = new ArrayList<>();
        for (MVM_App_Modal app : apps) {
            names.add(app.app_name);
        }
        return names;
    }

    static int drawableOf(View view) {
        // The shadow tells which drawable resource the image was made from, which is how pressed
        // and unpressed images are told apart.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsBothTabsInTheBackground() throws Exception {
        controller = Robolectric.buildActivity(MVM_List_Of_Apps.class, TestApps.startFromHome()).setup();
        list = controller.get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Waiting for the system page as well shows that both lists were loaded, not just the
        // first.
        TestApps.waitFor(() -> page(1) != null && page(1).getChildCount() > 0);
        assertFalse(progress.isShowing());

        // Install_List holds the user apps in name order ignoring case (mode 1), this app
        // included.
        assertEquals(Arrays.asList("alpha", SELF, "Beta", "Gamma"), names(MVM_List_Of_Apps.Install_List));
        assertEquals(Arrays.asList("Camera", "Settings"), names(MVM_List_Of_Apps.System_List));
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(Arrays.asList("alpha", SELF, "Beta", "Gamma"), rows(0, R.id.tv_app_name));
        assertEquals("com.example.alpha", rows(0, R.id.tv_pm).get(0));
        assertEquals("1.0", rows(0, R.id.tv_version).get(0));
        assertEquals("Size:- 1,000 B", rows(0, R.id.tv_size).get(0));
        // 1000 bytes stays in bytes with a grouping comma. Beta's 3000 is 3000 / 1024 = 2.93,
        // shown as 2.9 KB.
        assertEquals("Size:- 2.9 KB", rows(0, R.id.tv_size).get(2));
        assertEquals(Arrays.asList("Camera", "Settings"), rows(1, R.id.tv_app_name));

        // the phone is turned while the lists load: the new screen shows them
        PausedExecutorService background = new PausedExecutorService();
        // With the executor paused, the loading task cannot finish before the turn; the new screen
        // must still end up with the loaded lists.
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller = Robolectric.buildActivity(MVM_List_Of_Apps.class, TestApps.startFromHome()).setup();
        TestApps.turnPhone(controller, background);
        list = controller.get();
        assertEquals(Arrays.asList("Camera", "Settings"), rows(1, R.id.tv_app_name));
    }

    @Test
    public void tabsFollowTapsAndSwipes() throws Exception {
        openList();
        assertEquals(R.drawable.installed_press, drawableOf(list.findViewById(R.id.img_installed)));
        list.findViewById(R.id.img_system).performClick();
        assertEquals(1, pager().getCurrentItem());
        // The chosen tab is also stored in MVM_Utill.tab.
        assertEquals(1, MVM_Utill.tab);
        assertEquals(R.drawable.installed_unpress, drawableOf(list.findViewById(R.id.img_installed)));
        assertEquals(R.drawable.system_press, drawableOf(list.findViewById(R.id.img_system)));

        list.findViewById(R.id.img_installed).performClick();
        assertEquals(0, pager().getCurrentItem());

        // a swipe to the left shows the system page
        pager().beginFakeDrag();
        // Dragging left by 80% of the width passes the pager's page-change point, so on release it
        // settles on page 1; idling one second lets that settle finish.
        pager().fakeDragBy(-pager().getWidth() * 0.8f);
        pager().endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager().getCurrentItem());
        assertEquals(1, MVM_Utill.tab);
        assertEquals(R.drawable.system_press, drawableOf(list.findViewById(R.id.img_system)));
    }

    @Test
    public void searchFiltersTheCurrentTabUntilClosed() throws Exception {
        openList();
        View searchBar = list.findViewById(R.id.layout_appbar_search);
        View appBar = list.findViewById(R.id.appBarLayout);
        assertEquals(View.GONE, searchBar.getVisibility());

        list.findViewById(R.id.img_search).performClick();
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The search bar shows at once, while the app bar hides only after a delay, hence the
        // idle.
        assertEquals(View.GONE, appBar.getVisibility());

        EditText search = list.findViewById(R.id.editText_search);
        // Matching ignores case: "am" is in Gamma only, not in alpha, Beta or this app's name.
        search.setText("AM");
        assertEquals(Arrays.asList("Gamma"), rows(0, R.id.tv_app_name));
        search.setText("zzz");
        // With no match the page is empty; it does not fall back to all rows.
        assertEquals(0, page(0).getAdapter().getItemCount());

        // the search bar's back arrow closes it and shows every row again
        Toolbar bar = list.findViewById(R.id.toolbar_search);
        // The toolbar's navigation button has no id, so it is found as the toolbar's ImageButton
        // child.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, searchBar.getVisibility());
        assertEquals(View.VISIBLE, appBar.getVisibility());
        // All four installed rows come back, this app included.
        assertEquals(4, rows(0, R.id.tv_app_name).size());

        // on the system tab, search filters system apps; the Back key closes it
        list.findViewById(R.id.img_system).performClick();
        list.findViewById(R.id.img_search).performClick();
        search.setText("cam");
        assertEquals(Arrays.asList("Camera"), rows(1, R.id.tv_app_name));
        list.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, searchBar.getVisibility());
        // The screen is not finishing, so Back was used only to close the search.
        assertFalse(list.isFinishing());
        assertEquals(2, rows(1, R.id.tv_app_name).size());
    }

    /**
     * Opens the sort dialog, taps one option, and checks that the tap alone closes the dialog.
     */
    void sortBy(int optionId) {
        list.findViewById(R.id.img_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(optionId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortOrdersBothListsAndMarksTheStoredMode() throws Exception {
        openList();
        // Mode 4 is size descending: Beta, Gamma, alpha on the installed page and Settings before
        // Camera on the system page, so one choice sorts both lists.
        sortBy(R.id.img_btn_size_desc);
        assertEquals(4, MVM_Utill.sort_num);
        assertEquals(Arrays.asList("Beta", "Gamma", "alpha"), others(0));
        assertEquals(Arrays.asList("Settings", "Camera"), rows(1, R.id.tv_app_name));

        list.findViewById(R.id.img_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the stored mode's radio image as pressed and every other one as
        // unpressed.
        assertEquals(R.drawable.radio_presed, drawableOf(dialog.findViewById(R.id.img_btn_size_desc)));
        assertEquals(R.drawable.radio_unpress, drawableOf(dialog.findViewById(R.id.img_btn_name_asc)));
        dialog.findViewById(R.id.img_btn_name_desc).performClick();
        assertEquals(2, MVM_Utill.sort_num);
        assertEquals(Arrays.asList("Gamma", "Beta", SELF, "alpha"), rows(0, R.id.tv_app_name));

        // The modes go 1 and 2 by name, 3 and 4 by size, 5 and 6 by date, ascending first in each
        // pair.
        sortBy(R.id.img_btn_size_asc);
        assertEquals(3, MVM_Utill.sort_num);
        assertEquals(Arrays.asList("Camera", "Settings"), rows(1, R.id.tv_app_name));
        sortBy(R.id.img_btn_date_desc);
        assertEquals(6, MVM_Utill.sort_num);
        // Date descending puts alpha (3,000,000,000,000) first, then Beta, then Gamma.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), others(0));
        sortBy(R.id.img_btn_date_asc);
        assertEquals(5, MVM_Utill.sort_num);
        // Date ascending on the system page puts Settings at 10 before Camera at 20.
        assertEquals(Arrays.asList("Settings", "Camera"), rows(1, R.id.tv_app_name));
        sortBy(R.id.img_btn_name_asc);
        assertEquals(1, MVM_Utill.sort_num);
        assertEquals(Arrays.asList("alpha", SELF, "Beta", "Gamma"), rows(0, R.id.tv_app_name));
    }

    @Test
    public void backResetsStateAndReturnsHome() throws Exception {
        openList();
        sortBy(R.id.img_btn_size_desc);
        list.findViewById(R.id.img_system).performClick();
        // The scroll place is set to non-zero values by hand, so the reset on leaving can be seen.
        MVM_Utill.pos = 3;
        MVM_Utill.top = -5;
        list.findViewById(R.id.img_back).performClick();
        assertEquals(MVM_MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        // The statics are checked after the screen has gone through pause, stop and destroy.
        controller.pause().stop().destroy();
        assertEquals(1, MVM_Utill.sort_num);
        assertEquals(0, MVM_Utill.tab);
        assertEquals(0, MVM_Utill.pos);
        assertEquals(0, MVM_Utill.top);

        openList();
        list.findViewById(R.id.img_system).performClick();
        list.onBackPressed();
        assertEquals(MVM_MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MVM_Utill.tab);
    }

    @Test
    public void aRowOpensItsDetailsAndTheListKeepsItsPlace() throws Exception {
        // Twenty more apps make the installed list longer than the screen, so it can be scrolled
        // to row 7.
        for (int i = 10; i < 30; i++) {
            TestApps.install("com.example.app" + i, "App " + i, "1", false, i, i);
        }
        openList();
        RecyclerView installed = page(0);
        ((LinearLayoutManager) installed.getLayoutManager()).scrollToPositionWithOffset(7, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        installed.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(MVM_App_Details.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("which", -1));
        assertSame(MVM_List_Of_Apps.Install_List.get(7), MVM_Utill.obj_modal_pass);
        // The screen is not finishing, so the installed page's onPause saves its first visible
        // position into MVM_Utill.pos.
        controller.pause().stop();
        assertEquals(7, MVM_Utill.pos);

        // back on the details screen starts a new list screen, which opens where this one was
        MVM_App_Details screen = Robolectric.buildActivity(MVM_App_Details.class, details).setup().get();
        screen.findViewById(R.id.img_back).performClick();
        reopen(shadowOf(screen).getNextStartedActivity());
        assertEquals(7, ((LinearLayoutManager) page(0).getLayoutManager()).findFirstVisibleItemPosition());

        list.findViewById(R.id.img_system).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Child 1 on the system page is Settings, because name order puts Camera first.
        page(1).getChildAt(1).performClick();
        details = shadowOf(list).getNextStartedActivity();
        // The which extra carries the tab that the tapped row came from.
        assertEquals(1, details.getIntExtra("which", -1));
        assertEquals("Settings", MVM_Utill.obj_modal_pass.app_name);
    }

    @Test
    public void sortModesOrderByNameSizeAndDate() {
        // MAX_VALUE against 5, and MAX_VALUE against MIN_VALUE, differ by more than a long can
        // hold, so a comparison that subtracts would get them wrong.
        MVM_App_Modal a = new MVM_App_Modal(null, "b", "p.a", "1", 5, Long.MAX_VALUE);
        MVM_App_Modal b = new MVM_App_Modal(null, "A", "p.b", "1", Long.MAX_VALUE, Long.MIN_VALUE);
        MVM_App_Modal c = new MVM_App_Modal(null, "B", "p.c", "1", 5, 0);
        List<MVM_App_Modal> apps = new ArrayList<>(Arrays.asList(a, b, c));
        // The screen is constructed directly and never started, so its sort methods are used apart
        // from any view.
        MVM_List_Of_Apps screen = new MVM_List_Of_Apps();
        screen.sort_Installed_Apps(apps, 1);
        // names ignore case; equal names keep their order
        assertEquals(Arrays.asList(b, a, c), apps);
        screen.sort_Installed_Apps(apps, 2);
        // Name descending: b and B tie ignoring case and keep their order, a then c, with A last.
        assertEquals(Arrays.asList(a, c, b), apps);
        // sizes and dates far apart do not overflow
        screen.sort_Installed_Apps(apps, 3);
        // Size ascending: a and c tie at 5 and keep their order, with b (MAX_VALUE) last.
        assertEquals(Arrays.asList(a, c, b), apps);
        // sort_System_Apps takes the same mode numbers as sort_Installed_Apps.
        screen.sort_System_Apps(apps, 4);
        assertEquals(b, apps.get(0));
        screen.sort_System_Apps(apps, 5);
        // Date ascending: b (MIN_VALUE), then c (0), then a (MAX_VALUE).
        assertEquals(Arrays.asList(b, c, a), apps);
        screen.sort_System_Apps(apps, 6);
        assertEquals(Arrays.asList(a, c, b), apps);
        // any other mode leaves the list as it is
        screen.sort_Installed_Apps(apps, 7);
        assertEquals(Arrays.asList(a, c, b), apps);
    }
}
