/*
 * Shows a help page bundled in the app's assets inside a WebView with JavaScript enabled, and
 * scrolls it to a vertical offset passed in by the launching intent once the page has loaded.
 */
package com.evrabex.platform.settingsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;

public class HelpActivity extends BaseActivity {
    private WebView webView;
    /**
     * Vertical scroll offset in pixels; zero leaves the page at the top.
     */
    int scrollTo=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setUpToolBar("Help");
        Intent mIntent=getIntent();
        if (mIntent!=null){
            // A missing extra yields 0, so the page opens unscrolled.
            scrollTo=mIntent.getIntExtra("scrollTo",0);
        }
        initializeUI();
    }

    private void initializeUI() {
        webView=findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The scroll is applied after loading finishes, since the page content must exist
                // before an offset can take effect.
                if (scrollTo>0){
                    view.scrollTo(0,scrollTo);
                }
            }
        });
        webView.loadUrl("file:///android_asset/settings_fq/settings_fq.html");
    }
}
