/*
 * Lists the apps that have a launcher entry in two swipeable tabs, user apps and system apps, with
 * a sort dialog and a search bar that is revealed over the toolbar. onCreate sizes views against a
 * 1080×1920 reference layout, wires the listeners and starts LoadApps. LoadApps calls getApp_List
 * on a worker thread to refill the static Install_List and System_List, then builds the pager
 * adapter on the UI thread. The sort methods reorder those shared lists in place and notify the
 * fragments' static adapters. MVM_Utill's static tab and sort_num carry the chosen tab and sort
 * mode, and both back paths reset them before opening MVM_MainActivity.
 */
package com.seldavio.appupdatechecker;

import android.animation.Animator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.adapters.MVM_VP_Adapter;
import com.lf.animation.MVM_ViewAnimationUtils;
import com.lf.fragments.MVM_Installed_Frag;
import com.lf.fragments.MVM_System_Frag;
import com.lf.modal.MVM_App_Modal;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Search, sort and tab selection only work on lists that LoadApps has filled, so most handlers
 * assume the first load has already finished.
 */
public class MVM_List_Of_Apps extends AppCompatActivity {

    LinearLayout main, layout_tab;
    LinearLayout layout_name_asc, layout_name_desc, layout_size_asc, layout_size_desc, layout_date_asc, layout_date_desc;
    ImageView img_btn_name_asc, img_btn_name_desc, img_btn_size_desc, img_btn_size_asc, img_btn_date_desc, img_btn_date_asc;
    ImageView img_back, img_sort, img_search, img_system, img_installed;
    Toolbar toolbar;
    Toolbar searchToolBar;
    AppBarLayout appBar;
    ViewPager pager;
    PackageManager pm;
    /**
     * Static, so the list is shared across activity instances; getApp_List clears and refills it
     * with apps lacking FLAG_SYSTEM, and the sort methods reorder it in place rather than
     * replacing it.
     */
    public static List<MVM_App_Modal> Install_List = new ArrayList<MVM_App_Modal>();
    /**
     * Filled by getApp_List with the apps whose ApplicationInfo has FLAG_SYSTEM set; reordered in
     * place by sort_System_Apps.
     */
    public static List<MVM_App_Modal> System_List = new ArrayList<MVM_App_Modal>();
    MVM_VP_Adapter adapter;
    EditText searchEditText;
    /**
     * Places the reveal centre 2.5 slots of R.dimen.dp48 from the toolbar's right edge; if that
     * dimension were 144 px on a 1080 px wide toolbar, x = 1080 - 144 * 2.5 = 720.
     */
    float positionFromRight = 2.0f;
    DisplayMetrics metrics;
    /**
     * Raw pixel size of the display, used to scale each hard-coded size from the 1080×1920
     * reference.
     */
    int screenheight, screenwidth;
    View searchAppBarLayout;
    Drawable drawable;
    /**
     * Scratch fields overwritten for each app inside getApp_List on the worker thread; afterwards
     * they hold only the values of the last app processed.
     */
    PackageInfo pInfo = null;
    String version;
    public long app_Install_Time;
    EditText et_name;

