/*
 * Hosts a single fragment chosen by an integer page value in the launching intent. SimpleBackPage
 * maps that value to a fragment class, which is instantiated reflectively with optional arguments
 * from the intent bundle. The static showDetail and showDetailForResult helpers build that intent,
 * so callers only pass a SimpleBackPage and an optional Bundle.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;

/**
 * @description 一个对用多个Fragment的简单Activity
 */

public class SimpleAty extends CWActivity {

    /**
     * Intent keys shared by the static launch helpers and onCreateNew.
     */
    public static final String SIMPLE_PAGE = "SIMPLE_PAGE";
    public static final String BUNDLE_DATA = "BUNDLE_DATA";
    /**
     * Request code for a screen started from here: when it returns RESULT_OK, this screen backs
     * out as well.
     */
    public static final int CODE_FINISH  = 1;
    private CWFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_back;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // -1 is the default when the page extra is absent; in that case no fragment is created.
        int value = getIntent().getIntExtra(SIMPLE_PAGE, -1);

        if (value != -1) {
            try {
                // newInstance is called reflectively on the page's class, which needs an
                // accessible no-argument constructor and must be a CWFragment for the cast.
                currentFragment = (CWFragment) SimpleBackPage.getPageByValue(value).newInstance();
                Bundle args = getIntent().getBundleExtra(BUNDLE_DATA);
                if (args != null) {
                    currentFragment.setArguments(args);
                }
                changeFragment(currentFragment);
            } catch (InstantiationException  | IllegalAccessException e) {
            }
        }
    }

    public void changeFragment(CWFragment targetFragment) {
        super.changeFragment(R.id.main_content, targetFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if(resultCode == RESULT_OK){
            switch (requestCode) {
            case CODE_FINISH:
                onPressBack();
                break;
            }
        }
    }

    public static void showDetail(Context cxt, SimpleBackPage page, Bundle data) {
        Intent intent = new Intent(cxt, SimpleAty.class);
        intent.putExtra(SIMPLE_PAGE, page.getValue());
        intent.putExtra(BUNDLE_DATA, data);
        cxt.startActivity(intent);
    }

    public static void showDetail(Context cxt, SimpleBackPage page) {
        showDetail(cxt, page, null);
    }

    /**
     * The bundle is put into the intent extras and also passed as the third argument of
     * CWActivity.startActivityForResult.
     */
    public  static void showDetailForResult(CWActivity cxt, SimpleBackPage page, Bundle data, int code) {
        Intent intent = new Intent(cxt, SimpleAty.class);
        intent.putExtra(SIMPLE_PAGE, page.getValue());
        intent.putExtra(BUNDLE_DATA, data);
        cxt.startActivityForResult(intent, code, data);
    }

    public static void showDetailForResult(CWActivity cxt, SimpleBackPage page, int code) {
        showDetailForResult(cxt, page, null, code);
    }

    /**
     * Takes a View so it can serve as a click handler. It hides the soft keyboard of the focused
     * view before going back.
     */
    public void backListener(View v) {
        AppConfig.hideSoftKeyboard(getCurrentFocus());
        onBackPressed();
    }
}
