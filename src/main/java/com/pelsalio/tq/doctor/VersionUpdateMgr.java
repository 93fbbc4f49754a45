/*
 * Asks the server whether a newer app version exists and reacts to the answer. doCheck sends the
 * request, and its callback parses the JSON response. A status other than 1 opens a dialog showing
 * the version number and changelog, whose button opens the download URL in a browser. Otherwise a
 * "no update" toast appears, unless the check was automatic; network failures are only logged.
 */
package com.pelsalio.tq.doctor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.result.VersionCheckResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.fragment.TipsDialog;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;

/**
 * Lazily created singleton. Each check's answer uses the context passed to that doCheck.
 */
public class VersionUpdateMgr {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static VersionUpdateMgr instance;
    /**
     * Read by the callback when the response arrives, so it holds the value from the most recent
     * doCheck; when true it suppresses the "no update" toast for status 1.
     */
    private boolean autoUpdate = false;

    public static VersionUpdateMgr getInstance() {
        if (instance == null)
            instance = new VersionUpdateMgr();
        return instance;
    }

    public void doCheck(final Context context, boolean isAuto) {
        autoUpdate = isAuto;
        Log.i("UpdateTag", "version update");
        RequestParams params = new RequestParams();
        params.add("user_id", "abc");
        CallBack cb = new CallBack() {
            @Override
            protected void onSuccess(String result) {
                System.out.println("CheckAppUpdate result = " + result);
                final VersionCheckResult verRes = ConvertUtil.strToBean(result, VersionCheckResult.class);
                if (verRes != null) {
                    // Any status other than 1, such as 0 or 2, is treated as a new version and
                    // shows the dialog.
                    if (verRes.getStatus() != 1) {
                        String title = "发现新版本 " + verRes.getVerNumber();
                        String desc = verRes.getChangeLog();
                        if (StringUtils.isNotBlank(desc)) {
                            // Turns each two-character backslash-n sequence in the text into a
                            // real line break, so "a\nb" is shown on two lines.
                            desc = desc.replace("\\n", "\n");
                        }
                        TipsDialog tipsDlg = new TipsDialog(context);
                        tipsDlg.setTitle(title)
                                .setDoStr("去升级")
                                .setTips(desc)
                                .setOnOkClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try{
                                            // Opens the download URL with whatever app handles
                                            // ACTION_VIEW; if none is installed, a toast reports
                                            // that the browser failed to open.
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verRes.getDownloadUrl())));
                                        }catch(ActivityNotFoundException e){
                                            ToastUtil.showToast(context, "浏览器打开失败.");
                                        }
                                    }
                                });
                        // The context must be a CWActivity, because the dialog is shown through
                        // its support fragment manager; any other context throws
                        // ClassCastException here.
                        tipsDlg.show(((CWActivity) context).getSupportFragmentManager(), "DeleteDialog");
                    } else {
                        if (!autoUpdate) {
                            ToastUtil.showToast(context, R.string.no_version_update);
                        }
                    }
                } else {
                    // A response that cannot be parsed also shows the "no update" toast, even on
                    // automatic checks.
                    ToastUtil.showToast(context, R.string.no_version_update);
                }
            }

            @Override
            protected void onError(VolleyError error) {
                LogUtil.e("UpdateTag", "检测新版本失败");
            }

            @Override
            protected void noNet() {
                LogUtil.e("UpdateTag", "网络异常,检测新版本失败");
            }
        };
        NetworkApi.newInstance().CheckAppUpdate(params, cb, null);
    }


}
