/*
 * Shows the terms of use and privacy policy from a bundled HTML asset in a WebView. Leaving with
 * back always reports RESULT_OK, which RegisterActivity takes as agreement.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @description 注册条款
 */
public class RegisterItemActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.webview)
    private WebView webview;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_item;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle("使用条款和隐私政策");
        webview.loadUrl("file:///android_asset/register_item.html");
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen. The launching intent
        // is returned as data so the caller's non-null check passes.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
