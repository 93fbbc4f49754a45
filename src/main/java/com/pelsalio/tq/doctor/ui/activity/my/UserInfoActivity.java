/*
 * Shows and edits the signed-in doctor's profile: avatar, name, sex, birthday, hospital,
 * department, job title and three free-text descriptions. onCreateNew loads a working DoctorInfo
 * plus a baseline from a second DoctorLogic.getInfo() call, builds five table sections and fills
 * their summaries. Row taps open dialogs or child activities through startActivityForResult, and
 * onActivityResult writes each returned value into mDoctorInfo and the matching row. On back
 * press, isDataChanged compares the working data and the avatar flag with the baseline; if
 * anything differs, updateDoctorInfo submits it, saves it locally on success and closes the page
 * in every callback. A cropped avatar from the superclass is uploaded through UploadAvatar.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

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
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.Hospital;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.model.Section;
import com.pelsalio.tq.doctor.model.result.UploadFileResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.FileUploadApi;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.photo.CropAndUploadActivity;
import com.pelsalio.tq.doctor.ui.activity.DescEditActivity;
import com.pelsalio.tq.doctor.ui.activity.HospitalChooseActivity;
import com.pelsalio.tq.doctor.ui.activity.ListChooseActivity;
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
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 个人信息页
 */
public class UserInfoActivity extends CropAndUploadActivity {
    /**
     * Filled from the layout by the ViewInject annotation; its title is set in initView.
     */
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;

    /**
     * Five table sections: tableView0 holds the avatar header plus name, sex and birthday;
     * tableView1 holds hospital, department and title; tableView2 to tableView4 each hold one
     * description row.
     */
    @ViewInject(R.id.tableView0)
    private UITableView tableView0;
    @ViewInject(R.id.tableView1)
    private UITableView tableView1;
    @ViewInject(R.id.tableView2)
    private UITableView tableView2;
    @ViewInject(R.id.tableView3)
    private UITableView tableView3;
    @ViewInject(R.id.tableView4)
    private UITableView tableView4;

    /**
     * Not injected: both views come from the header inflated in createList, so createList must run
     * before getAvatar uses them.
     */
    private CircleImageView circleImageView;
    private ImageView ivStatus;

    /**
     * Request codes for startActivityForResult. Codes 1 and 2 are also stored in gotoWhere and
     * sent as list_type to ListChooseActivity, where 1 selects the department list and 2 the job
     * title list.
     */
    private final static int request_code_for_name = 0;
    private final static int request_code_choose_hospital = 1;
    private final static int request_code_choose_list = 2;
    private final static int request_code_for_desc_field = 3;
    private final static int request_code_for_desc_honor = 4;
    private final static int request_code_for_desc_experience = 5;

    //参数
    private DoctorInfo mDoctorInfo;
    /**
     * Baseline that isDataChanged compares mDoctorInfo against to decide whether back press must
     * submit.
     */
    private DoctorInfo origDoctorInfo;

    /**
     * Records which list was last opened: request_code_choose_hospital for departments,
     * request_code_choose_list for job titles. It starts at -1 and is read again in
     * onActivityResult, because both lists return under the same request code.
     */
    private int gotoWhere = -1;

