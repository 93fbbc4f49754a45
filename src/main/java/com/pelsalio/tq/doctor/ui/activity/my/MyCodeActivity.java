/*
 * Shows the user's display name, their 糖号 number and a QR code that encodes that same number. The
 * doctor info is read once in onCreateNew. That info decides whether the name shown is the
 * organisation head's name or the user's nickname.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

import eu.livotov.zxscan.util.ZXEnCoder;

public class MyCodeActivity extends CWActivity{

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.tv_name)
    private TextView myNickName;
    @ViewInject(R.id.my_code_acount)
    private TextView myMarkNum;
    @ViewInject(R.id.my_code_iv)
    private ImageView myCodeImg;
    private DoctorInfo mDoctorInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // This is read before initView, which uses it straight away to pick the name.
        mDoctorInfo = DoctorLogic.getInfo();
        initView();
    }

    private void initView() {
        actionbar.setTitle("我的二维码");

        //姓名大类展示逻辑
        if(mDoctorInfo.getTypeId() == JobTitle.JobTitleType.HOSPITAL.type ||
                 mDoctorInfo.getTypeId() == JobTitle.JobTitleType.COMPANY.type){
            // The two organisation job-title types show getCeoName. Every other type falls through
            // to the nickname.
            myNickName.setText(mDoctorInfo.getCeoName());
        }else{
            myNickName.setText(UserLogic.getNickName());
        }
        //count
        myMarkNum.setText("糖号 : " + UserLogic.getMarkNumber());
        //code
        generateBarCode();
    }


    private void generateBarCode() {
        // The QR payload is the same mark number shown as text, so scanning the code yields that
        // number.
        String data = UserLogic.getMarkNumber();
        myCodeImg.setImageBitmap(ZXEnCoder.generateQRCode(data));
    }

}
