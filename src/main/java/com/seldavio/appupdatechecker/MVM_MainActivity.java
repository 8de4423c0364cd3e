/*
 * This is the launcher-style home screen. onCreate sizes each view as a fraction of the real
 * screen, measured against a 1080x1920 reference layout. It then wires five buttons: rate opens
 * this app's store page, more opens a fixed URL, and share sends a text chooser. Privacy and start
 * each open another activity and finish this one, so this screen is never kept on the back stack.
 * Pressing back sends the user to the device home screen instead of a previous activity.
 */
package com.seldavio.appupdatechecker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class MVM_MainActivity extends AppCompatActivity {

    DisplayMetrics metrics;
    int screenheight, screenwidth;

    LinearLayout layout_start,layout_bottom,layout_text;
    ImageView btn_more_app,btn_share_app,btn_rate_app,btn_start,btn_privacy;
    ImageView img_text;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvm_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Width and height are read once in pixels, so a later rotation is not reflected unless
        // the activity is recreated.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        layout_start = findViewById(R.id.layout_start);
        layout_text = findViewById(R.id.layout_text);
        layout_bottom = findViewById(R.id.layout_bottom);
        btn_more_app = findViewById(R.id.btn_more_app);
        btn_share_app = findViewById(R.id.btn_share_app);
        btn_rate_app = findViewById(R.id.btn_rate_app);
        btn_start = findViewById(R.id.btn_start);
        btn_privacy = findViewById(R.id.btn_privacy);
        img_text = findViewById(R.id.img_text);

        // Multiplying before dividing keeps integer precision. On a 720x1280 screen the width is
        // 720*443/1080 = 295 and the height is 1280*156/1920 = 104. The cast requires btn_start's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams params_btn_start = (LinearLayout.LayoutParams) btn_start.getLayoutParams();
        params_btn_start.width = screenwidth * 443 / 1080;
        params_btn_start.height = screenheight * 156 / 1920;
        params_btn_start.gravity = Gravity.CENTER;
        btn_start.setLayoutParams(params_btn_start);

        LinearLayout.LayoutParams params_text = (LinearLayout.LayoutParams) img_text.getLayoutParams();
        params_text.width = screenwidth * 482 / 1080;
        params_text.height = screenheight * 85 / 1920;
        params_text.gravity = Gravity.CENTER;
        img_text.setLayoutParams(params_text);

        // One LayoutParams instance is set on all four small buttons, so they always share one
        // size, and changing it later changes all four.
        LinearLayout.LayoutParams params_btn = (LinearLayout.LayoutParams) btn_more_app.getLayoutParams();
        params_btn.width = screenwidth * 254 / 1080;
        params_btn.height = screenheight * 190 / 1920;
        params_btn.gravity = Gravity.CENTER;
        btn_more_app.setLayoutParams(params_btn);
        btn_share_app.setLayoutParams(params_btn);
        btn_rate_app.setLayoutParams(params_btn);
        btn_privacy.setLayoutParams(params_btn);

        RelativeLayout.LayoutParams params_layout_bottom = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
        // Multiplying by 1080/1080 gives the full screen width. The height is 220/1920 of the
        // screen, for example 146 px on a 1280-high screen.
        params_layout_bottom.width = screenwidth*1080/1080;
        params_layout_bottom.height = screenheight*220/1920;
        params_layout_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_bottom.setLayoutParams(params_layout_bottom);

        RelativeLayout.LayoutParams params_layout_start = (RelativeLayout.LayoutParams) layout_start.getLayoutParams();
        params_layout_start.width = screenwidth*1080/1080;
        params_layout_start.height = screenheight*450/1920;
        // Together with the ALIGN_PARENT_BOTTOM rule on layout_bottom, this stacks the views from
        // the bottom up: layout_bottom, then layout_start, then layout_text above it.
        params_layout_start.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
        layout_start.setLayoutParams(params_layout_start);

        RelativeLayout.LayoutParams params_text_txt = (RelativeLayout.LayoutParams) layout_text.getLayoutParams();
        params_text_txt.width = screenwidth*482/1080;
        params_text_txt.height = screenheight*90/1920;
        params_text_txt.addRule(RelativeLayout.ABOVE, R.id.layout_start);
        layout_text.setLayoutParams(params_text_txt);

        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The store link resource is joined with this app's package name to target its
                    // own listing. If no app can handle the intent, startActivity throws and the
                    // toast is shown instead.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link)+getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.google_play_app),
                            100).show();
                }
            }
        });

        btn_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(intent);
            }
        });

        btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is three lines: a download prompt, the app name, and the share
                // link resource followed by the package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download)+"\n"+getResources().getString(R.string.app_name)+"\n"+getResources().getString(R.string.share_app_link)+getPackageName());
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_app_using)));
            }
        });

        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity finishes here, which is why MVM_Privacy starts a new
                // MVM_MainActivity when back is pressed.
                Intent privacypolicy = new Intent(MVM_MainActivity.this, MVM_Privacy.class);
                startActivity(privacypolicy);
                finish();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent main = new Intent(MVM_MainActivity.this, MVM_List_Of_Apps.class);
                startActivity(main);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The CATEGORY_HOME intent with NEW_TASK returns the user to the launcher, and finish then
        // removes this screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }
}
