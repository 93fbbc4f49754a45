/*
 * Edits the profile of a hospital or enterprise account, held in mDoctorInfo, and sends it to the
 * server when the user backs out after a change. Three tables list the avatar header, responsible
 * person, sex and birthday; the company; and the description. Their labels are picked by comparing
 * the type id to JobTitleType.HOSPITAL. Each tap opens a text editor for a result, a sex or date
 * picker, or the avatar crop flow, and each result is written to mDoctorInfo and the matching row
 * summary. onBackPressed compares mDoctorInfo with the baseline origDoctorInfo and, when they
 * differ, calls updateDoctorInfo, whose callbacks finish the screen on success, error or no
 * network.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.model.result.UploadFileResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.FileUploadApi;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.photo.CropAndUploadActivity;
import com.pelsalio.tq.doctor.ui.activity.DescEditActivity;
import com.pelsalio.tq.doctor.ui.activity.NameEditActivity;
import com.pelsalio.tq.doctor.ui.fragment.ChooseDataDialog;
import com.pelsalio.tq.doctor.ui.fragment.ChooseTimeDialog;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.DescItem;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HospitalInfoActivity extends CropAndUploadActivity {
    /**
     * Request codes tell onActivityResult which editor returned, so each must differ from the
     * others.
     */
    private static final int request_code_for_name = 0;
    private static final int request_code_for_hospital = 1;
    private static final int request_code_for_desc_introduce = 2;

    /**
     * The sex picker starts on this value; each opening moves it to the stored sex, if any.
     */
    private static final String default_sex = "男";

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.tableView0)
    private UITableView tableView0;
    @ViewInject(R.id.tableView1)
    private UITableView tableView1;
    @ViewInject(R.id.tableView2)
    private UITableView tableView2;

    /**
     * Found in the inflated header layout inside createList rather than injected, so it is set
     * only after createList runs.
     */
    private CircleImageView circleImageView;
    private ImageView ivStatus;
    /**
     * Row widgets built in createList; initDatas, the pickers and onActivityResult write their
     * summaries.
     */
    private UserInfoItem tvName, tvHospital, tvSex, tvBirthday;
    private DescItem tvIntroduce;

    private ChooseDataDialog chooseSexDlg;
    private ChooseTimeDialog chooseTimeDlg;

    /**
     * Working copy that every edit writes to and that updateDoctorInfo sends.
     */
    private DoctorInfo mDoctorInfo;
    /**
     * Baseline read separately at creation; nothing writes to it, and isDataChanged compares the
     * working copy against it.
     */
    private DoctorInfo origDoctorInfo;
    /**
     * Set only after an avatar upload whose response parses; it makes isDataChanged true even when
     * no field differs.
     */
    private  boolean  isHeadChanged=false;

    /**
     * Indices follow the order in which createList adds rows to tableView0: 0 is the avatar
     * header, 1 the responsible person, 2 sex, 3 birthday.
     */
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {

                case 0:  //选择头像
                    cropImage("选择头像");
                    break;
                case 1: {  //责任人/法人
                    Intent intent = new Intent(HospitalInfoActivity.this, NameEditActivity.class);
                    // The current value goes out under __edit_value__ and comes back under the
                    // same key in onActivityResult.
                    intent.putExtra("__edit_value__", mDoctorInfo.getCeoName());
                    // Hospital accounts see the responsible-person title and any other type sees
                    // the legal-person title, matching createList.
                    intent.putExtra("__title__", JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "责任人" : "法人");
                    startActivityForResult(intent, request_code_for_name);
                }
                break;
                case 2:  //性别
                    // Moving the picker to the stored sex name before showing makes it open on the
                    // current value rather than the default.
                    chooseSexDlg.setCurData(mDoctorInfo.getSexName())
                            .show(getSupportFragmentManager(), "ChooseSex");
                    break;
                case 3: //出生日期
                    chooseTimeDlg.setCurData(mDoctorInfo.getDoctorBirthday()).show(getSupportFragmentManager(), "ChooseTime");
                    break;
            }
        }
    };
    /**
     * tableView1 holds only the company row, so only index 0 acts.
     */
    private UITableView.ClickListener listener1 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0: { //医院
                    Intent intent = new Intent(HospitalInfoActivity.this, NameEditActivity.class);
                    intent.putExtra("__edit_value__", mDoctorInfo.getCompany());
                    intent.putExtra("__title__", JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "医院" : "企业");
                    startActivityForResult(intent, request_code_for_hospital);
                }
                break;
            }
        }
    };
    /**
     * tableView2 holds only the description row; its editor also receives a description type and
     * the account type id.
     */
    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0: { //医院介绍
                    Intent intent = new Intent(HospitalInfoActivity.this, DescEditActivity.class);
                    intent.putExtra("des_type", 4);
                    intent.putExtra("__jobType__", mDoctorInfo.getTypeId());
                    intent.putExtra("__edit_value__", mDoctorInfo.getDescription());
                    startActivityForResult(intent, request_code_for_desc_introduce);
                }
                break;
            }
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospitalinfo;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mDoctorInfo = DoctorLogic.getInfo();

        // Without stored info nothing can be shown, so the screen backs out, and the early return
        // keeps initView from reading a null object.
        if (mDoctorInfo == null) {
            AppContext.showToast("信息获取失败!");
            onPressBack();
            return;
        }

        // A second read gives the baseline that isDataChanged compares against.
        origDoctorInfo = DoctorLogic.getInfo();

        // initView comes first because initDatas writes summaries onto rows that createList,
        // called from initView, creates.
        initView();
        initDatas();
    }

    private void initView() {
        actionbar.setTitle(JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "医院信息" : "企业信息");
        createList();
        // Each table is committed after createList has added all its rows.
        tableView0.commit();
        tableView1.commit();
        tableView2.commit();

        final String sexes[] = new String[]{"男", "女"};
        chooseSexDlg = new ChooseDataDialog(this);
        // Picker choices change only the working copy and the row; nothing is sent until back is
        // pressed with a change.
        chooseSexDlg.setTitle("请选择性别")
                .setData(sexes, default_sex, default_sex)
                .setOnOkClick(new ChooseDataDialog.OnOkClickListener() {
                    @Override
                    public void onClick(String data) {
                        mDoctorInfo.setSexName(data);
                        tvSex.setSummary(data);
                    }
                });
        chooseTimeDlg = new ChooseTimeDialog(this);
        // A chosen date string is stored as the birthday unchanged and shown as the row summary.
        chooseTimeDlg.setTitle("请出生日期").setData("2000-01-01", "").setOnOkClick(new ChooseTimeDialog.OnDateChooseListener() {
            @Override
            public void onDateChoose(String curDate) {
                mDoctorInfo.setDoctorBirthday(curDate);
                tvBirthday.setSummary(curDate);
            }
        });
    }

    private void initDatas() {
        getAvatar();
        // Null or empty fields show 未填写 instead of a blank summary, since TextUtils.isEmpty treats
        // both alike.
        tvName.setSummary(TextUtils.isEmpty(mDoctorInfo.getCeoName()) ? "未填写" : mDoctorInfo.getCeoName());
        tvSex.setSummary(TextUtils.isEmpty(mDoctorInfo.getSexName()) ? "未填写" : mDoctorInfo.getSexName());
        tvBirthday.setSummary(TextUtils.isEmpty(mDoctorInfo.getDoctorBirthday()) ? "未填写" : mDoctorInfo.getDoctorBirthday());
        tvHospital.setSummary(TextUtils.isEmpty(mDoctorInfo.getCompany()) ? "未填写" : mDoctorInfo.getCompany());
        tvIntroduce.setSummary(TextUtils.isEmpty(mDoctorInfo.getDescription()) ? "未填写" : mDoctorInfo.getDescription());
    }

    private void getAvatar() {
        // The avatar URL comes from UserLogic rather than mDoctorInfo, with avatar_holder set as
        // the default drawable; the status badge shows only when status equals 2.
        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(UserLogic.getAvatar(), circleImageView);
        ivStatus.setVisibility(mDoctorInfo.getStatus() == 2 ? View.VISIBLE : View.GONE);
    }

    private void createList() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and wrapped in a ViewItem; adding it first makes
        // it index 0 in listener0.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.userinfo_header, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.home_user_header_img);
        ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        ViewItem viewItem = new ViewItem(view);
        tableView0.addViewItem(viewItem);

        tvName = new UserInfoItem(this);
        tvName.setTitle(JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "责任人" : "法人");
        tvSex = new UserInfoItem(this);
        tvSex.setTitle("性别");
        tvBirthday = new UserInfoItem(this);
        tvBirthday.setTitle("出生日期");
        tvHospital = new UserInfoItem(this);
        tvHospital.setTitle(JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "医院" : "企业");
        tvIntroduce = new DescItem(this);
        tvIntroduce.setTitle(JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId() ? "医院介绍" : "企业介绍");

        tableView0.addViewItem(new ViewItem(tvName));
        tableView0.addViewItem(new ViewItem(tvSex));
        tableView0.addViewItem(new ViewItem(tvBirthday));
        tableView1.addViewItem(new ViewItem(tvHospital));
        tableView2.addViewItem(new ViewItem(tvIntroduce));


        // Listeners are attached per table, so each index is relative to its own table.
        tableView0.setClickListener(listener0);
        tableView1.setClickListener(listener1);
        tableView2.setClickListener(listener2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors or a null intent leave the fields unchanged; codes not listed are
        // ignored here after super has seen them.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case request_code_for_name:
                    mDoctorInfo.setCeoName(data.getStringExtra("__edit_value__"));
                    tvName.setSummary(data.getStringExtra("__edit_value__"));
                    break;
                case request_code_for_hospital:
                    mDoctorInfo.setCompany(data.getStringExtra("__edit_value__"));
                    tvHospital.setSummary(data.getStringExtra("__edit_value__"));
                    break;
                case request_code_for_desc_introduce:
                    mDoctorInfo.setDescription(data.getStringExtra("__edit_value__"));
                    tvIntroduce.setSummary(data.getStringExtra("__edit_value__"));
                    break;
            }
        }
    }

    /**
     * Sends the working copy's fields with the user id, showing a loading dialog that every
     * callback hides before acting.
     */
    private void updateDoctorInfo() {
        showLoadDialog("正在提交...");

        RequestParams params = new RequestParams();
        params.add("user_id", UserLogic.getUserId());
        params.add("nickname", mDoctorInfo.getNickName());
        params.add("sex", mDoctorInfo.getDoctorSex());
        params.add("birthday", mDoctorInfo.getDoctorBirthday());
        params.add("ceo", mDoctorInfo.getCeoName());
        params.add("company", mDoctorInfo.getCompany());
        params.add("description", mDoctorInfo.getDescription());

        NetworkApi.newInstance().updateUserInfo(
                params, new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();

                        // On success the cached doctor data is overwritten with the working copy
                        // serialized by Gson, and sex and birthday are also saved through
                        // UserLogic.
                        DoctorLogic.setDocData(new Gson().toJson(mDoctorInfo));

                        UserLogic.saveSex(mDoctorInfo.getDoctorSex());
                        UserLogic.saveBirthday(mDoctorInfo.getDoctorBirthday());

                        // RESULT_OK with the incoming intent tells the caller a save happened.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();

                        if (JobTitle.JobTitleType.HOSPITAL.type == mDoctorInfo.getTypeId()) {
                            ToastUtil.showToast(getActivity(),"医院信息保存失败," + error.getMessage());
                        } else {
                            ToastUtil.showToast(getActivity(), "企业信息保存失败," + error.getMessage());

                        }

                        // On failure the screen still closes, and the cached doctor data is left
                        // as it was.
                        finish();
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        AppContext.showToast(R.string.no_net);

                        finish();
                    }
                }, this);
    }

    /**
     * True when the avatar was replaced, or when sex, birthday, description, responsible person or
     * company differs from the baseline; text fields are compared with StringUtils.StrIsEqual. For
     * example, picking a new birthday makes that comparison differ, so back runs updateDoctorInfo
     * instead of closing.
     */
    private boolean isDataChanged() {
        return isHeadChanged
                || origDoctorInfo.getDoctorSex() != mDoctorInfo.getDoctorSex()
                || !StringUtils.StrIsEqual(origDoctorInfo.getDoctorBirthday(), mDoctorInfo.getDoctorBirthday())
                || !StringUtils.StrIsEqual(origDoctorInfo.getDescription(), mDoctorInfo.getDescription())
                || !StringUtils.StrIsEqual(origDoctorInfo.getCeoName(), mDoctorInfo.getCeoName())
                || !StringUtils.StrIsEqual(origDoctorInfo.getCompany(), mDoctorInfo.getCompany());
    }

    @Override
    public void onBackPressed() {
        // With a change, closing is left to updateDoctorInfo's callbacks, which call finish in
        // every case; without one, back behaves normally.
        if (isDataChanged()) {
            updateDoctorInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getUploadApiUrl() {
        return null;
    }

    /**
     * Crop-flow success hook that hands the cropped image's file path to the avatar uploader.
     */
    @Override
    protected void onSuccess(Uri out) {
        uploadFile(out.getPath());
    }

    /**
     * One uploader instance serves every avatar upload from this screen.
     */
    UploadAvatar fileUploadApi = new UploadAvatar(getActivity());

    private void uploadFile(String sourceFileUri) {
        fileUploadApi.upload(sourceFileUri);
    }

    /**
     * 上传头像
     */
    private class UploadAvatar extends FileUploadApi {
        public UploadAvatar(CWActivity activity) {
            super(activity);
        }

        /**
         * The base handler runs first; the response is then parsed as UploadFileResult, and a
         * parse exception is only logged, leaving result null.
         */
        @Override
        protected void onSuccess(String sourceFile, String response) {
            super.onSuccess(sourceFile, response);


            UploadFileResult result = null;
            try {
                result = new Gson().fromJson(response, UploadFileResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A response that cannot be parsed is reported as a failed upload, and neither the
            // change flag nor the stored avatar is updated.
            if (result == null) {
                ToastUtil.showToast(HospitalInfoActivity.this, "上传失败");
                return;
            }

            // Marking the change lets a later back press submit the profile even if no text field
            // changed.
            isHeadChanged=true;

            SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(result.getUploadUrl(), circleImageView);
            // The new URL is saved at once, whether or not the profile save on back later
            // succeeds.
            UserLogic.saveAvatar(result.getUploadUrl());
        }
    }
}
