/*
 * Shows the details of one installed app and offers actions on it: check the store for a newer
 * version, list its granted permissions, share it, open its store page, launch it, or uninstall
 * it. The app is handed over through the static MVM_Utill.obj_modal_pass, which must be filled
 * before this screen starts. onCreate scales every view against a 1080x1920 reference screen. The
 * update check runs in the inner AsyncTask, and its result picks one of several dialogs.
 * Package-removed receivers are registered across the lifecycle callbacks, and leaving the screen
 * clears the shared static state and returns to MVM_List_Of_Apps.
 */
package com.seldavio.appupdatechecker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapters.MVM_Permision_Adapter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.Jsoup;

public class MVM_App_Details extends AppCompatActivity {


    ImageView img_back, img_icon;
    RelativeLayout main;
    LinearLayout layout_details, layout_top;
    TextView tv_app_name, tv_pm, tv_version, tv_size, tv_install;
    Typeface typeface;
    TextView tv_toolbar, tv_pm_title, tv_version_title, tv_size_title, tv_install_title;

    ImageView btn_check, btn_share_app, btn_rate_app,btn_launch,btn_uninstall;

    /**
     * Replaced by a fresh instance in each onResume, registered there, and unregistered in
     * onPause. The instance made in onCreate is never registered, because onResume always follows
     * onCreate and overwrites it first.
     */
    MVM_Uninstall_Package obj_broadcast;
    // Registered from onCreate to onDestroy, so a removal is seen while the system's uninstall
    // screen is on top of this one.
    MVM_Uninstall_Package obj_broadcast_created;
    /**
     * Written only by the update check: false when the fetched version equals the installed one or
     * is missing, true when they differ.
     */
    boolean update_app = false;
    /**
     * Taken from the launching intent's "which" extra, and 0 when there are no extras. Only 0 lets
     * onPostExecute compare versions; any other value always shows the no_update_sys text.
     */
    int which = 0;

    /**
     * Pixel size of the display, read once in onCreate. Every width is scaled as value *
     * screenwidth / 1080 and every height as value * screenheight / 1920, so the layout keeps its
     * proportions on any screen.
     */
    int screenwidth, screenheight;
    DisplayMetrics metrics;

    /**
     * Both are copied from the shared hand-off object. pck_name keys every action here (store URL,
     * launch, uninstall, permissions); it stays null when no object was handed over.
     */
    String version, pck_name;
    /**
     * versionName from PackageManager, compared against the scraped store text. It stays null if
     * the package is not installed.
     */
    String currentVersion;