    /**
     * Set to true only after an avatar upload returns a parsable result; it alone is enough to
     * make isDataChanged true.
     */
    private boolean isHeadChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // With no profile data, a toast is shown and the page leaves without building any views.
        mDoctorInfo = DoctorLogic.getInfo();
        if (mDoctorInfo == null) {
            AppContext.showToast("信息获取失败!");
            onPressBack();
        } else {
            // initView must run before initDatas, because initDatas sets summaries on rows and
            // header views that createList creates inside initView.
            origDoctorInfo = DoctorLogic.getInfo();
            initView();
            initDatas();
        }
    }

    private void initView() {
        actionbar.setTitle("个人信息");

        // Each table is committed only once, after createList has added all of its rows and click
        // listeners.
        createList();
        tableView0.commit();
        tableView1.commit();
        tableView2.commit();
        tableView3.commit();
        tableView4.commit();

        // The sex dialog offers two fixed strings and writes the chosen one into sexName and the
        // row summary. The value sent to the server and compared in isDataChanged comes from
        // getDoctorSex.
        String[] sexes = new String[]{"男","女"};
        chooseSexDlg = new ChooseDataDialog(this);
        chooseSexDlg.setTitle("请选择性别")
                .setData(sexes, "男", "男")
                .setOnOkClick(new ChooseDataDialog.OnOkClickListener() {
                    @Override
                    public void onClick(String data) {
                        mDoctorInfo.setSexName(data);
                        tvSex.setSummary(data);
                    }
                });

        // The birthday dialog opens at "2000-01-01" by default; the chosen date string is stored
        // as returned, both in the model and in the row summary.
        chooseTimeDlg = new ChooseTimeDialog(this);
        chooseTimeDlg.setTitle("请出生日期")
                .setData("2000-01-01", "")
                .setOnOkClick(new ChooseTimeDialog.OnDateChooseListener() {
                    @Override
                    public void onDateChoose(String curDate) {
                        mDoctorInfo.setDoctorBirthday(curDate);
                        tvBirthday.setSummary(curDate);
                    }
                });
    }

    private void initDatas() {
        getAvatar();
        // Each row shows "未填写" when its field is null or empty, since TextUtils.isEmpty covers
        // both cases.
        tvName.setSummary(TextUtils.isEmpty(mDoctorInfo.getNickName()) ? "未填写" : mDoctorInfo.getNickName());
        tvSex.setSummary(TextUtils.isEmpty(mDoctorInfo.getSexName()) ? "未填写" : mDoctorInfo.getSexName());
        tvBirthday.setSummary(TextUtils.isEmpty(mDoctorInfo.getDoctorBirthday()) ? "未填写" : mDoctorInfo.getDoctorBirthday());
        tvHospital.setSummary(TextUtils.isEmpty(mDoctorInfo.getHospitalName()) ? "未填写" : mDoctorInfo.getHospitalName());
        tvDepartment.setSummary(TextUtils.isEmpty(mDoctorInfo.getDepartmentName()) ? "未填写" : mDoctorInfo.getDepartmentName());
        tvProfession.setSummary(TextUtils.isEmpty(mDoctorInfo.getTitleName()) ? "未填写" : mDoctorInfo.getTitleName());
        medicalField.setSummary(TextUtils.isEmpty(mDoctorInfo.getDescription()) ? "未填写" : mDoctorInfo.getDescription());
        medicalHonor.setSummary(TextUtils.isEmpty(mDoctorInfo.getAward()) ? "未填写" : mDoctorInfo.getAward());
        medicalExperience.setSummary(TextUtils.isEmpty(mDoctorInfo.getDetails()) ? "未填写" : mDoctorInfo.getDetails());
    }

    /**
     * The avatar URL comes from UserLogic rather than mDoctorInfo; UploadAvatar saves new URLs
     * there, so both places stay in step.
     */
    private void getAvatar() {
        SingletonFactory.getInstance().getImageLoader()
                .setDefaultDrawable(R.drawable.avatar_holder).get(UserLogic.getAvatar(), circleImageView);
        // A status value of exactly 2 shows the status badge in the header; any other value hides
        // it.
        ivStatus.setVisibility(mDoctorInfo.getStatus() == 2 ? View.VISIBLE : View.GONE);
    }

    private UserInfoItem tvName;
    private UserInfoItem tvSex;
    private UserInfoItem tvBirthday;
    private UserInfoItem tvHospital;
    private UserInfoItem tvDepartment;
    private UserInfoItem tvProfession;
    private DescItem medicalField;
    private DescItem medicalHonor;
    private DescItem medicalExperience;

    private ChooseDataDialog chooseSexDlg;
    private ChooseTimeDialog chooseTimeDlg;

    /**
     * 列表
     */
    private void createList() {
        // The header is inflated without a parent and added as the first row of tableView0. So in
        // tableView0 index 0 is the avatar, and name, sex and birthday are indexes 1 to 3.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.userinfo_header, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.home_user_header_img);
        ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        ViewItem viewItem = new ViewItem(view);
        tableView0.addViewItem(viewItem);

        tvName = new UserInfoItem(this);
        tvName.setTitle("姓名");
        tvSex = new UserInfoItem(this);
        tvSex.setTitle("性别");
        tvBirthday = new UserInfoItem(this);
        tvBirthday.setTitle("出生日期");

        tvHospital = new UserInfoItem(this);
        tvHospital.setTitle("医院");
        tvDepartment = new UserInfoItem(this);
        tvDepartment.setTitle("科室");
        tvProfession = new UserInfoItem(this);
        tvProfession.setTitle("职称");

        medicalField = new DescItem(this);
        medicalField.setTitle("擅长领域");
        medicalHonor = new DescItem(this);
        medicalHonor.setTitle("获奖经历");
        medicalExperience = new DescItem(this);
        medicalExperience.setTitle("执业经历");

        tableView0.addViewItem(new ViewItem(tvName));
        tableView0.addViewItem(new ViewItem(tvSex));
        tableView0.addViewItem(new ViewItem(tvBirthday));
        tableView1.addViewItem(new ViewItem(tvHospital));
        tableView1.addViewItem(new ViewItem(tvDepartment));
        tableView1.addViewItem(new ViewItem(tvProfession));
        tableView2.addViewItem(new ViewItem(medicalField));
        tableView3.addViewItem(new ViewItem(medicalHonor));
        tableView4.addViewItem(new ViewItem(medicalExperience));

        // Each table has its own listener, and the index a listener receives is the row's position
        // within that table only.
        tableView0.setClickListener(listener0);
        tableView1.setClickListener(listener1);
        tableView2.setClickListener(listener2);
        tableView3.setClickListener(listener3);
        tableView4.setClickListener(listener4);
    }

    /**
     * Dispatches taps in the first section by row index: 0 is the avatar header, 1 name, 2 sex and
     * 3 birthday.
     */
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    //选择头像
                    cropImage("选择头像");
                    break;
                case 1:
                    Intent intent = new Intent(UserInfoActivity.this, NameEditActivity.class);
                    // The current name goes out under "__edit_value__", and onActivityResult reads
                    // the edited name back under the same key.
                    intent.putExtra("__edit_value__", mDoctorInfo.getNickName());
                    intent.putExtra("__title__", " 姓名");
                    startActivityForResult(intent, request_code_for_name);
                    break;
                case 2:
                    //选择性别
                    chooseSexDlg.setCurData(mDoctorInfo.getSexName()).show(getSupportFragmentManager(), "ChooseSex");
                    break;
                case 3:
                    //选择出生日期
                    chooseTimeDlg.setCurData(mDoctorInfo.getDoctorBirthday()).show(getSupportFragmentManager(), "ChooseTime");
                    break;
            }
        }
    };
    private UITableView.ClickListener listener1 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    //选择医院
                    Intent intent = new Intent(UserInfoActivity.this, HospitalChooseActivity.class);
                    // The current hospital and its city and province are rebuilt as a Hospital
                    // item and sent as JSON under "selected_value" so the chooser can preselect
                    // them. The chooser returns its result under the same key.
                    ChooseListItem selectedItem = new Hospital(
                            mDoctorInfo.getHospitalId(),
                            mDoctorInfo.getHospitalName(),
                            mDoctorInfo.getProvinceId(),
                            mDoctorInfo.getCityId(),
                            mDoctorInfo.getCityName()
                    );
                    intent.putExtra("selected_value", new Gson().toJson(selectedItem));
                    startActivityForResult(intent, request_code_choose_hospital);
                    break;
                case 1:
                    //选择科室
                    if (!TextUtils.isEmpty(mDoctorInfo.getHospitalName())) {
                        gotoWhere = request_code_choose_hospital;
                        gotoChooseList();
                    } else {
                        ToastUtil.showToast(UserInfoActivity.this, "尚未选择医院");
                    }
                    break;
                case 2:
                    //选择职称
                    gotoWhere = request_code_choose_list;
                    gotoChooseList();
                    break;
            }
        }
    };
    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    //擅长领域
                    Intent intent = new Intent(UserInfoActivity.this, DescEditActivity.class);
                    // All three description rows share DescEditActivity. des_type 1, 2 and 3 tell
                    // the editor which text it is editing, and a separate request code for each
                    // routes the result to the right field.
                    intent.putExtra("des_type", 1);
                    intent.putExtra("__edit_value__", mDoctorInfo.getDescription());
                    startActivityForResult(intent, request_code_for_desc_field);
                    break;
            }
        }
    };
    private UITableView.ClickListener listener3 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    //获奖经历
                    Intent intent = new Intent(UserInfoActivity.this, DescEditActivity.class);
                    intent.putExtra("des_type", 2);
                    intent.putExtra("__edit_value__", mDoctorInfo.getAward());
                    startActivityForResult(intent, request_code_for_desc_honor);
                    break;
            }
        }
    };
    private UITableView.ClickListener listener4 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    //执业经历
                    Intent intent = new Intent(UserInfoActivity.this, DescEditActivity.class);
                    intent.putExtra("des_type", 3);
                    intent.putExtra("__edit_value__", mDoctorInfo.getDetails());
                    startActivityForResult(intent, request_code_for_desc_experience);
                    break;
            }
        }
    };

    /**
     * 去往选择列表页(科室和职称)
     */
    protected void gotoChooseList() {
        // Both callers set gotoWhere to 1 or 2 before calling, so one of the two cases below
        // always builds the preselected item.
        ChooseListItem selectedItem = null;
        switch (gotoWhere) {
            case request_code_choose_hospital:
                //科室
                selectedItem = new Section(
                        mDoctorInfo.getHospitalId(),
                        mDoctorInfo.getDepartmentPid(),
                        mDoctorInfo.getDepartmentId()
                );
                break;
            case request_code_choose_list:
                //职称
                selectedItem = new JobTitle(
                        mDoctorInfo.getTitleId(),
                        mDoctorInfo.getTypeId()
                );
                break;
        }
        // Both lists start under request_code_choose_list. list_type tells the list what to show,
        // and gotoWhere tells onActivityResult which type to parse the answer into.
        Intent intent = new Intent(this, ListChooseActivity.class);
        intent.putExtra("selected_value", new Gson().toJson(selectedItem));
        intent.putExtra("list_type", gotoWhere);
        startActivityForResult(intent, request_code_choose_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child page, or one that returns no Intent, leaves the model and rows
        // unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case request_code_for_name:
                //编辑姓名页面
                mDoctorInfo.setNickName(data.getStringExtra("__edit_value__"));
                tvName.setSummary(data.getStringExtra("__edit_value__"));
                break;
            case request_code_choose_hospital: {
                //选择医院页面
                String checkVal = data.getStringExtra("selected_value");//选中的值
                // The returned JSON is turned back into a Hospital, and its id, name, city and
                // province replace the doctor's current values.
                Hospital hospitalItem = ConvertUtil.strToBean(checkVal, Hospital.class);

                mDoctorInfo.setHospitalId(hospitalItem.getId());
                mDoctorInfo.setHospitalName(hospitalItem.getName());
                mDoctorInfo.setCityId(hospitalItem.getCityId());
                mDoctorInfo.setProvinceId(hospitalItem.getProvinceId());
                mDoctorInfo.setCityName(hospitalItem.getCityName());

                tvHospital.setSummary(hospitalItem.getName());

                //改变医院之后,默认清空科室信息
                mDoctorInfo.setDepartmentId(0);
                mDoctorInfo.setDepartmentPid(0);
                mDoctorInfo.setDepartmentName("");
                tvDepartment.setSummary("");
            }
            break;
            case request_code_choose_list: {
                //选择列表页面(科室或职称)
                String checkVal = data.getStringExtra("selected_value");//选中的值
                // For example, tapping 科室 sets gotoWhere to 1, so the answer is parsed as a
                // Section; tapping 职称 sets it to 2, so it is parsed as a JobTitle.
                switch (gotoWhere) {
                    case request_code_choose_list: {
                        //职称
                        JobTitle jobTitleItem = ConvertUtil.strToBean(checkVal, JobTitle.class);
                        mDoctorInfo.setTitleId(jobTitleItem.getId());
                        mDoctorInfo.setTitleName(jobTitleItem.getName());
                        tvProfession.setSummary(jobTitleItem.getName());
                    }
                    break;
                    case request_code_choose_hospital: {
                        //科室
                        Section sectionItem = ConvertUtil.strToBean(checkVal, Section.class);
                        mDoctorInfo.setDepartmentPid(sectionItem.getPid());
                        mDoctorInfo.setDepartmentId(sectionItem.getId());
                        mDoctorInfo.setDepartmentName(sectionItem.getName());
                        tvDepartment.setSummary(sectionItem.getName());
                    }
                    break;
                }

            }
            break;
            case request_code_for_desc_field:
                //擅长领域
                mDoctorInfo.setDescription(data.getStringExtra("__edit_value__"));
                medicalField.setSummary(data.getStringExtra("__edit_value__"));
                break;
            case request_code_for_desc_honor:
                //获奖经历
                mDoctorInfo.setAward(data.getStringExtra("__edit_value__"));
                medicalHonor.setSummary(data.getStringExtra("__edit_value__"));
                break;
            case request_code_for_desc_experience:
                //执业经历
                mDoctorInfo.setDetails(data.getStringExtra("__edit_value__"));
                medicalExperience.setSummary(data.getStringExtra("__edit_value__"));
                break;
        }
    }

    /**
     * 更新医生信息
     */
    private void updateDoctorInfo() {
        // The loading dialog is hidden again in each of the three callbacks below.
        showLoadDialog("正在提交...");
        RequestParams params = new RequestParams();
        // Hospital, department and title are sent as ids only. Sex is sent as getDoctorSex, and
        // the current user id comes from UserLogic.
        params.add("user_id", UserLogic.getUserId());
        params.add("nickname", mDoctorInfo.getNickName());
        params.add("sex", mDoctorInfo.getDoctorSex());
        params.add("birthday", mDoctorInfo.getDoctorBirthday());
        params.add("description", mDoctorInfo.getDescription());
        params.add("award", mDoctorInfo.getAward());
        params.add("details", mDoctorInfo.getDetails());
        params.add("hospital_id", mDoctorInfo.getHospitalId());
        params.add("hospital_room_id", mDoctorInfo.getDepartmentId());
        params.add("title_id", mDoctorInfo.getTitleId());
        NetworkApi.newInstance().updateUserInfo(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                //保存用户数据
                DoctorLogic.setDocData(new Gson().toJson(mDoctorInfo));
                UserLogic.saveNickName(mDoctorInfo.getNickName());
                UserLogic.saveSex(mDoctorInfo.getDoctorSex());
                UserLogic.saveBirthday(mDoctorInfo.getDoctorBirthday());
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            protected void onError(VolleyError error) {
                // On a server error the page still closes after the toast; the edits are not
                // stored locally.
                hideLoadDialog();
                ToastUtil.showToast(getActivity(), "个人信息保存失败," + error.getMessage());
                finish();
            }

            @Override
            protected void noNet() {
                // Without a network the page also closes, and the edits are dropped.
                hideLoadDialog();
                AppContext.showToast(R.string.no_net);
                finish();
            }
        }, this);
    }

    /**
     * 判断数据是否被改变
     */
    private boolean isDataChanged() {
        // Integer fields are compared with != and strings with StringUtils.StrIsEqual. Display
        // names such as hospital or title name are not compared, because a change to them always
        // comes with a new id. For example, picking a different job title changes titleId, so this
        // returns true.
        return (isHeadChanged ||
                origDoctorInfo.getHospitalId() != mDoctorInfo.getHospitalId() ||
                origDoctorInfo.getDepartmentId() != mDoctorInfo.getDepartmentId() ||
                origDoctorInfo.getTitleId() != mDoctorInfo.getTitleId() ||
                origDoctorInfo.getDoctorSex() != mDoctorInfo.getDoctorSex() ||
                !StringUtils.StrIsEqual(origDoctorInfo.getNickName(), mDoctorInfo.getNickName()) ||
                !StringUtils.StrIsEqual(origDoctorInfo.getDoctorBirthday(), mDoctorInfo.getDoctorBirthday()) ||
                !StringUtils.StrIsEqual(origDoctorInfo.getDescription(), mDoctorInfo.getDescription()) ||
                !StringUtils.StrIsEqual(origDoctorInfo.getAward(), mDoctorInfo.getAward()) ||
                !StringUtils.StrIsEqual(origDoctorInfo.getDetails(), mDoctorInfo.getDetails())
        );
    }

    @Override
    public void onBackPressed() {
        //有修改时先提交,提交结束后再关闭页面
        if (isDataChanged()) {
            updateDoctorInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getUploadApiUrl() {
        // No upload URL is supplied here; the avatar is uploaded by fileUploadApi instead.
        return null;
    }

    @Override
    protected void onSuccess(Uri out) {
        // Receives the cropped image and passes its file path to the avatar upload.
        uploadFile(out.getPath());
    }

    /**
     * Created by a field initializer, so it exists as soon as the activity object is constructed,
     * before onCreateNew runs.
     */
    UploadAvatar fileUploadApi = new UploadAvatar(getActivity());

    private void uploadFile(String sourceFileUri) {
        fileUploadApi.upload(sourceFileUri);
    }

    /**
     * Handles the avatar upload response: it parses the result, updates the header image and
     * records that the avatar changed.
     */
    private class UploadAvatar extends FileUploadApi {

        public UploadAvatar(CWActivity activity) {
            super(activity);
        }

        @Override
        protected void onSuccess(String sourceFile, String response) {
            super.onSuccess(sourceFile, response);
            UploadFileResult result = null;
            try {
                // The second argument holds the upload response JSON, which is parsed into
                // UploadFileResult. A parse failure is printed; result stays null and the upload
                // is reported as failed.
                result = new Gson().fromJson(response, UploadFileResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                ToastUtil.showToast(UserInfoActivity.this, "上传失败");
                return;
            }
            // Marking the change makes the next back press submit the profile. The new URL is
            // shown right away and saved through UserLogic, which getAvatar reads from.
            isHeadChanged = true;
            SingletonFactory.getInstance().getImageLoader()
                    .setDefaultDrawable(R.drawable.avatar_holder).get(result.getUploadUrl(), circleImageView);
            UserLogic.saveAvatar(result.getUploadUrl());
        }
    }
}
