/*
 * Gathers a new user's basic profile into a DoctorInfo and passes it to RegisterActivity. The
 * "__jobType__" extra picks the form: doctors and nurses fill name, hospital, department and job
 * title; any other type fills a responsible or legal person and a hospital or company name. Each
 * row opens a sub-screen for a result, and onActivityResult copies the returned value into both
 * mDoctor and that row's summary. showFinishBtn enables the register button only when every shown
 * row has a summary. The screen closes itself on the "action_register_finish" broadcast.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.Hospital;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.model.Section;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善基本资料Activity
 */
public class PerfectInfoActivity extends CWActivity {
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.circle_iv_head)
    private CircleImageView ivHead;
    @ViewInject(R.id.table_person)
    private UITableView tablePerson;
    @ViewInject(R.id.table_company)
    private UITableView tableCompany;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;

    /**
     * These four rows exist only for doctor and nurse types and stay null otherwise; showFinishBtn
     * and the result handlers rely on that split.
     */
    private UserInfoItem viewName;
    private UserInfoItem viewHospital;
    private UserInfoItem viewSection;
    private UserInfoItem viewJobTitle;

    /**
     * These two rows exist only for types other than doctor and nurse.
     */
    private UserInfoItem viewCeo;
    private UserInfoItem viewCompany;

    /**
     * Replaced from the launching intent in onCreateNew; DOCTOR is also the fallback when no type
     * is passed.
     */
    private int userType = JobTitle.JobTitleType.DOCTOR.type;
    /**
     * Set to 1 (department) or 2 (job title) before the shared list screen opens, and read again
     * when its result arrives, since both lists return under request_code_choose_list. It starts
     * at -1, before any list is opened.
     */
    private int gotoWhere = -1;

    private static final int request_code_choose_list = 0;
    private static final int request_code_choose_hospital = 1;
    private static final int request_code_for_name = 2;
    private static final int request_code_for_ceo = 3;
    private static final int request_code_for_company = 4;

    // 收集的资料，注册时传给下一页
    private DoctorInfo mDoctor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle(R.string.data_perfect);
        ImageLoaderUtil.displayResource(R.drawable.avatar_holder, ivHead);

        userType = getIntent().getIntExtra("__jobType__", JobTitle.JobTitleType.DOCTOR.type);

        // Ids start at 0, meaning nothing chosen yet; the result handlers compare against them to
        // spot a real change, and the type id becomes the JobTitle type sent to the job title
        // list.
        mDoctor = new DoctorInfo();
        mDoctor.setCityId(0);
        mDoctor.setProvinceId(0);
        mDoctor.setTypeId(userType);
        mDoctor.setHospitalId(0);
        mDoctor.setDepartmentId(0);
        mDoctor.setDepartmentPid(0);
        mDoctor.setTitleId(0);

        // Doctors and nurses get the personal table; every other type gets the company table, so
        // exactly one is visible.
        if (JobTitle.JobTitleType.DOCTOR.type == userType || JobTitle.JobTitleType.NURSE.type == userType) {
            tablePerson.setVisibility(View.VISIBLE);
            tableCompany.setVisibility(View.GONE);

            viewName = new UserInfoItem(this);
            viewName.setTitle("姓名");
            viewName.setSummary("");

            viewHospital = new UserInfoItem(this);
            viewHospital.setTitle("医院");
            viewHospital.setSummary("");

            viewSection = new UserInfoItem(this);
            viewSection.setTitle("科室");
            viewSection.setSummary("");

            viewJobTitle = new UserInfoItem(this);
            viewJobTitle.setTitle("职称");
            viewJobTitle.setSummary("");


            tablePerson.addViewItem(new ViewItem(viewName));
            tablePerson.addViewItem(new ViewItem(viewHospital));
            tablePerson.addViewItem(new ViewItem(viewSection));
            tablePerson.addViewItem(new ViewItem(viewJobTitle));

            // Rows are added before commit, and the click index follows that order: 0 name, 1
            // hospital, 2 department, 3 job title.
            tablePerson.commit();

            tablePerson.setClickListener(new UITableView.ClickListener() {
                Intent toIntent;

                @Override
                public void onClick(int index, ImageView iv) {
                    switch (index) {
                        case 0:
                            toIntent = new Intent(PerfectInfoActivity.this, NameEditActivity.class);
                            toIntent.putExtra("__edit_value__", mDoctor.getDoctorName());
                            toIntent.putExtra("__title__", "姓名");
                            startActivityForResult(toIntent, request_code_for_name);
                            break;
                        case 1:
                            toIntent = new Intent(PerfectInfoActivity.this, HospitalChooseActivity.class);
                            // The current choice is sent so the picker can show it; the name comes
                            // from the row summary, which holds the last picked hospital name or
                            // "" at first.
                            ChooseListItem selectedItem = new Hospital(mDoctor.getHospitalId(),
                                    viewHospital.getSummary().toString(),
                                    mDoctor.getProvinceId(),
                                    mDoctor.getCityId(),
                                    mDoctor.getCityName());
                            toIntent.putExtra("selected_value", new Gson().toJson(selectedItem));
                            startActivityForResult(toIntent, request_code_choose_hospital);
                            break;
                        case 2:
                            // A department is chosen within a hospital (the Section carries the
                            // hospital id), so the list opens only once a hospital row shows a
                            // name.
                            if (!TextUtils.isEmpty(viewHospital.getSummary())) {
                                gotoWhere = 1;
                                gotoChooseList();
                            } else {
                                ToastUtil.showToast(PerfectInfoActivity.this, "尚未选择医院");
                            }
                            break;
                        case 3:
                            gotoWhere = 2;
                            gotoChooseList();
                            break;
                    }
                }
            });

        } else {
            tablePerson.setVisibility(View.GONE);
            tableCompany.setVisibility(View.VISIBLE);

            viewCeo = new UserInfoItem(this);
            // HOSPITAL types label this person 责任人 and other types 法人; the editor title at the
            // click handler uses the same test so the two match.
            viewCeo.setTitle(JobTitle.JobTitleType.HOSPITAL.type == userType ? "责任人" : "法人");
            viewCeo.setSummary("");

            viewCompany = new UserInfoItem(this);
            if (JobTitle.JobTitleType.HOSPITAL.type == userType) {
                viewCompany.setTitle("医院");
            } else {
                viewCompany.setTitle("企业");
            }
            viewCompany.setSummary("");

            tableCompany.addViewItem(new ViewItem(viewCeo));
            tableCompany.addViewItem(new ViewItem(viewCompany));
            tableCompany.commit();

            tableCompany.setClickListener(new UITableView.ClickListener() {
                Intent toIntent;

                @Override
                public void onClick(int index, ImageView iv) {
                    switch (index) {
                        case 0:
                            toIntent = new Intent(PerfectInfoActivity.this, NameEditActivity.class);
                            toIntent.putExtra("__edit_value__", viewCeo.getSummary());
                            toIntent.putExtra("__title__",
                                    JobTitle.JobTitleType.HOSPITAL.type == userType ? "责任人" : "法人");
                            startActivityForResult(toIntent, request_code_for_ceo);
                            break;
                        case 1:
                            toIntent = new Intent(PerfectInfoActivity.this, NameEditActivity.class);
                            toIntent.putExtra("__edit_value__", viewCompany.getSummary());
                            if (JobTitle.JobTitleType.HOSPITAL.type == userType) {
                                toIntent.putExtra("__title__", "医院");
                            } else {
                                toIntent.putExtra("__title__", " 企业");
                            }
                            // Company or hospital names may be up to 30 characters, instead of the
                            // editor's default of 10.
                            toIntent.putExtra("__maxSize__", 30);
                            startActivityForResult(toIntent, request_code_for_company);
                            break;
                    }
                }
            });
        }

        // Every summary is still empty here, so this first call leaves the register button
        // disabled until all rows are filled.
        showFinishBtn();
    }

    @OnClick(R.id.btn_register)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // The collected profile and type go forward to RegisterActivity; this screen stays
                // open until the registration finished broadcast arrives.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("__jobType__", userType);
                intent.putExtra("__doctor__", mDoctor);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the list screen's current selection from mDoctor, so the list can mark it. It is
     * called only after gotoWhere is set to 1 or 2, and it forwards that value as "list_type".
     */
    private void gotoChooseList() {
        ChooseListItem selectedItem = null;
        switch (gotoWhere) {
            case 1:
                selectedItem = new Section(mDoctor.getHospitalId(), mDoctor.getDepartmentPid(), mDoctor.getDepartmentId());
                break;
            case 2:
                selectedItem = new JobTitle(mDoctor.getTitleId(), mDoctor.getTypeId());
                break;
        }

        Intent intent = new Intent(PerfectInfoActivity.this, ListChooseActivity.class);
        intent.putExtra("selected_value", new Gson().toJson(selectedItem));
        intent.putExtra("list_type", gotoWhere);
        startActivityForResult(intent, request_code_choose_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen or one with no data changes nothing, so earlier choices stay.
        if (resultCode == RESULT_OK && data != null) {
            String checkVal;
            switch (requestCode) {
                case request_code_choose_list:
                    checkVal = data.getStringExtra("selected_value");
                    // The same request code serves both lists, so gotoWhere, still holding the
                    // value set on the click, decides whether the JSON is a Section or a JobTitle.
                    switch (gotoWhere) {
                        case 1:
                            Section checkedSection = ConvertUtil.strToBean(checkVal, Section.class);
                            // Choosing the same id again skips the update, so the stored
                            // department and its row stay as they are.
                            if (checkedSection.getId() != mDoctor.getDepartmentId()) {
                                mDoctor.setDepartmentId(checkedSection.getId());
                                mDoctor.setDepartmentPid(checkedSection.getPid());
                                mDoctor.setDepartmentName(checkedSection.getName());
                                this.viewSection.setSummary(checkedSection.getName());
                            }
                            break;
                        case 2:
                            JobTitle jobTitleItem = ConvertUtil.strToBean(checkVal, JobTitle.class);
                            if (jobTitleItem.getId() != mDoctor.getTitleId()) {
                                mDoctor.setTitleId(jobTitleItem.getId());
                                mDoctor.setTitleName(jobTitleItem.getName());
                                this.viewJobTitle.setSummary(jobTitleItem.getName());
                            }
                            break;
                    }

                    showFinishBtn();
                    break;
                case request_code_choose_hospital:
                    checkVal = data.getStringExtra("selected_value");
                    Hospital hospitalItem = ConvertUtil.strToBean(checkVal, Hospital.class);
                    // A new hospital invalidates the department, which belonged to the old one.
                    // For example, going from hospital id 5 to 8 resets department id and pid to 0
                    // and blanks the department row, which disables the register button until a
                    // department is chosen again.
                    if (hospitalItem.getId() != mDoctor.getHospitalId()) {
                        mDoctor.setHospitalId(hospitalItem.getId());
                        mDoctor.setHospitalName(hospitalItem.getName());
                        mDoctor.setCityId(hospitalItem.getCityId());
                        mDoctor.setProvinceId(hospitalItem.getProvinceId());
                        mDoctor.setCityName(hospitalItem.getCityName());
                        viewHospital.setSummary(hospitalItem.getName());

                        mDoctor.setDepartmentId(0);
                        mDoctor.setDepartmentPid(0);
                        mDoctor.setDepartmentName("");
                        viewSection.setSummary("");

                        // Only a real change can alter which rows are filled, so the button state
                        // is refreshed only in this branch.
                        showFinishBtn();
                    }
                    break;
                case request_code_for_name:
                    // The editor returns the trimmed text, which fills both the profile and the
                    // row summary that showFinishBtn checks.
                    mDoctor.setDoctorName(data.getStringExtra("__edit_value__"));
                    viewName.setSummary(data.getStringExtra("__edit_value__"));
                    showFinishBtn();
                    break;
                case request_code_for_ceo:
                    mDoctor.setCeoName(data.getStringExtra("__edit_value__"));
                    viewCeo.setSummary(data.getStringExtra("__edit_value__"));
                    showFinishBtn();
                    break;
                case request_code_for_company:
                    mDoctor.setCompany(data.getStringExtra("__edit_value__"));
                    viewCompany.setSummary(data.getStringExtra("__edit_value__"));
                    showFinishBtn();
                    break;
            }
        }
    }

    /**
     * Readiness is judged from the row summaries, not from the ids in mDoctor. For example, a
     * doctor with name, hospital and job title but an empty department summary gets hasNullItem
     * true, so the button stays disabled. The type test matches onCreateNew, so only rows that
     * were built are read.
     */
    private void showFinishBtn() {
        boolean hasNullItem = false;
        if (JobTitle.JobTitleType.DOCTOR.type == userType || JobTitle.JobTitleType.NURSE.type == userType) {
            if (TextUtils.isEmpty(viewName.getSummary())
                    || TextUtils.isEmpty(viewHospital.getSummary())
                    || TextUtils.isEmpty(viewSection.getSummary())
                    || TextUtils.isEmpty(viewJobTitle.getSummary())) {
                hasNullItem = true;
            }
        } else {
            if (TextUtils.isEmpty(viewCeo.getSummary()) || TextUtils.isEmpty(viewCompany.getSummary())) {
                hasNullItem = true;
            }
        }
        btnRegister.setEnabled(!hasNullItem);
    }

    @Override
    protected void onReceiveBroad(Context context, Intent intent) {
        super.onReceiveBroad(context, intent);
        // When registration finishes, this profile step is closed too, so going back does not
        // return to it.
        if (intent.getAction().equals("action_register_finish")) {
            finish();
        }
    }

    /**
     * Lists the broadcast action that onReceiveBroad handles.
     */
    @Override
    protected List<String> getBroadActions() {
        List<String> actions = new ArrayList<String>();
        actions.add("action_register_finish");
        return actions;
    }
}
