package com.lf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.adapters.MVM_Installed_Adapter;
import com.lf.modal.MVM_App_Modal;
import com.seldavio.appupdatechecker.MVM_List_Of_Apps;
import com.seldavio.appupdatechecker.MVM_Utill;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the list screen: the user's apps, MVM_List_Of_Apps.Install_List.
 */
public class MVM_Installed_Frag extends Fragment {

    /**
     * Static, so that the list screen can refresh the rows after sorting Install_List in place.
     */
    public static MVM_Installed_Adapter adapter;
    static RecyclerView rcv_apps;
    LinearLayoutManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rcv_apps = new RecyclerView(inflater.getContext());
        manager = new LinearLayoutManager(inflater.getContext());
        rcv_apps.setLayoutManager(manager);
        adapter = new MVM_Installed_Adapter(inflater.getContext(), MVM_List_Of_Apps.Install_List);
        rcv_apps.setAdapter(adapter);
        // Coming back from a details screen starts a new list screen, which opens where the old
        // one was.
        manager.scrollToPositionWithOffset(MVM_Utill.pos, MVM_Utill.top);
        return rcv_apps;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The back path resets pos and top and finishes the screen, so only a screen that stays
        // open keeps its place.
        if (!getActivity().isFinishing()) {
            MVM_Utill.pos = manager.findFirstVisibleItemPosition();
            View first = rcv_apps.getChildAt(0);
            MVM_Utill.top = first == null ? 0 : first.getTop();
        }
    }

    /**
     * Shows only the apps whose name holds the text, ignoring case; null or "" shows them all.
     */
    public static void filter(String text) {
        if (rcv_apps != null) {
            adapter = new MVM_Installed_Adapter(rcv_apps.getContext(), matching(MVM_List_Of_Apps.Install_List, text));
            rcv_apps.setAdapter(adapter);
        }
    }

    static List<MVM_App_Modal> matching(List<MVM_App_Modal> apps, String text) {
        if (text == null || text.isEmpty()) {
            return apps;
        }
        List<MVM_App_Modal> found = new ArrayList<MVM_App_Modal>();
        for (MVM_App_Modal app : apps) {
            if (app.app_name.toLowerCase().contains(text.toLowerCase())) {
                found.add(app);
            }
        }
        return found;
    }
}
