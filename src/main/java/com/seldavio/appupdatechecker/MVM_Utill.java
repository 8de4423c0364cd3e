/*
 * A static holder for values shared between screens, plus helpers to show and hide the soft
 * keyboard. pm_details is the package name that MVM_Uninstall_Package compares against removed
 * packages.
 */
package com.seldavio.appupdatechecker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lf.modal.MVM_App_Modal;

public class MVM_Utill {
    public static int pos,sort_num=1;
    public static int tab;
    public static String pm_details=null;
    public static MVM_App_Modal obj_modal_pass;
    public static int top=0,pos1=0,top1=0;

    /**
     * A null target does nothing. For an EditText, the cursor is moved to the end of its text
     * before input is requested.
     */
    public static void showKeyBoard(View target) {
        if (target != null) {
            if (target instanceof EditText) {
                ((EditText) target).setSelection(((EditText) target).length());
            }
            InputMethodManager mgr = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyBoard(View target) {
        if (target != null) {
            InputMethodManager mgr = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is done by window token, so the target must be attached to a window for this
            // to have any effect.
            mgr.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
