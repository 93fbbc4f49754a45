/*
 * Shows the installed version name and a two-row table whose rows open an introduction screen and
 * a disclaimer screen. onCreateNew calls initView, which reads versionName from the package
 * manager and sets the title. It then lets createList add the rows and the click listener, and
 * commits the table last.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.model.BasicItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.tableView0)
    private UITableView tableView0;
    @ViewInject(R.id.about_tqdoctor_version)
    private TextView tvVersionName;


    private String versionName;

    /**
     * Click indices follow the order in which createList adds rows: 0 opens the introduction
     * screen, 1 the disclaimer screen, and any other index does nothing.
     */
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    Intent intent1 = new Intent(AboutUsActivity.this, TQDoctorIntroActivity.class);
                    startActivity(intent1);

                    break;
                case 1:
                    Intent intent2 = new Intent(AboutUsActivity.this, TQDoctorNoDutyActivity.class);
                    startActivity(intent2);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {

        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 asks for the basic package info, which carries versionName; a lookup failure
            // is only logged and leaves versionName unset.
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersionName.setText("V " + versionName);

        actionbar.setTitle("关于云樱医生");
        // Rows must be added before commit, so createList runs first.
        createList();
        tableView0.commit();

    }

    private void createList() {
        BasicItem i00 = new BasicItem("云樱医生简介");
        tableView0.addBasicItem(i00);
        BasicItem i01 = new BasicItem("免责声明");
        tableView0.addBasicItem(i01);
        tableView0.setClickListener(listener0);
    }

}