    TextView tv_toolbar;
    Typeface typeface;
    public long app_Size;
    /**
     * Replaced wholesale by the query result in getApp_List, so the clear() there only empties the
     * previous instance.
     */
    List<ResolveInfo> installed_appList = new ArrayList<>();
    List<MVM_App_Modal> sort_list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvm_layout_app_revellayout);
        // Keeps the display on for as long as this window is shown, including during the app scan.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_back = findViewById(R.id.img_back);
        img_sort = findViewById(R.id.img_sort);
        img_search = findViewById(R.id.img_search);
        img_system = findViewById(R.id.img_system);
        img_installed = findViewById(R.id.img_installed);
        tv_toolbar = findViewById(R.id.tv_toolbar);

        appBar = findViewById(R.id.appBarLayout);
        searchAppBarLayout = findViewById(R.id.layout_appbar_search);
        toolbar = findViewById(R.id.toolbar);
        searchToolBar = findViewById(R.id.toolbar_search);
        searchEditText = findViewById(R.id.editText_search);
        pager = findViewById(R.id.pager);
        layout_tab = findViewById(R.id.layout_tab);

        typeface = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        tv_toolbar.setTypeface(typeface);
        searchEditText.setTypeface(typeface);


        // Multiplying before dividing keeps the integer maths exact enough, since 90 / 1080 alone
        // would be 0. On a 720×1280 screen the icon becomes 90*720/1080 = 60 by 90*1280/1920 = 60
        // px.
        LinearLayout.LayoutParams img_back_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        img_back_params.width = 90 * (screenwidth) / 1080;
        img_back_params.height = 90 * (screenheight) / 1920;
        img_back_params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(img_back_params);
        // The same LayoutParams instance is shared by all three icons, so any later change to it
        // resizes all three.
        img_sort.setLayoutParams(img_back_params);
        img_search.setLayoutParams(img_back_params);


        ViewGroup.LayoutParams layout_tab_params = layout_tab.getLayoutParams();
        layout_tab_params.width = screenwidth * 1080 / 1080;
        // On a 720×1280 screen the tab row is 135*1280/1920 = 90 px tall; showSearchBar later
        // slides by this measured height.
        layout_tab_params.height = 135 * (screenheight) / 1920;
        layout_tab.setLayoutParams(layout_tab_params);

        LinearLayout.LayoutParams img_installed_params = (LinearLayout.LayoutParams) img_installed.getLayoutParams();
        // On 720×1280 each tab image is 474*720/1080 = 316 by 104*1280/1920 = 69 px, the fraction
        // being truncated by integer division.
        img_installed_params.width = 474 * (screenwidth) / 1080;
        img_installed_params.height = 104 * (screenheight) / 1920;
        img_installed_params.gravity = Gravity.CENTER;
        img_installed.setLayoutParams(img_installed_params);
        img_system.setLayoutParams(img_installed_params);

        // Taps only set the page; the pressed and unpressed images are swapped by onPageSelected,
        // so swipes and taps share one path.
        img_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MVM_Utill.tab = 1;
                pager.setCurrentItem(1);
            }
        });
        img_installed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MVM_Utill.tab = 0;
                pager.setCurrentItem(0);
            }
        });
        // Restores the tab kept in MVM_Utill from earlier use. The pager gets its adapter only in
        // LoadApps.onPostExecute, which repeats this selection once pages exist.
        if (MVM_Utill.tab == 0) {
            img_installed.setImageResource(R.drawable.installed_press);
            img_system.setImageResource(R.drawable.system_unpress);
            pager.setCurrentItem(0);
        } else if (MVM_Utill.tab == 1) {
            img_installed.setImageResource(R.drawable.installed_unpress);
            img_system.setImageResource(R.drawable.system_press);
            pager.setCurrentItem(1);
        }

        // Runs asynchronously; onCreate returns while the non-cancelable progress dialog blocks
        // input until the lists are ready.
        new LoadApps().execute();

        // The search bar starts hidden, and its navigation icon closes it with the same animation
        // as the back paths.
        if (searchToolBar != null) {
            searchToolBar.setNavigationIcon(R.drawable.back_press);
            searchAppBarLayout.setVisibility(View.GONE);
            searchToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSearchBar(positionFromRight);
                }
            });
        }

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBar(positionFromRight);
            }
        });

        // Each keystroke filters only the tab selected in MVM_Utill.tab; tab 0 is the user apps,
        // and any other value routes to the system tab.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (MVM_Utill.tab == 0) {
                    MVM_Installed_Frag.filter(charSequence.toString());
                } else {
                    MVM_System_Frag.filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Keeps MVM_Utill.tab and the tab images in step with the visible page, whether it changed
        // by a swipe or by a tap.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    MVM_Utill.tab = 0;
                    img_installed.setImageResource(R.drawable.installed_press);
                    img_system.setImageResource(R.drawable.system_unpress);
                } else if (i == 1) {
                    MVM_Utill.tab = 1;
                    img_installed.setImageResource(R.drawable.installed_unpress);
                    img_system.setImageResource(R.drawable.system_press);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // An open search bar is closed first. Otherwise the shared state is reset to
        // name-ascending sort (1) and the first tab, then MVM_MainActivity is opened and this
        // activity finished.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchAppBarLayout.getVisibility() == View.VISIBLE) {
                    hideSearchBar(positionFromRight);
                } else {
                    MVM_Utill.sort_num = 1;
                    MVM_Utill.pos =0;
                    MVM_Utill.top =0;
                    MVM_Utill.tab = 0;
                    Intent main=new Intent(MVM_List_Of_Apps.this,MVM_MainActivity.class);
                    startActivity(main);
                    finish();
                }
            }
        });

        // A new dialog is built and sized on every tap, so the radio images always start from the
        // layout's defaults and only the current mode is marked.
        img_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Dialog d_sort = new Dialog(MVM_List_Of_Apps.this);
                d_sort.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent decor lets the dialog layout's own background and shape show
                // instead of the default window frame.
                d_sort.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sort.setContentView(R.layout.mvm_dialog_sort);
                layout_name_asc = d_sort.findViewById(R.id.layout_by_name_asc);
                layout_name_desc = d_sort.findViewById(R.id.layout_by_name_desc);
                layout_size_asc = d_sort.findViewById(R.id.layout_by_size_asc);
                layout_size_desc = d_sort.findViewById(R.id.layout_by_size_desc);
                layout_date_asc = d_sort.findViewById(R.id.layout_by_date_asc);
                layout_date_desc = d_sort.findViewById(R.id.layout_by_date_desc);
                final TextView tv_name_asc = d_sort.findViewById(R.id.tv_name_asc);
                final TextView tv_name_desc = d_sort.findViewById(R.id.tv_name_desc);
                final TextView tv_size_asc = d_sort.findViewById(R.id.tv_size_asc);
                final TextView tv_size_desc = d_sort.findViewById(R.id.tv_size_desc);
                final TextView tv_date_desc = d_sort.findViewById(R.id.tv_date_desc);
                final TextView tv_date_asc = d_sort.findViewById(R.id.tv_date_asc);

                tv_name_asc.setTypeface(typeface);
                tv_name_desc.setTypeface(typeface);
                tv_size_asc.setTypeface(typeface);
                tv_size_desc.setTypeface(typeface);
                tv_date_desc.setTypeface(typeface);
                tv_date_asc.setTypeface(typeface);

                // Each row is 903×100 on the reference screen; on 720×1280 that is 602 by 66 px.
                // One params object is shared by all six rows.
                LinearLayout.LayoutParams layout_asc_params = (LinearLayout.LayoutParams) layout_name_asc.getLayoutParams();
                layout_asc_params.width = 903 * (screenwidth) / 1080;
                layout_asc_params.height = 100 * (screenheight) / 1920;
                layout_asc_params.gravity = Gravity.CENTER;
                layout_name_asc.setLayoutParams(layout_asc_params);
                layout_name_desc.setLayoutParams(layout_asc_params);
                layout_size_asc.setLayoutParams(layout_asc_params);
                layout_size_desc.setLayoutParams(layout_asc_params);
                layout_date_asc.setLayoutParams(layout_asc_params);
                layout_date_desc.setLayoutParams(layout_asc_params);

                main = d_sort.findViewById(R.id.main);
                img_btn_name_asc = d_sort.findViewById(R.id.img_btn_name_asc);
                img_btn_name_desc = d_sort.findViewById(R.id.img_btn_name_desc);
                img_btn_size_asc = d_sort.findViewById(R.id.img_btn_size_asc);
                img_btn_size_desc = d_sort.findViewById(R.id.img_btn_size_desc);
                img_btn_date_asc = d_sort.findViewById(R.id.img_btn_date_asc);
                img_btn_date_desc = d_sort.findViewById(R.id.img_btn_date_desc);


                // The dialog root is 903×947 in reference pixels, which is 602 by 631 px on a
                // 720×1280 screen.
                ViewGroup.LayoutParams layout_sort_params = main.getLayoutParams();
                layout_sort_params.width = screenwidth * 903 / 1080;
                layout_sort_params.height = 947 * (screenheight) / 1920;
                main.setLayoutParams(layout_sort_params);

                LinearLayout.LayoutParams img_sort_params = (LinearLayout.LayoutParams) img_btn_name_asc.getLayoutParams();
                img_sort_params.width = 61 * (screenwidth) / 1080;
                img_sort_params.height = 61 * (screenheight) / 1920;
                img_sort_params.gravity = Gravity.CENTER;
                img_btn_name_asc.setLayoutParams(img_sort_params);
                img_btn_name_desc.setLayoutParams(img_sort_params);
                img_btn_size_desc.setLayoutParams(img_sort_params);
                img_btn_size_asc.setLayoutParams(img_sort_params);
                img_btn_date_desc.setLayoutParams(img_sort_params);
                img_btn_date_asc.setLayoutParams(img_sort_params);

                // Modes 1 to 6 map to name, size and install date, each ascending then descending;
                // a value outside 1..6 leaves every radio unmarked.
                int sort_num = MVM_Utill.sort_num;
                if (sort_num == 1) {
                    img_btn_name_asc.setImageResource(R.drawable.radio_presed);
                } else if (sort_num == 2) {
                    img_btn_name_desc.setImageResource(R.drawable.radio_presed);
                } else if (sort_num == 3) {
                    img_btn_size_asc.setImageResource(R.drawable.radio_presed);
                } else if (sort_num == 4) {
                    img_btn_size_desc.setImageResource(R.drawable.radio_presed);
                } else if (sort_num == 5) {
                    img_btn_date_asc.setImageResource(R.drawable.radio_presed);
                } else if (sort_num == 6) {
                    img_btn_date_desc.setImageResource(R.drawable.radio_presed);
                }
                // Reapplies the stored mode to the user-app list when the dialog opens, so the
                // list matches the mode being shown.
                sort_Installed_Apps(Install_List, sort_num);

                if (MVM_Installed_Frag.adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Each radio follows the same steps: store the mode globally, mark it, sort both
                // lists with that mode so the tabs stay in the same order, then close the dialog.
                img_btn_name_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MVM_Utill.sort_num = 1;
                        img_btn_name_asc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 1);
                        sort_System_Apps(System_List, 1);
                        d_sort.dismiss();

                    }
                });

                img_btn_name_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MVM_Utill.sort_num = 2;
                        img_btn_name_desc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 2);
                        sort_System_Apps(System_List, 2);
                        d_sort.dismiss();

                    }
                });

                img_btn_size_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MVM_Utill.sort_num = 3;
                        img_btn_size_asc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 3);
                        sort_System_Apps(System_List, 3);
                        d_sort.dismiss();
                    }
                });

                img_btn_size_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MVM_Utill.sort_num = 4;
                        img_btn_size_desc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 4);
                        sort_System_Apps(System_List, 4);
                        d_sort.dismiss();

                    }
                });
                img_btn_date_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MVM_Utill.sort_num = 5;
                        img_btn_date_asc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 5);
                        sort_System_Apps(System_List, 5);
                        d_sort.dismiss();
                    }
                });
                img_btn_date_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MVM_Utill.sort_num = 6;
                        img_btn_date_desc.setImageResource(R.drawable.radio_presed);
                        sort_Installed_Apps(Install_List, 6);
                        sort_System_Apps(System_List, 6);
                        d_sort.dismiss();
                    }
                });

                // The dialog closes through the radio handlers or a normal cancel; a cancel
                // changes neither the stored mode nor the lists.
                d_sort.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back icon: an open search bar only closes. Otherwise the shared state is
        // reset and MVM_MainActivity is started in place of this activity.
        if (searchAppBarLayout.getVisibility() == View.VISIBLE) {
            hideSearchBar(positionFromRight);
        } else {
            super.onBackPressed();
            MVM_Utill.sort_num = 1;
            MVM_Utill.pos=0;
            MVM_Utill.top=0;
            MVM_Utill.tab = 0;
            Intent main=new Intent(MVM_List_Of_Apps.this,MVM_MainActivity.class);
            startActivity(main);
            finish();
        }
    }

    /**
     * Runs on LoadApps' worker thread. It resolves launcher activities rather than packages, so an
     * app with several launcher activities yields one entry per activity in its list.
     */
    public void getApp_List() {
        // Clearing the static lists first stops a repeated load from appending duplicates to the
        // previous results.
        installed_appList.clear();
        Install_List.clear();
        System_List.clear();
        pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        installed_appList = pm.queryIntentActivities(intent, 0);
        // The lists start in display-label order; a stored sort mode is applied later, when the
        // sort dialog opens or a radio is chosen.
        Collections.sort(installed_appList, new ResolveInfo.DisplayNameComparator(pm));
        if (installed_appList != null) {
            for (ResolveInfo packageInfo : installed_appList) {
                try {
                    String packages = packageInfo.activityInfo.packageName;
                    drawable = packageInfo.loadIcon(pm);
                    if (packages != null) {
                        try {
                            // A NameNotFoundException, such as for a package removed after the
                            // query ran, skips that app and leaves the rest of the scan running.
                            pInfo = pm.getPackageInfo(packages, 0);
                            version = pInfo.versionName;
                            ApplicationInfo ai = pm.getApplicationInfo(packages, 0);
                            System.out.println(">>>>>>packages is<<<<<<<<" + ai.publicSourceDir);
                            // The size is the byte length of the base APK file at sourceDir only;
                            // data and cache of the app are not counted.
                            app_Size = new File(pInfo.applicationInfo.sourceDir).length();
                            // Milliseconds since the epoch, used by sort modes 5 and 6.
                            app_Install_Time = pInfo.firstInstallTime;
                            // system apps and user-installed apps go to separate tabs
                            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                System_List.add(new MVM_App_Modal(drawable, packageInfo.loadLabel(pm).toString(), packageInfo.activityInfo.packageName, version, app_Size, app_Install_Time));
                            } else {
                                Install_List.add(new MVM_App_Modal(drawable, packageInfo.loadLabel(pm).toString(), packageInfo.activityInfo.packageName, version, app_Size, app_Install_Time));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    continue;
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

    }

    /**
     * Sorts the list in place by mode s and then refreshes the user-app tab's adapter if it
     * exists. A value of s outside 1..6 changes nothing. Collections.sort is stable, so apps with
     * equal keys keep their previous relative order.
     */
    public void sort_Installed_Apps(List<MVM_App_Modal> list, int s) {
        if (s == 1) {      //1. by name ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    // Case-insensitive, so "apple" sorts before "Zoom" even though uppercase
                    // letters come before lowercase in plain code-point order.
                    return lhs.getApp_name().compareToIgnoreCase(rhs.getApp_name());
                }
            });
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 2) {   //2. by name descending
            // Descending orders reuse the ascending comparator wrapped in reverseOrder, so the two
            // modes differ only by direction.
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    return lhs.getApp_name().compareToIgnoreCase(rhs.getApp_name());
                }
            }));
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 3) {  //3.by size ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    // Long.compareTo is used instead of subtracting sizes, which avoids overflow
                    // when casting a long difference to an int.
                    return (Long.valueOf(lhs.getApp_Size()).compareTo(Long.valueOf(rhs.getApp_Size())));
                }
            });
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 4) {   //4.by size descending
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    return (Long.valueOf(lhs.getApp_Size()).compareTo(Long.valueOf(rhs.getApp_Size())));
                }
            }));
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 5) {   //5.by install date ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    // Explicit comparisons give -1, 0 or 1 without subtracting two long
                    // timestamps, for the same overflow reason as with size.
                    if (lhs.getApp_Install_Time() < rhs.getApp_Install_Time())
                        return -1;
                    if (rhs.getApp_Install_Time() < lhs.getApp_Install_Time())
                        return 1;
                    return 0;

                }
            });
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }

        } else if (s == 6) {   //6.by install date descending

            // Reversing the ascending time order lists the most recently installed apps first.
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    if (lhs.getApp_Install_Time() < rhs.getApp_Install_Time())
                        return -1;
                    if (rhs.getApp_Install_Time() < lhs.getApp_Install_Time())
                        return 1;
                    return 0;

                }
            }));
            if (MVM_Installed_Frag.adapter != null) {
                MVM_Installed_Frag.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same modes as sort_Installed_Apps, but notifies the system fragment's adapter instead of
     * the installed one.
     */
    public void sort_System_Apps(List<MVM_App_Modal> list, int s) {
        // Mode numbers match the radio buttons and MVM_Utill.sort_num, so the two tabs are always
        // sorted with the same value.
        if (s == 1) {      //1. by name ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    return (lhs.getApp_name().compareToIgnoreCase(rhs.getApp_name()));
                }
            });
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 2) {   //2. by name descending
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    return (lhs.getApp_name().compareToIgnoreCase(rhs.getApp_name()));
                }
            }));
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 3) {  //3.by size ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    // Compares byte lengths from the base APK files recorded by getApp_List.
                    return (Long.valueOf(lhs.getApp_Size()).compareTo(Long.valueOf(rhs.getApp_Size())));
                }
            });
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 4) {   //4.by size descending
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    return (Long.valueOf(lhs.getApp_Size()).compareTo(Long.valueOf(rhs.getApp_Size())));
                }
            }));
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }
        } else if (s == 5) {   //5.by install date ascending
            Collections.sort(list, new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    if (lhs.getApp_Install_Time() < rhs.getApp_Install_Time())
                        return -1;
                    if (rhs.getApp_Install_Time() < lhs.getApp_Install_Time())
                        return 1;
                    return 0;

                }
            });
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }

        } else if (s == 6) {   //6.by install date descending

            // A newest-first install time order, matching mode 6 in sort_Installed_Apps.
            Collections.sort(list, Collections.reverseOrder(new Comparator<MVM_App_Modal>() {
                @Override
                public int compare(MVM_App_Modal lhs, MVM_App_Modal rhs) {
                    if (lhs.getApp_Install_Time() < rhs.getApp_Install_Time())
                        return -1;
                    if (rhs.getApp_Install_Time() < lhs.getApp_Install_Time())
                        return 1;
                    return 0;

                }
            }));
            if (MVM_System_Frag.adapter != null) {
                MVM_System_Frag.adapter.notifyDataSetChanged();
            }
        }


    }
    /**
     * Reverses showSearchBar: the search layout shrinks into a circle at the search icon while the
     * app bar slides back, and the query and both tab filters are reset.
     */
    private void hideSearchBar(float positionFromRight) {

        // reveal center sits on the search icon, counted in 48dp slots from the right edge
        int x = toolbar.getWidth() - (int) (getResources().getDimension(R.dimen.dp48) * (positionFromRight + 0.5f));
        // Vertical middle of the toolbar in its parent's coordinates, used as the circle's centre.
        int y = (toolbar.getTop() + toolbar.getBottom()) / 2;

        // The radius reaches the toolbar corner farthest from the centre, so the circle covers the
        // whole bar. With width 1080, x 720, height 168 and y 84: hypot(720, 84) ≈ 725.
        float startRadius = (float) Math.hypot(
                Math.max(x, toolbar.getWidth() - x),
                Math.max(y, toolbar.getHeight() - y));
        Animator anim = MVM_ViewAnimationUtils.createCircularReveal(searchAppBarLayout,
                x,
                y,
                startRadius,
                0f);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The layout is hidden only after the circle closes, because hiding it earlier
                // would cut the shrinking animation off.
                searchAppBarLayout.setVisibility(View.GONE);
                MVM_Utill.hideKeyBoard(searchEditText);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        anim.start();

        // The app bar is made visible before its translation and alpha return to 0 and 1, undoing
        // the values set by showSearchBar; the 100 ms run is half the reveal's 200 ms.
        appBar.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(appBar, "translationY", 0f),
                ObjectAnimator.ofFloat(appBar, "alpha", 1f),
                ObjectAnimator.ofFloat(pager, "translationY", 0f));
        animatorSet.setDuration(100).start();
        // Clearing the text fires onTextChanged for the current tab only, so both fragments'
        // filters are then reset explicitly to cover the other tab as well.
        searchEditText.setText(null);

        MVM_Installed_Frag.filter(null);
        MVM_System_Frag.filter(null);

    }

    /**
     * Slides the app bar and pager up by the tab row's height and fades the app bar, then hides it
     * and focuses the search field with the keyboard. Meanwhile a circle grows from the search
     * icon to reveal the search bar.
     */
    private void showSearchBar(float positionFromRight) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(appBar, "translationY", -layout_tab.getHeight()),
                ObjectAnimator.ofFloat(pager, "translationY", -layout_tab.getHeight()),
                ObjectAnimator.ofFloat(appBar, "alpha", 0f));

        animatorSet.setDuration(100).addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The app bar is set to GONE only after it has faded, and the keyboard opens once
                // the field has focus.
                appBar.setVisibility(View.GONE);
                searchEditText.requestFocus();
                MVM_Utill.showKeyBoard(searchEditText);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        animatorSet.start();

        // Same centre and radius as in hideSearchBar, so opening and closing animate around the
        // same point.
        int x = toolbar.getWidth() - (int) (getResources().getDimension(R.dimen.dp48) * (positionFromRight + 0.5f));
        int y = (toolbar.getTop() + toolbar.getBottom()) / 2;

        float startRadius = (float) Math.hypot(
                Math.max(x, toolbar.getWidth() - x),
                Math.max(y, toolbar.getHeight() - y));

        Animator anim = MVM_ViewAnimationUtils.createCircularReveal(searchAppBarLayout,
                x,
                y,
                0f,
                startRadius);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);

        // The layout must be visible before the reveal starts, or the growing circle would not be
        // drawn.
        searchAppBarLayout.setVisibility(View.VISIBLE);
        anim.start();

    }

    /**
     * Shows a blocking progress dialog, fills the static lists on a worker thread, and only
     * afterwards creates the pager adapter. This way the fragments are built after the lists hold
     * data.
     */
    public class LoadApps extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MVM_List_Of_Apps.this);
            pd.setMessage("Please Wait..Fetching All Apps.");
            // Not cancelable, so the user cannot dismiss it before the scan ends and reach tabs
            // with empty lists.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // getApp_List writes the static lists and scratch fields off the UI thread; the UI
            // reads them only in onPostExecute.
            getApp_List();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A screen destroyed meanwhile, as by turning the phone, has lost the dialog's window;
            // the new screen loads the lists again.
            if (getSupportFragmentManager().isDestroyed())
                return;
            if (pd != null)
                pd.dismiss();
            // A new adapter is created on each completed load, and the activity's adapter field is
            // set to it.
            adapter = new MVM_VP_Adapter(getSupportFragmentManager(), MVM_List_Of_Apps.this);
            pager.setAdapter(adapter);

            // Repeats the tab selection from onCreate, which only now takes effect because the
            // pager has pages.
            if (MVM_Utill.tab == 0) {
                img_installed.setImageResource(R.drawable.installed_press);
                img_system.setImageResource(R.drawable.system_unpress);
                pager.setCurrentItem(0);
            } else if (MVM_Utill.tab == 1) {
                img_installed.setImageResource(R.drawable.installed_unpress);
                img_system.setImageResource(R.drawable.system_press);
                pager.setCurrentItem(1);
            }
        }
    }
}
