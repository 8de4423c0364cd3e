/*
 * Shows the bundled privacy policy HTML from the app's assets in a WebView with zoom controls and
 * JavaScript turned on. MVM_MainActivity finishes itself before opening this screen, so pressing
 * back here creates a fresh MVM_MainActivity. That keeps the user from leaving the app entirely.
 */
package com.seldavio.appupdatechecker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MVM_Privacy extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvm_activity_privacy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Setting a client makes link taps load inside this WebView rather than opening an
        // external browser, because the override below returns the default result.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/policy/privacy_policy.html");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity (new Intent(this, MVM_MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
