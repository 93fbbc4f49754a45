/*
 * Builds a settings screen out of four table views: change password; a notification switch and a
 * cache row; feedback; and a version check plus an about row. createList fills the tables and
 * gives each table its own click listener, which picks the row by index. initView then commits the
 * tables and shows the computed cache size. Toggling the switch sends the new status to the server
 * and saves it locally. The cache row clears storage on a worker thread and reports back through a
 * Handler. The exit button asks for confirmation, logs out of the chat SDK, then clears the local
 * session.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.AppManager;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.VersionUpdateMgr;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.fragment.TipsDialog;
import com.pelsalio.tq.doctor.ui.model.BasicItem;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.FileUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends CWActivity implements CompoundButton.OnCheckedChangeListener  {

    @ViewInject(R.id.action_bar) private CWActionBar actionbar;

    @ViewInject(R.id.exit_btn) private Button exitBtn;
    @ViewInject(R.id.tableView0) private UITableView tableView0;
    @ViewInject(R.id.tableView1) private UITableView tableView1;
    @ViewInject(R.id.tableView2) private UITableView tableView2;
    @ViewInject(R.id.tableView3) private UITableView tableView3;

    /**
     * These three views are not injected. createList builds them from inflated row layouts, so
     * they stay null until createList has run.
     */
    private TextView tvNews;
    private TextView tvCacheSize;
    private CheckBox  cbNewsSwitch;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreateNew(Bundle bundle) {
        initView();
        initListener();
    }

    private void initView() {
        actionbar.setTitle("设置");

        // createList must run before the commits, so that every item is already added when commit
        // is called. It must also run before tvCacheSize is used, since createList is where that
        // field is assigned.
        createList();
        tableView0.commit();
        tableView1.commit();
        tableView2.commit();
        tableView3.commit();

        tvCacheSize.setText(caculateCacheSize());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved preference each time the screen comes back. If it differs from the
        // box's current state, setChecked fires onCheckedChanged, which sends the value to the
        // server and saves it again.
        cbNewsSwitch.setChecked(UserLogic.getNotifySetting());
    }

    private void initListener() {
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              doLogout();
            }
        });
    }

    private void doLogout() {
        TipsDialog exitDlg = new TipsDialog( SettingActivity.this);
        // Logout starts only from the OK click of this dialog.
        exitDlg.setTitle("").setDoStr("确定").setTips("确定退出登录？").setOnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local session is cleared when the chat SDK logout ends, also when it fails.
                HXSDKHelper.getInstance().logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Clears the stored session first, then finishes MainActivity through the
                        // app's activity stack, then hands off to UIHelper.Logout.
                        UserLogic.logout();
                        AppManager.getAppManager().finishActivity(MainActivity.class);
                        UIHelper.Logout( getActivity() );
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        onSuccess();
                    }
                });
            }
        });
        exitDlg.show(this.getSupportFragmentManager(), "ExitDialog");
    }

    /**
     * The listeners below pick rows by their position in add order. tableView1 holds the switch
     * row then the cache row, and tableView3 holds the version row then the about row.
     */
    private void createList() {
        BasicItem i00 = new BasicItem("修改密码");
        tableView0.addBasicItem(i00);
        tableView0.setClickListener(listener0);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.setting_notify_switch, null);
        tvNews = (TextView) view.findViewById(R.id.tv_des);
        cbNewsSwitch = (CheckBox) view.findViewById(R.id.checkBox);
        tvNews.setText("新消息通知");
        // The activity itself is the listener, so every state change reaches onCheckedChanged,
        // whether from a tap or from setChecked in onResume.
        cbNewsSwitch.setOnCheckedChangeListener(this);

        ViewItem viewItem = new ViewItem(view);
        tableView1.addViewItem(viewItem);

        RelativeLayout viewCache = (RelativeLayout) mInflater.inflate(R.layout.setting_cache_clean, null);
        tvCacheSize = (TextView) viewCache.findViewById(R.id.tv_des);

        ViewItem  viewItem1 = new ViewItem(viewCache);
        tableView1.addViewItem(viewItem1);
        tableView1.setClickListener(listener1);

        BasicItem i20 = new BasicItem("反馈建议");
        tableView2.addBasicItem(i20);
        tableView2.setClickListener(listener2);

        UserInfoItem tvVersion = new UserInfoItem( this );
        tvVersion.setTitle("新版本检测");
        tableView3.addViewItem(new ViewItem(tvVersion));
        BasicItem i30 = new BasicItem("关于云樱医生");
        tableView3.addBasicItem(i30);
        tableView3.setClickListener(listener3);

    }
    //修改密码
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {

        @Override
        public void onClick(int i, ImageView img) {

            switch (i) {
                case 0://修改密码
                    Intent intent = new Intent(SettingActivity.this, ModifyPasswardActivity.class);
                    startActivity(intent);
                    break;
            }


        }
    };
    //清除缓存
    private UITableView.ClickListener listener1 = new UITableView.ClickListener() {

        @Override
        public void onClick(int i, ImageView img) {

            switch (i) {
                // Index 1 is the cache row, the second item added to tableView1. A tap on the
                // switch row at index 0 matches no case and does nothing.
                case 1://清除缓存
                    // The loading dialog stays up until the Handler in clearAppCache hides it, on
                    // success or on failure.
                    showLoadDialog("清除中...");
                    clearAppCache(getActivity());
                    break;
            }

        }
    };
    //发送反馈
    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {

        @Override
        public void onClick(int i, ImageView img) {

            switch (i) {
                case 0://反馈建议
                    Intent intent = new Intent( SettingActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };
    //关于系统
    private UITableView.ClickListener listener3 = new UITableView.ClickListener() {

        @Override
        public void onClick(int i, ImageView img) {

            switch (i) {
                // Index 0 is the version view item and index 1 is the about row, in the order
                // createList added them.
                case 0://新版本检测
                    VersionUpdateMgr.getInstance().doCheck(SettingActivity.this,false);
                    break;
                case 1://关于云樱医生
                    Intent intent = new Intent( SettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The server takes the flag as 1 for on and 0 for off. The local copy is saved at once,
        // whatever the request's later outcome.
        callNotifySetting( isChecked ? 1:0);
        UserLogic.saveNotifySetting( isChecked );
    }

    private void callNotifySetting( int status ){
        RequestParams params = new RequestParams();
        params.add("user_id", UserLogic.getUserId());
        params.add("is_info_status", status);
        // A successful result is only printed. An error toasts its message and no connection
        // toasts the no-network string. Neither case undoes the local save.
        NetworkApi.newInstance().SettingNotify(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                System.out.println("result = "+result);
            }

            @Override
            protected void onError(VolleyError error) {
                AppContext.showToast(""+error.getMessage());
            }

            @Override
            protected void noNet() {
                AppContext.showToast( R.string.no_net );
            }
        }, this);
    }

    /**
     * Sums the byte sizes of the internal files and cache dirs. When the version check passes, it
     * also adds the external cache dir and the image loader cache folder on the SD card. It
     * returns "0KB" for a total of zero and otherwise returns formatFileSize's text for the total.
     */
    private String caculateCacheSize() {
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getActivity().getFilesDir();
        File cacheDir = getActivity().getCacheDir();

        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = FileUtils.getExternalCacheDir(getActivity());
            fileSize += FileUtils.getDirSize(externalCacheDir);
            fileSize += FileUtils.getDirSize(new File(FileUtils.getSDCardPath() + File.separator + "TQDoctor/imageloader/Cache"));
        }
        if (fileSize > 0)
            cacheSize = FileUtils.formatFileSize(fileSize);
        return cacheSize;
    }

    public void clearAppCache(Activity activity) {
        // Built on the calling thread, which is the UI thread when reached from the row click, so
        // handleMessage runs there and may touch views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    hideLoadDialog();
                    AppContext.showToast("缓存清除成功");
                    // Sets "0KB" directly instead of measuring the folders again.
                    tvCacheSize.setText("0KB");
                } else {
                    hideLoadDialog();
                    AppContext.showToast("缓存清除失败");
                }
            }
        };
        // Clearing runs off the UI thread. what becomes 1 on success and -1 if clearAppCache
        // throws any Exception, and in both cases the message is sent so the dialog gets hidden.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    AppContext.getInstance().clearAppCache();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

}
