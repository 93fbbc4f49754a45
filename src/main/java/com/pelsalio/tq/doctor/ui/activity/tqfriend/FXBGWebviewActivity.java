/*
 * Loads a web report for one user into a WebView. The user id comes from the "user_id" intent
 * extra and is appended as the uid query parameter to NetworkUrl.fxbgUrl(), with the current time
 * in milliseconds as r, so each load has a distinct URL. A WebViewClient shows the loading dialog
 * when a page starts and hides it when it finishes.
 */
package com.pelsalio.tq.doctor.ui.activity.tqfriend;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.NetworkUrl;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soundcloud.android.crop.util.Log;

public class FXBGWebviewActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.webview)
    private WebView webView;

    private String mUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fxbg_webview;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {

        mUserId = getIntent().getStringExtra("user_id");
        actionBar.setTitle("分析报告");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadDialog("正在加载...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadDialog();
            }
        });

        // The logged URL and the loaded URL each read the clock separately, so their r values can
        // differ.
        Log.e("fxbgurl:" + NetworkUrl.fxbgUrl() + "?uid=" + mUserId + "&r=" + System.currentTimeMillis());

        // If the extra is absent, mUserId is null and string concatenation sends the literal text
        // uid=null.
        webView.loadUrl(NetworkUrl.fxbgUrl() + "?uid=" + mUserId + "&r=" + System.currentTimeMillis());
    }
}