    String app_name;
    ImageView btn_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvm_activity_app_details);
        // Keeps the display awake while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_back = findViewById(R.id.img_back);
        img_icon = findViewById(R.id.img_icon);

        main = findViewById(R.id.main);
        layout_details = findViewById(R.id.layout_details);
        layout_top = findViewById(R.id.layout_top);

        tv_toolbar = findViewById(R.id.tv_toolbar);
        tv_pm = findViewById(R.id.tv_pm);
        tv_app_name = findViewById(R.id.tv_app_name);
        tv_version = findViewById(R.id.tv_version);
        tv_size = findViewById(R.id.tv_size);
        tv_install = findViewById(R.id.tv_install);

        tv_pm_title = findViewById(R.id.tv_pm_title);
        tv_version_title = findViewById(R.id.tv_version_title);
        tv_size_title = findViewById(R.id.tv_size_title);
        tv_install_title = findViewById(R.id.tv_install_title);

        btn_check = findViewById(R.id.btn_check);
        btn_share_app = findViewById(R.id.btn_share_app);
        btn_rate_app = findViewById(R.id.btn_rate_app);
        btn_launch =  findViewById(R.id.btn_launch);
        btn_uninstall = findViewById(R.id.btn_uninstall);

        btn_permission = findViewById(R.id.btn_permission);

        // Loaded once and reused for the screen's labels and for every dialog built later.
        typeface = Typeface.createFromAsset(getAssets(), "font/font.ttf");

        tv_app_name.setTypeface(typeface);
        tv_pm.setTypeface(typeface);
        tv_version.setTypeface(typeface);
        tv_size.setTypeface(typeface);
        tv_install.setTypeface(typeface);

        tv_toolbar.setTypeface(typeface);
        tv_pm_title.setTypeface(typeface);
        tv_version_title.setTypeface(typeface);
        tv_size_title.setTypeface(typeface);
        tv_install_title.setTypeface(typeface);

        // Never registered here. It is set only so the null checks in the exit paths have an
        // object before onResume replaces it.
        obj_broadcast = new MVM_Uninstall_Package();
        try {

            // The filter needs the "package" data scheme because package-removed broadcasts carry
            // a package: URI as data, and a filter without a scheme does not match intents that
            // have data. Any failure to register is swallowed, which leaves the field
            // unregistered.
            obj_broadcast_created = new MVM_Uninstall_Package();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            registerReceiver(obj_broadcast_created, intentFilter);

        } catch (Exception e) {
        }

        ImageView img_divider = findViewById(R.id.img_divider);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
        // Worked example on a 720x1280 screen: width 379*720/1080 = 252 px after integer division,
        // height 2*1280/1920 = 1 px. The divider never drops to 0 px high unless the screen is
        // under 960 px tall.
        para.width = (screenwidth * 379) / 1080;
        para.height = (screenheight * 2) / 1920;
        para.gravity = Gravity.CENTER;
        img_divider.setLayoutParams(para);


        LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        imgparams.width = (screenwidth * 90) / 1080;
        imgparams.height = (screenheight * 90) / 1920;
        imgparams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(imgparams);


        // One LayoutParams object is set on all six buttons. View keeps the reference it is given,
        // so a later change to btnparams reaches every one of them. On a 1080-wide screen each
        // button is 474 px wide.
        LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_check.getLayoutParams();
        btnparams.width = (screenwidth * 474) / 1080;
        btnparams.height = (screenheight * 104) / 1920;
        btnparams.gravity = Gravity.CENTER;
        btn_check.setLayoutParams(btnparams);
        btn_permission.setLayoutParams(btnparams);
        btn_uninstall.setLayoutParams(btnparams);
        btn_rate_app.setLayoutParams(btnparams);
        btn_launch.setLayoutParams(btnparams);
        btn_share_app.setLayoutParams(btnparams);

        RelativeLayout.LayoutParams maindetailsparams = (RelativeLayout.LayoutParams) layout_details.getLayoutParams();
        maindetailsparams.width = (screenwidth * 1050) / 1080;
        maindetailsparams.height = (screenheight * 500) / 1920;
        // The BELOW rule is added to the params already inflated from XML, so layout_details stays
        // under layout_top whatever the computed height.
        maindetailsparams.addRule(RelativeLayout.BELOW, R.id.layout_top);
        layout_details.setLayoutParams(maindetailsparams);


        RelativeLayout.LayoutParams layouttopparams = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
        layouttopparams.width = (screenwidth * 1080) / 1080;
        layouttopparams.height = (screenheight * 400) / 1920;
        layouttopparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin scales with height too: 70 px on a 1920-tall screen, about 46 px on 1280.
        layouttopparams.setMargins(0, (screenheight * 70) / 1920, 0, 0);
        layout_top.setLayoutParams(layouttopparams);

        LinearLayout.LayoutParams iconparams = (LinearLayout.LayoutParams) img_icon.getLayoutParams();
        iconparams.width = (screenwidth * 207) / 1080;
        iconparams.height = (screenheight * 207) / 1920;
        iconparams.gravity = Gravity.CENTER;
        img_icon.setLayoutParams(iconparams);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so an intent with other extras but
            // no "which" gets the same mode as one with no extras.
            which = bundle.getInt("which");
        } else {
            which = 0;
        }

        // Without a handed-over object every label keeps its layout text and pck_name stays null,
        // so the action buttons then work with a null package name.
        if (MVM_Utill.obj_modal_pass != null) {
            pck_name = MVM_Utill.obj_modal_pass.app_packagename;
            app_name = MVM_Utill.obj_modal_pass.app_name;
            version = MVM_Utill.obj_modal_pass.app_version;

            try {
                // Flags 0 fetch only the basic info needed for versionName. A package removed
                // since the list was built throws NameNotFoundException, which skips both
                // currentVersion and the permission lookup.
                PackageInfo pInfo = getPackageManager().getPackageInfo(pck_name, 0);
                currentVersion = pInfo.versionName;

                // Called only once the package is known to exist. If it is skipped, permi_list
                // stays null and the permission dialog shows its no-permissions text.
                getPermissionsByPackageName(pck_name);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            tv_app_name.setText(MVM_Utill.obj_modal_pass.app_name);
            tv_version.setText(MVM_Utill.obj_modal_pass.app_version);
            tv_pm.setText(MVM_Utill.obj_modal_pass.app_packagename);
            // app_Size is a byte count formatted by getFileSize, for example 1536 becomes "1.5
            // KB".
            tv_size.setText(getFileSize(MVM_Utill.obj_modal_pass.app_Size));

            // Formats the stored install time in milliseconds with the device's default time zone
            // and locale.
            String install_date = getDate(MVM_Utill.obj_modal_pass.app_Install_Time, "MM/dd/yyyy hh:mm:ss");
            tv_install.setText(install_date);

            img_icon.setImageDrawable(MVM_Utill.obj_modal_pass.app_icon);
        }


        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap starts a new task. AsyncTask.execute queues tasks on its serial
                // executor, so repeated taps each show their own progress dialog in turn.
                if (isNetworkAvailable()) {
                    new AppUpdateChecker().execute();
                } else {
                    Snackbar.make(main, getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btn_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap. The transparent decor background lets the
                // rounded shapes of the layout show instead of the default dialog frame.
                final Dialog d_delete = new Dialog(MVM_App_Details.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.mvm_dialog_permission);

                LinearLayout main_permisision = d_delete.findViewById(R.id.main_permisision);
                ImageView btn_ok = d_delete.findViewById(R.id.btn_ok);

                TextView title = d_delete.findViewById(R.id.title);
                TextView tv_no_per = d_delete.findViewById(R.id.tv_no_per);

                RecyclerView rcv_permision = d_delete.findViewById(R.id.rcv_permision);

                title.setTypeface(typeface);
                tv_no_per.setTypeface(typeface);

                ImageView img_divider = findViewById(R.id.img_divider);
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
                para.width = (screenwidth * 379) / 1080;
                para.height = (screenheight * 2) / 1920;
                para.gravity = Gravity.CENTER;
                img_divider.setLayoutParams(para);

                // Scaled like the main screen: 891 of 1080 wide and 870 of 1920 tall, so on a
                // 720x1280 screen the box is 594x580 px.
                LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_permisision.getLayoutParams();
                mainlayoutparams.width = (screenwidth * 891) / 1080;
                mainlayoutparams.height = (screenheight * 870) / 1920;
                mainlayoutparams.gravity = Gravity.CENTER;
                main_permisision.setLayoutParams(mainlayoutparams);


                LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                btnparams.width = (screenwidth * 333) / 1080;
                btnparams.height = (screenheight * 108) / 1920;
                btnparams.gravity = Gravity.CENTER;
                btn_ok.setLayoutParams(btnparams);

                // A null array (package lookup failed) and an empty array (nothing granted) both
                // show the tv_no_per text instead of the list.
                if(permi_list!=null && permi_list.length>0){

                    tv_no_per.setVisibility(View.GONE);
                    rcv_permision.setVisibility(View.VISIBLE);

                    // The adapter receives the trimmed array, so the list shows exactly the
                    // granted permissions, in PackageManager's order.
                    rcv_permision.setAdapter(new MVM_Permision_Adapter(MVM_App_Details.this,permi_list));
                    rcv_permision.setLayoutManager(new LinearLayoutManager(MVM_App_Details.this));

                }else {
                    tv_no_per.setVisibility(View.VISIBLE);
                    rcv_permision.setVisibility(View.GONE);
                }

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_delete.dismiss();
                    }
                });

                d_delete.show();

            }
        });
        btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is three lines: the download label, the app name, and the store
                // link text with the package name appended.
                String shareBody = getResources().getString(R.string.download) + "\n" + app_name + "\n" +
                        getResources().getString(R.string.share_app_link) + pck_name;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_app_using)));

            }
        });
        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The package name is appended directly to the rate_app_link string. When no
                    // installed activity can open the URI, startActivity throws and the catch
                    // shows the google_play_app message.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + pck_name);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        btn_launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getLaunchIntentForPackage returns null for a package with no launcher activity
                // or one no longer installed, which leads to the toast.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pck_name);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    Toast.makeText(MVM_App_Details.this, "Package not found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The package name is stored in shared static state before the system
                    // uninstall screen opens, so code running later can tell which package was
                    // being removed. ACTION_DELETE with a package: URI asks the system to confirm
                    // removal.
                    MVM_Utill.pm_details = pck_name;
                    Intent i = new Intent(Intent.ACTION_DELETE);
                    i.setData(Uri.parse("package:" + pck_name));

                    startActivity(i);

                } catch (Exception e) {


                }

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the hand-off so a later details screen cannot pick up this app by
                // mistake.
                MVM_Utill.obj_modal_pass = null;
                MVM_Utill.pm_details = null;

                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the catch absorbs that case.
                    if (obj_broadcast != null) {
                        unregisterReceiver(obj_broadcast);
                    }
                } catch (Exception e) {

                }

                // The list screen is started explicitly and this one finished, instead of just
                // returning to whatever is below in the back stack.
                Intent obj = new Intent(MVM_App_Details.this, MVM_List_Of_Apps.class);
                startActivity(obj);
                finish();
            }
        });
    }

    /**
     * Converts a byte count to the largest 1024-based unit whose value is at least 1. Zero and
     * negative sizes return "0" without a unit, which also keeps log10 from getting a non-positive
     * argument.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The integer part of log base 1024 picks the unit. Example 1536: log10(1536)/log10(1024)
        // ≈ 1.06, giving 1 and "KB"; for 1023 it is ≈ 0.9999, giving 0 and "B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal: 1536 gives "1.5 KB", 1048576
        // gives "1 MB", 1023 gives "1,023 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the steps below still clear the
        // shared state and open the list screen.
        super.onBackPressed();

        MVM_Utill.obj_modal_pass = null;
        MVM_Utill.pm_details = null;

        try {
            if (obj_broadcast != null) {
                unregisterReceiver(obj_broadcast);
            }
        } catch (Exception e) {

        }

        Intent obj = new Intent(MVM_App_Details.this, MVM_List_Of_Apps.class);
        startActivity(obj);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared state here as well, so a destroy from any path leaves no stale app
        // behind.
        super.onDestroy();

        MVM_Utill.obj_modal_pass = null;
        MVM_Utill.pm_details = null;

        try {
            // Normally onPause has already unregistered this receiver, so this call throws
            // IllegalArgumentException and the empty catch absorbs it.
            if (obj_broadcast != null) {
                unregisterReceiver(obj_broadcast);
            }
        } catch (Exception e) {

        }
        try {
            // The receiver registered in onCreate is unregistered only here, matching its lifetime
            // to the activity's.
            unregisterReceiver(obj_broadcast_created);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume and is paired with the unregister in onPause, so at
        // most one resume-time receiver is registered at once.
        try {

            // A fresh receiver is registered on every resume and unregistered in onPause, beside
            // obj_broadcast_created.
            obj_broadcast = new MVM_Uninstall_Package();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            registerReceiver(obj_broadcast, intentFilter);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause keeps the resume-time registration balanced; a second unregister
        // of the same object elsewhere throws and is swallowed there.
        try {
            if (obj_broadcast != null) {
                unregisterReceiver(obj_broadcast);
            }
        } catch (Exception e) {

        }
    }

    /**
     * True only when a default network exists and reports connected. getActiveNetworkInfo returns
     * null with no default network, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so only doInBackground may do the network call and only the other two may touch views and
     * dialogs.
     */
    public class AppUpdateChecker extends AsyncTask<Void, Void, String> {

        /**
         * Set only by a successful scrape; otherwise it stays null, which onPostExecute treats as
         * a missing version.
         */
        String newVersion;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so it stays until onPostExecute dismisses it, and the user cannot
            // start other actions meanwhile.
            pd = new ProgressDialog(MVM_App_Details.this);
            pd.setMessage("Checking Update");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Selects every htlgb element inside an hAyfc element and takes the eighth match
            // (index 7), keeping only its own text, not its children's. Fewer than eight matches
            // throws IndexOutOfBoundsException. The request waits up to 30000 ms, that is 30 s,
            // and sends a fixed desktop browser user agent and referrer.
            try {
                // Scrapes the version text from the app's Play Store page. The system property
                // store.details.url points it at another store, such as the stand-in in stubs/.
                newVersion = Jsoup.connect(System.getProperty("store.details.url", "https://play.google.com/store/apps/details?id=") + pck_name + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb").get(7)
                        .ownText();

            } catch (IOException | IndexOutOfBoundsException e) {
                // Only the stack trace is printed; the caller sees nothing but the null result.
                e.printStackTrace();
            }
            // When the request fails or the page has no version in that place, newVersion stays
            // null and is returned as null.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            // A screen destroyed meanwhile, as by turning the phone, has lost the dialog's window.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (pd != null) {
                pd.dismiss();
            }

            // Logged at error level; "" + null gives the text "null" when a value is missing.
            Log.e("version", "" + onlineVersion);
            Log.e("last", "" + currentVersion);
            Log.e("pack", "" + pck_name);

            if (which == 0) {

                if (onlineVersion != null) {
                    // An exact string match. "1.0" against "1.00" is not equal and goes to the
                    // numeric branch, where parts 1 and 0 against 1 and 00 compare equal, so the
                    // no-update dialog from that branch shows instead.
                    if (onlineVersion.equals(currentVersion)) {
                        update_app = false;

                        final Dialog d_delete = new Dialog(MVM_App_Details.this);
                        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        d_delete.setContentView(R.layout.mvm_dialog_no_update);

                        LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                        ImageView btn_ok = d_delete.findViewById(R.id.btn_ok);
                        ImageView img_divider = d_delete.findViewById(R.id.img_divider);
                        TextView tv_update_desc = d_delete.findViewById(R.id.tv_update_desc);
                        TextView title = d_delete.findViewById(R.id.title);

                        title.setTypeface(typeface);
                        tv_update_desc.setTypeface(typeface);

                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
                        para.width = (screenwidth * 379) / 1080;
                        para.height = (screenheight * 2) / 1920;
                        para.gravity = Gravity.CENTER;
                        img_divider.setLayoutParams(para);

                        LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                        mainlayoutparams.width = (screenwidth * 713) / 1080;
                        mainlayoutparams.height = (screenheight * 456) / 1920;
                        mainlayoutparams.gravity = Gravity.CENTER;
                        main_delete.setLayoutParams(mainlayoutparams);


                        LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                        btnparams.width = (screenwidth * 333) / 1080;
                        btnparams.height = (screenheight * 138) / 1920;
                        btnparams.gravity = Gravity.CENTER;
                        btn_ok.setLayoutParams(btnparams);

                        // Only this dialog and the two in the null and other-mode branches set the
                        // description text and typeface; the numeric branch's no-update dialog
                        // leaves the layout's own text.
                        tv_update_desc.setText(getResources().getString(R.string.no_update));

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d_delete.dismiss();
                            }
                        });

                        d_delete.show();

                    } else {
                        // Set before the numeric check, so it stays true even when the comparison
                        // finds the installed version newer.
                        update_app = true;
                        try {
                            // The version strings differ, so they are compared as numbers, the
                            // part before the dot first, so "1.9" against "1.10" shows the update
                            // dialog. A string that is not a single float, such as "1.2.3", or a
                            // missing installed version makes Float.valueOf throw, and control
                            // jumps to the catch below.
                            Float.valueOf(currentVersion);
                            Float.valueOf(onlineVersion);
                            // Appending ".0" guarantees index 1 exists. "2" becomes ["2","0"] and
                            // "3" becomes ["3","0"], so whole < 0 and the update dialog shows. A
                            // third dotted part is never compared. Integer.valueOf fails on parts
                            // such as "1e5", and control jumps to the catch.
                            String[] installed = (currentVersion + ".0").split("\\.");
                            String[] online = (onlineVersion + ".0").split("\\.");
                            int whole = Integer.valueOf(installed[0]).compareTo(Integer.valueOf(online[0]));
                            // && binds tighter than ||, so the second part applies only when the
                            // whole numbers are equal. Example: installed "1.10" against online
                            // "1.9" gives whole 0, and 10 < 9 is false, so the no-update dialog
                            // shows.
                            if (whole < 0 || whole == 0 && Integer.valueOf(installed[1]) < Integer.valueOf(online[1])) {

                                final Dialog d_delete = new Dialog(MVM_App_Details.this);
                                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                                // Offers to open the store page; the yes and no buttons share one
                                // LayoutParams object.
                                d_delete.setContentView(R.layout.mvm_dialog_update);

                                LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                                final ImageView btn_yes = d_delete.findViewById(R.id.img_yes);
                                final ImageView btn_no = d_delete.findViewById(R.id.img_no);
                                LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                                mainlayoutparams.width = (screenwidth * 713) / 1080;
                                mainlayoutparams.height = (screenheight * 456) / 1920;
                                mainlayoutparams.gravity = Gravity.CENTER;
                                main_delete.setLayoutParams(mainlayoutparams);

                                LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_yes.getLayoutParams();
                                btnparams.width = (screenwidth * 333) / 1080;
                                btnparams.height = (screenheight * 108) / 1920;
                                btnparams.gravity = Gravity.CENTER;
                                btn_yes.setLayoutParams(btnparams);
                                btn_no.setLayoutParams(btnparams);

                                btn_yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Dismissed before startActivity so the dialog does not
                                        // linger over the store screen; a launch failure is
                                        // silently ignored.
                                        d_delete.dismiss();

                                        try {

                                            Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + pck_name);
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(goToMarket);

                                        } catch (Exception e) {

                                        }

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        d_delete.dismiss();
                                    }
                                });


                                d_delete.show();

                            } else {

                                // Reached when the installed version is the same as or newer than
                                // the store's. No description text or typeface is set, so the
                                // layout's own text shows.
                                final Dialog d_delete = new Dialog(MVM_App_Details.this);
                                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                                d_delete.setContentView(R.layout.mvm_dialog_no_update);

                                LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                                ImageView btn_ok = d_delete.findViewById(R.id.btn_ok);

                                LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                                mainlayoutparams.width = (screenwidth * 713) / 1080;
                                mainlayoutparams.height = (screenheight * 456) / 1920;
                                mainlayoutparams.gravity = Gravity.CENTER;
                                main_delete.setLayoutParams(mainlayoutparams);

                                LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                                btnparams.width = (screenwidth * 333) / 1080;
                                btnparams.height = (screenheight * 108) / 1920;
                                btnparams.gravity = Gravity.CENTER;
                                btn_ok.setLayoutParams(btnparams);

                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        d_delete.dismiss();
                                    }
                                });

                                d_delete.show();
                            }
                        } catch (Exception e) {

                            // Reached when the numeric parse fails. Without any dialog, the store
                            // page opens directly, and a failure to open it is ignored.
                            try {

                                Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + pck_name);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);

                            } catch (Exception e1) {
                            }
                        }
                    }
                } else {
                    // The fetch failed or the page lacked the element at index 7.
                    update_app = false;
                    if (which == 1) {

                        final Dialog d_delete = new Dialog(MVM_App_Details.this);
                        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        d_delete.setContentView(R.layout.mvm_dialog_no_update);

                        LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                        ImageView btn_ok = d_delete.findViewById(R.id.btn_ok);
                        ImageView img_divider = d_delete.findViewById(R.id.img_divider);
                        TextView title = d_delete.findViewById(R.id.title);
                        TextView tv_update_desc = d_delete.findViewById(R.id.tv_update_desc);

                        title.setTypeface(typeface);
                        tv_update_desc.setTypeface(typeface);

                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
                        para.width = (screenwidth * 379) / 1080;
                        para.height = (screenheight * 2) / 1920;
                        para.gravity = Gravity.CENTER;
                        img_divider.setLayoutParams(para);

                        LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                        mainlayoutparams.width = (screenwidth * 713) / 1080;
                        mainlayoutparams.height = (screenheight * 456) / 1920;
                        mainlayoutparams.gravity = Gravity.CENTER;
                        main_delete.setLayoutParams(mainlayoutparams);

                        LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                        btnparams.width = (screenwidth * 333) / 1080;
                        btnparams.height = (screenheight * 108) / 1920;
                        btnparams.gravity = Gravity.CENTER;
                        btn_ok.setLayoutParams(btnparams);

                        tv_update_desc.setText(getResources().getString(R.string.no_update_sys));

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d_delete.dismiss();
                            }
                        });

                        d_delete.show();


                    } else {

                        // With the mode at 0 and no online version, the user sees the unpulished
                        // text.
                        final Dialog d_delete = new Dialog(MVM_App_Details.this);
                        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        d_delete.setContentView(R.layout.mvm_dialog_no_update);

                        LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                        ImageView btn_ok =   d_delete.findViewById(R.id.btn_ok);
                        ImageView img_divider =  d_delete.findViewById(R.id.img_divider);
                        TextView title =  d_delete.findViewById(R.id.title);
                        TextView tv_update_desc = d_delete.findViewById(R.id.tv_update_desc);

                        title.setTypeface(typeface);
                        tv_update_desc.setTypeface(typeface);

                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
                        para.width = (screenwidth * 379) / 1080;
                        para.height = (screenheight * 2) / 1920;
                        para.gravity = Gravity.CENTER;
                        img_divider.setLayoutParams(para);

                        LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                        mainlayoutparams.width = (screenwidth * 713) / 1080;
                        mainlayoutparams.height = (screenheight * 456) / 1920;
                        mainlayoutparams.gravity = Gravity.CENTER;
                        main_delete.setLayoutParams(mainlayoutparams);

                        LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                        btnparams.width = (screenwidth * 333) / 1080;
                        btnparams.height = (screenheight * 108) / 1920;
                        btnparams.gravity = Gravity.CENTER;
                        btn_ok.setLayoutParams(btnparams);

                        tv_update_desc.setText(getResources().getString(R.string.unpulished));

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d_delete.dismiss();
                            }
                        });

                        d_delete.show();
                    }
                }

            } else {
                // Any mode other than 0 shows no_update_sys whatever the fetched version was, so
                // the network result is ignored here.
                final Dialog d_delete = new Dialog(MVM_App_Details.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.mvm_dialog_no_update);

                LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
                ImageView btn_ok =   d_delete.findViewById(R.id.btn_ok);
                ImageView img_divider =  d_delete.findViewById(R.id.img_divider);
                TextView title =  d_delete.findViewById(R.id.title);
                TextView tv_update_desc = d_delete.findViewById(R.id.tv_update_desc);

                title.setTypeface(typeface);
                tv_update_desc.setTypeface(typeface);

                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
                para.width = (screenwidth * 379) / 1080;
                para.height = (screenheight * 2) / 1920;
                para.gravity = Gravity.CENTER;
                img_divider.setLayoutParams(para);

                LinearLayout.LayoutParams mainlayoutparams = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                mainlayoutparams.width = (screenwidth * 713) / 1080;
                mainlayoutparams.height = (screenheight * 456) / 1920;
                mainlayoutparams.gravity = Gravity.CENTER;
                main_delete.setLayoutParams(mainlayoutparams);

                LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                btnparams.width = (screenwidth * 333) / 1080;
                btnparams.height = (screenheight * 108) / 1920;
                btnparams.gravity = Gravity.CENTER;
                btn_ok.setLayoutParams(btnparams);

                tv_update_desc.setText(getResources().getString(R.string.no_update_sys));

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_delete.dismiss();
                    }
                });

                d_delete.show();
            }
        }
    }

    /**
     * Formats a millisecond timestamp with the given pattern. SimpleDateFormat uses the default
     * locale and the Calendar the default time zone. A new formatter is made per call, since
     * SimpleDateFormat objects are not thread-safe.
     */
    public static String getDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Filled by getPermissionsByPackageName with numbered lines such as "1.
     * android.permission.INTERNET", one for each granted permission.
     */
    StringBuilder builder;
    /**
     * Granted permission names for the shown package. It stays null until a lookup succeeds and is
     * read by the permission dialog.
     */
    String permi_list[];

    /**
     * Fetches the package with GET_PERMISSIONS and keeps only the requested permissions whose
     * grant flag is set. It fills both builder and permi_list; any exception is swallowed and
     * leaves permi_list as it was.
     */
    public void getPermissionsByPackageName(String packageName) {
        builder = new StringBuilder();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // count is 1-based for the numbered text, so count - 1 is the next free slot in
            // permi_list and, after the loop, the number of granted permissions.
            int count = 1;
            // Sized for the worst case where every requested permission is granted. If the package
            // requests none, requestedPermissions can be null, and the exception goes to the
            // catch.
            permi_list = new String[info.requestedPermissions.length];
            for (int p = 0; p < info.requestedPermissions.length; p++) {
                // requestedPermissionsFlags is parallel to requestedPermissions, so index p refers
                // to the same permission in both arrays.
                if ((info.requestedPermissionsFlags[p] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    String permission = info.requestedPermissions[p];
                    builder.append(count + ". " + permission + "\n");
                    permi_list[count - 1] = permission;
                    count++;
                }
            }
            // Trims the unused tail. Example: 5 requested and 3 granted leaves count at 4, and the
            // copy has length 3 with no trailing nulls.
            permi_list = java.util.Arrays.copyOf(permi_list, count - 1);

        } catch (Exception e) {
        }


    }
}
