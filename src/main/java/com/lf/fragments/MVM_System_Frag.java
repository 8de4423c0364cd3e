/*
 * Builds the system-apps page as a bare RecyclerView over the shared System_List. Its scroll place
 * is kept in static fields, so it outlives the screen. onCreateView reopens at the place that an
 * earlier instance's onPause saved. The static filter swaps in a new adapter over a filtered list,
 * using the installed page's matching rule, so both tabs search alike.
 */
package com.lf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.adapters.MVM_System_Adapter;
import com.seldavio.appupdatechecker.MVM_List_Of_Apps;
import com.seldavio.appupdatechecker.MVM_Utill;

/**
 * Page 1 of the list screen: the system apps, MVM_List_Of_Apps.System_List. Its place is kept in
 * MVM_Utill.pos1 and top1.
 */
public class MVM_System_Frag extends Fragment {

    public static MVM_System_Adapter adapter;
    static RecyclerView rcv_apps;
    LinearLayoutManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rcv_apps = new RecyclerView(inflater.getContext());
        manager = new LinearLayoutManager(inflater.getContext());
        rcv_apps.setLayoutManager(manager);
        adapter = new MVM_System_Adapter(inflater.getContext(), MVM_List_Of_Apps.System_List);
        rcv_apps.setAdapter(adapter);
        manager.scrollToPositionWithOffset(MVM_Utill.pos1, MVM_Utill.top1);
        return rcv_apps;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is skipped while the screen is finishing, so whatever the leaving path set pos1 and
        // top1 to is not overwritten.
        if (!getActivity().isFinishing()) {
            MVM_Utill.pos1 = manager.findFirstVisibleItemPosition();
            View first = rcv_apps.getChildAt(0);
            MVM_Utill.top1 = first == null ? 0 : first.getTop();
        }
    }

    public static void filter(String text) {
        // Before the page has been created once, rcv_apps is null and the filter does nothing.
        if (rcv_apps != null) {
            adapter = new MVM_System_Adapter(rcv_apps.getContext(), MVM_Installed_Frag.matching(MVM_List_Of_Apps.System_List, text));
            rcv_apps.setAdapter(adapter);
        }
    }
}
