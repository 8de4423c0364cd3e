/*
 * Holds one app's icon, name, package, version, size and install time as plain public fields. The
 * search reads app_name directly. The three getters return the fields that the list's sort modes
 * order by: name, size and install time.
 */
package com.lf.modal;

import android.graphics.drawable.Drawable;

/**
 * One app of the phone, as the list screen reads it from the package manager.
 */
public class MVM_App_Modal {

    public Drawable app_icon;
    public String app_name, app_packagename, app_version;
    /**
     * Size is in bytes and install time is in epoch milliseconds; for example, a size of 1,572,864
     * is shown as 1.5 MB.
     */
    public long app_Size, app_Install_Time;

    public MVM_App_Modal(Drawable app_icon, String app_name, String app_packagename, String app_version, long app_Size, long app_Install_Time) {
        this.app_icon = app_icon;
        this.app_name = app_name;
        this.app_packagename = app_packagename;
        this.app_version = app_version;
        this.app_Size = app_Size;
        this.app_Install_Time = app_Install_Time;
    }

    public String getApp_name() {
        return app_name;
    }

    public long getApp_Size() {
        return app_Size;
    }

    public long getApp_Install_Time() {
        return app_Install_Time;
    }
}
