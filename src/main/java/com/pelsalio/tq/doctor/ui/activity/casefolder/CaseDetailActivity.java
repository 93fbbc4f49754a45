/*
 * Shows one medical case (hospital, section, doctor, treatment type, date, diagnosis and photos)
 * and either creates it or edits and deletes it, depending on the "__page_state__" extra. Taps on
 * table rows open chooser or editor screens with startActivityForResult, and onActivityResult
 * writes each returned value into mCase and its row. The clone origCase keeps the starting values,
 * so an edit sends only the fields that differ. Every upload first runs the photos through
 * ImageCompressTask and then calls NetworkApi, and CaseCallback hands the launching intent back as
 * the result. A local broadcast keeps the patient row current and closes the screen when that
 * patient is deleted.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ImagePublishAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.pelsalio.tq.doctor.model.Hospital;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.model.Section;
import com.pelsalio.tq.doctor.model.TreatType;
import com.pelsalio.tq.doctor.model.result.CaseUpdateResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.photo.ImageCompressTask;
import com.pelsalio.tq.doctor.ui.activity.DescEditActivity;
import com.pelsalio.tq.doctor.ui.activity.HospitalChooseActivity;
import com.pelsalio.tq.doctor.ui.activity.ListChooseActivity;
import com.pelsalio.tq.doctor.ui.activity.NameEditActivity;
import com.pelsalio.tq.doctor.ui.fragment.ChooseTimeDialog;
import com.pelsalio.tq.doctor.ui.fragment.TipsDialog;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.DescItem;
import com.pelsalio.tq.doctor.ui.widget.GridViewForScrollView;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initData2 already uses mGridView, so the ViewInject fields below must be bound to views of the
 * layout from getLayoutId before onCreateNew runs.
 */
public class CaseDetailActivity extends CWActivity {

    @ViewInject(R.id.btn_del)
    private Button btnDel;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.table_patient)
    private UITableView tablePatient;

    @ViewInject(R.id.table_0)
    private UITableView table0;

    @ViewInject(R.id.table_1)
    private UITableView table1;

    @ViewInject(R.id.grid_photo)
    private GridViewForScrollView mGridView;

    /**
     * The row views are built in initView. Later their summaries are changed by onActivityResult,
     * the date dialog and the patient broadcast.
     */
    private UserInfoItem viewPatient;
    private UserInfoItem viewHospital;
    private UserInfoItem viewSection;
    private UserInfoItem viewDoctor;
    private UserInfoItem viewTreatType;
    private UserInfoItem viewTreatTime;
    private DescItem viewDesc;

    /**
     * Built once in initView and reused on every tap of the date row. setCurData resets its
     * preselected date to the case's current date before each show.
     */
    private ChooseTimeDialog chooseTimeDlg;

    /**
     * Set from the intent only in mode 0, or later from the patient broadcast. Mode 1 never
     * assigns it.
     */
    private PatientInfo mPatient;
    /**
     * mCase is the working copy and is edited in place. origCase is taken before any edit, and
     * updateCase and isDataChanged compare against it.
     */
    private Case mCase;
    private Case origCase;
    /**
     * The launching intent is reused as the result intent, so the caller gets its own extras back,
     * plus the case and delete flags added by CaseCallback.
     */
    private Intent fromIntent;

    /**
     * mPictureList is the list given to the adapter. origPhotos holds the starting photos, and
     * only its size is read later, in isPhotoChanged.
     */
    private List<ImageItem> mPictureList = new ArrayList<ImageItem>();
    private List<ImageItem> origPhotos = new ArrayList<ImageItem>();

    private ImagePublishAdapter mAdapter;

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * The section list and the treatment-type list share request_code_choose_list. gotoWhere tells
     * their results apart.
     */
    private final static int request_code_choose_list = 0;
    private final static int request_code_choose_hospital = 1;
    private final static int request_code_for_name = 2;
    private final static int request_code_for_desc = 3;

    /**
     * 1 means the section list and 3 means the treatment-type list. It is also sent as
     * "list_type", and it must keep its value until the result comes back, because
     * onActivityResult branches on it.
     */
    private int gotoWhere = -1;

    private int mPageState = 0; //0 -- 让医生增加病例，1 -- 查看病例

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the base onCreate builds the screen. onDestroy
        // unregisters it before calling super, which keeps the two calls paired.
        initBroadcast();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        unRegisterBoradcast();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_detail;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // The order matters. initData2 creates mAdapter, which showFinishBtn and initListener use,
        // and initView creates the row views and chooseTimeDlg that the listeners touch.
        initData2();
        initView();
        initListener();
    }

    /**
     * Mode 0 takes its photos from the "image_list" extra and the patient from "__patient__". Mode
     * 1 takes the photos from the case itself. Both lists get the same items, so origPhotos starts
     * with the same size as the displayed set.
     */
    private void initData2() {
        fromIntent = getIntent();

        mPageState = getIntent().getIntExtra("__page_state__", 0);

        mCase = (Case) getIntent().getSerializableExtra("__case__");
        // The snapshot is taken before any edit, so later comparisons use the values the screen
        // opened with.
        try {
            origCase = (Case) mCase.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (mPageState == 0) {
            List<ImageItem> resultData = (List<ImageItem>) fromIntent.getSerializableExtra("image_list");
            if (resultData != null && resultData.size() > 0) {
                mPictureList.addAll(resultData);
                origPhotos.addAll(resultData);
            }

            mPatient = (PatientInfo) fromIntent.getSerializableExtra("__patient__");
        } else {
            List<ImageItem> images = mCase.getPhotoDetailList();
            if (images != null && images.size() > 0) {
                mPictureList.addAll(images);
                origPhotos.addAll(images);
            }
        }
        // Later reads of the photo set go through mAdapter.getPictures() rather than mPictureList.
        mAdapter = new ImagePublishAdapter(this, mPictureList);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Mode 0 wires the action bar's "完成" button to addCaseToServer and shows the patient row. Mode
     * 1 shows the delete button and hides the patient table. Both modes build the same six case
     * rows.
     */
    private void initView() {
        actionBar.setTitle("病历详情");
        if (mPageState == 0) {
            actionBar.setRightText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCaseToServer();
                }
            });
            showFinishBtn();
            btnDel.setVisibility(View.GONE);
            tablePatient.setVisibility(View.VISIBLE);

            viewPatient = new UserInfoItem(this);
            viewPatient.setTitle("患者信息");
            // Reads mPatient, so in mode 0 the "__patient__" extra has to be present.
            viewPatient.setSummary(mPatient.getPatientName());
            tablePatient.addViewItem(new ViewItem(viewPatient));
            tablePatient.commit();
        } else {
            btnDel.setVisibility(View.VISIBLE);
            tablePatient.setVisibility(View.GONE);
        }

        viewHospital = new UserInfoItem(this);
        viewHospital.setTitle("医院");
        viewHospital.setSummary(mCase.getHospitalName());

        viewSection = new UserInfoItem(this);
        viewSection.setTitle("科室");
        viewSection.setSummary(mCase.getSectionName());

        viewDoctor = new UserInfoItem(this);
        viewDoctor.setTitle("医生");
        viewDoctor.setSummary(mCase.getDoctor());

        viewTreatType = new UserInfoItem(this);
        viewTreatType.setTitle("诊疗类型");
        viewTreatType.setSummary(mCase.getTreatTypeName());

        viewTreatTime = new UserInfoItem(this);
        viewTreatTime.setTitle("诊疗日期");
        viewTreatTime.setSummary(mCase.getTreatDate());

        viewDesc = new DescItem(this);
        viewDesc.setTitle("病情诊断");
        viewDesc.setSummary(mCase.getDetails());

        // Insertion order fixes the row indexes the click listeners switch on: table0 is 0
        // hospital, 1 section, 2 doctor, and table1 is 0 type, 1 date, 2 diagnosis.
        table0.addViewItem(new ViewItem(viewHospital));
        table0.addViewItem(new ViewItem(viewSection));
        table0.addViewItem(new ViewItem(viewDoctor));
        table0.commit();
        table1.addViewItem(new ViewItem(viewTreatType));
        table1.addViewItem(new ViewItem(viewTreatTime));
        table1.addViewItem(new ViewItem(viewDesc));
        table1.commit();

        // Today's date in yyyy-MM-dd form goes to the dialog together with the case's date. A
        // confirmed pick is written to mCase and shown in the date row right away, with no screen
        // round trip.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = df.format(c.getTime());
        chooseTimeDlg = new ChooseTimeDialog(this);
        chooseTimeDlg.setTitle("请诊疗日期").setData(curDate, mCase.getTreatDate()).
                setOnOkClick(new ChooseTimeDialog.OnDateChooseListener() {
            @Override
            public void onDateChoose(String curDate) {
                mCase.setTreatDate(curDate);
                viewTreatTime.setSummary(curDate);
            }
        });
    }

    private void initListener() {
        tablePatient.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                // The patient table holds only one row. Edits made on the patient screen come back
                // through the "action_update_patient" broadcast, not through a result.
                if (index == 0) {
                    Intent intent = new Intent(CaseDetailActivity.this, PatientInfoActivity.class);
                    intent.putExtra("__patient__", mPatient);
                    intent.putExtra("__page_state__", 1);
                    startActivity(intent);
                }
            }
        });
        table0.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent(CaseDetailActivity.this, HospitalChooseActivity.class);
                        // The current hospital goes out as a Hospital serialised to JSON under
                        // "selected_value", so the chooser receives the present choice.
                        ChooseListItem selectedItem = new Hospital(mCase.getHospitalId(), mCase.getHospitalName(),
                                mCase.getProvinceId(), mCase.getCityId(), mCase.getCityName());
                        intent.putExtra("selected_value", new Gson().toJson(selectedItem));
                        startActivityForResult(intent, request_code_choose_hospital);
                        break;
                    case 1:
                        // The section list needs a hospital. The check uses the hospital name, not
                        // the id, and if the name is empty a toast is shown instead.
                        if (!TextUtils.isEmpty(mCase.getHospitalName())) {
                            gotoWhere = 1;
                            gotoChooseList();
                        } else {
                            ToastUtil.showToast(CaseDetailActivity.this, "尚未选择医院");
                        }
                        break;
                    case 2:
                        Intent intent2 = new Intent(CaseDetailActivity.this, NameEditActivity.class);
                        intent2.putExtra("__edit_value__", mCase.getDoctor());
                        intent2.putExtra("__title__", "医生");
                        // The doctor editor gets the current name, a title and a maximum size of
                        // 10.
                        intent2.putExtra("__maxSize__", 10);
                        startActivityForResult(intent2, request_code_for_name);
                        break;
                    default:
                        break;
                }
            }
        });
        table1.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                switch (index) {
                    case 0:
                        // gotoWhere must be set before gotoChooseList, because that method builds
                        // its selection and "list_type" from it.
                        gotoWhere = 3;
                        gotoChooseList();
                        break;
                    case 1:
                        chooseTimeDlg.setCurData(mCase.getTreatDate()).
                                show(getSupportFragmentManager(), "ChooseTime");
                        break;
                    case 2:
                        Intent intent = new Intent(CaseDetailActivity.this, DescEditActivity.class);
                        intent.putExtra("des_type", 0);
                        intent.putExtra("__edit_value__", mCase.getDetails());
                        startActivityForResult(intent, request_code_for_desc);
                        break;
                    default:
                        break;
                }
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCase();
            }
        });
        // Adding or removing a photo in the grid can change whether the finish button is enabled,
        // so the check runs again.
        mAdapter.setOnPhotoChangedListener(new ImagePublishAdapter.OnPhotoChangedListener() {
            @Override
            public void onPhotoChanged() {
                showFinishBtn();
            }
        });
    }

    /**
     * The button is enabled only when the treatment-type name is non-empty and at least one
     * picture exists. For example, two photos with an empty type name leave it disabled. In mode 1
     * this still runs, though no right text was set.
     */
    private void showFinishBtn() {
        boolean hasNullItem = false;
        if (TextUtils.isEmpty(mCase.getTreatTypeName()) || mAdapter.getPictures().size() == 0) {
            hasNullItem = true;
        }
        actionBar.setRightTextEnabled(!hasNullItem);
    }

    /**
     * Section and treatment type share ListChooseActivity. Any other gotoWhere leaves selectedItem
     * null, which Gson writes as the JSON text "null".
     */
    private void gotoChooseList() {
        ChooseListItem selectedItem = null;
        switch (gotoWhere) {
            case 1:
                selectedItem = new Section(mCase.getHospitalId(), mCase.getSectionPid(), mCase.getSectionId());
                break;
            case 3:
                selectedItem = new TreatType(mCase.getTreatType(), mCase.getTreatTypeName());
                break;
        }

        Intent intent = new Intent(this, ListChooseActivity.class);
        intent.putExtra("selected_value", new Gson().toJson(selectedItem));
        intent.putExtra("list_type", gotoWhere);
        startActivityForResult(intent, request_code_choose_list);
    }

    /**
     * Cancelled results and results without data are ignored. Each branch copies the returned
     * value into mCase and then refreshes the matching row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String checkVal;
            switch (requestCode) {
                case request_code_choose_list:
                    checkVal = data.getStringExtra("selected_value");
                    switch (gotoWhere) {
                        case 1:
                            Section checkedSection = ConvertUtil.strToBean(checkVal, Section.class);
                            // The section picked is compared by id. Picking the section already
                            // set changes nothing.
                            if (checkedSection.getId() != mCase.getSectionId()) {
                                mCase.setSectionId(checkedSection.getId());
                                mCase.setSectionPid(checkedSection.getPid());
                                mCase.setSectionName(checkedSection.getName());

                                viewSection.setSummary(checkedSection.getName());
                            }
                            break;
                        case 3:
                            TreatType treatTypeItem = ConvertUtil.strToBean(checkVal, TreatType.class);
                            // Only the type id is stored in mCase here, and the returned name goes
                            // only to the row.
                            if (treatTypeItem.getId() != mCase.getTreatType()) {
                                mCase.setTreatType(treatTypeItem.getId());
                                viewTreatType.setSummary(treatTypeItem.getName());
                            }
                            break;
                    }
                    showFinishBtn();
                    break;
                case request_code_choose_hospital:
                    checkVal = data.getStringExtra("selected_value");
                    Hospital hospitalItem = ConvertUtil.strToBean(checkVal, Hospital.class);
                    // If the same hospital id comes back, nothing changes, and the section is
                    // kept.
                    if (hospitalItem.getId() != mCase.getHospitalId()) {
                        mCase.setHospitalId(hospitalItem.getId());
                        mCase.setHospitalName(hospitalItem.getName());
                        mCase.setCityId(hospitalItem.getCityId());
                        mCase.setProvinceId(hospitalItem.getProvinceId());
                        mCase.setCityName(hospitalItem.getCityName());

                        viewHospital.setSummary(hospitalItem.getName());

                        // a new hospital invalidates the chosen section
                        mCase.setSectionId(0);
                        mCase.setSectionPid(0);
                        mCase.setSectionName("");

                        viewSection.setSummary("");
                        showFinishBtn();
                    }
                    break;
                case request_code_for_name:
                    // The doctor name and the diagnosis are taken as returned, with no comparison
                    // against the old value.
                    mCase.setDoctor(data.getStringExtra("__edit_value__"));
                    viewDoctor.setSummary(data.getStringExtra("__edit_value__"));
                    showFinishBtn();
                    break;
                case request_code_for_desc:
                    mCase.setDetails(data.getStringExtra("__edit_value__"));
                    viewDesc.setSummary(data.getStringExtra("__edit_value__"));
                    showFinishBtn();
                    break;
            }
        }
    }

    /**
     * Each picture's source path becomes a file under the keys filename0, filename1 and so on, in
     * adapter order. With three pictures the keys are filename0 to filename2. The compression task
     * runs first, and its callback then posts the case.
     */
    private void addCaseToServer() {
        Map<String, File> files = new HashMap<String, File>();

        int size = mAdapter.getPictures().size();
        for (int index = 0; index < size; index++) {
            files.put("filename" + index, new File(mAdapter.getPictures().get(index).sourcePath));
        }

        ImageCompressTask task = new ImageCompressTask(this, new ImageCompressTask.TaskHandleListener() {
            @Override
            public void onPreExecute() {
                // The loading dialog is shown only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showLoadDialog("正在压缩图片...");
                }
            }

            @Override
            public void onPostExecute(Map<String, File> result) {
                showLoadDialog("正在上传病历...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserLogic.getUserId());
                params.put("folder_id", mCase.getPatientId() + "");
                params.put("type", mCase.getTreatType() + "");
                // When the section or hospital name is empty, the id is sent as "0". For example,
                // a case with no hospital chosen sends hospital_id "0". Doctor, date and details
                // are sent only when they are non-empty.
                params.put("hospital_room_id", TextUtils.isEmpty(mCase.getSectionName()) ? "0" : (mCase.getSectionId() + ""));
                params.put("hospital_id", TextUtils.isEmpty(mCase.getHospitalName()) ? "0" : (mCase.getHospitalId() + ""));
                if (!TextUtils.isEmpty(mCase.getDoctor())) {
                    params.put("doctor_name", mCase.getDoctor());
                }
                if (!TextUtils.isEmpty(mCase.getTreatDate())) {
                    params.put("date", mCase.getTreatDate());
                }
                if (!TextUtils.isEmpty(mCase.getDetails())) {
                    params.put("details", mCase.getDetails());
                }
                // The map from the compression task goes to the upload, not the map of original
                // files built above.
                NetworkApi.newInstance().addPatientCase(params, result, new CaseCallback(CaseCallback.ADD), CaseDetailActivity.this);
            }
        });
        task.execute(files);
    }

    /**
     * Only photos flagged isFromLocal are uploaded. Their keys keep the adapter position, so
     * server photos leave gaps: with server, local, local the keys are filename1 and filename2.
     */
    private void updateCase() {
        Map<String, File> files = new HashMap<String, File>();

        int size = mAdapter.getCount() - 1;
        for (int index = 0; index < size; index++) {
            if (mAdapter.getPictures().get(index).isFromLocal) {
                files.put("filename" + index, new File(mAdapter.getPictures().get(index).sourcePath));
                Log.i("CaseDebug", " Case photos Path: " + mAdapter.getPictures().get(index).sourcePath);
            }
        }

        ImageCompressTask task = new ImageCompressTask(this, new ImageCompressTask.TaskHandleListener() {
            @Override
            public void onPreExecute() {
                showLoadDialog("正在压缩图片...");
            }

            @Override
            public void onPostExecute(Map<String, File> result) {
                showLoadDialog("正在提交...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserLogic.getUserId());
                params.put("id", mCase.getId() + "");
                // user_id and id are always sent. Every other field is sent only when it differs
                // from origCase.
                if (origCase.getSectionId() != mCase.getSectionId()) {
                    params.put("hospital_room_id", mCase.getSectionId() + "");
                }
                if (origCase.getHospitalId() != mCase.getHospitalId()) {
                    params.put("hospital_id", mCase.getHospitalId() + "");
                }
                if (origCase.getTreatType() != mCase.getTreatType()) {
                    params.put("type", mCase.getTreatType() + "");
                }
                // These comparisons call equals on origCase's date, details and doctor, so those
                // starting values must be non-null.
                if (!origCase.getTreatDate().equals(mCase.getTreatDate())) {
                    params.put("date", mCase.getTreatDate());
                }
                if (!origCase.getDetails().equals(mCase.getDetails())) {
                    params.put("details", mCase.getDetails());
                }
                if (!origCase.getDoctor().equals(mCase.getDoctor())) {
                    params.put("doctor_name", mCase.getDoctor());
                }

                // ids of the remaining server-side photos, comma separated
                if (mAdapter.getCount() > 1) {
                    String picIds = "";
                    for (ImageItem photo : mAdapter.getPictures()) {
                        if (!photo.isFromLocal) {
                            picIds += photo.imageId + ",";
                        }
                    }
                    // Only photos not flagged isFromLocal are listed. For example, server photos
                    // with ids 12 and 15 plus one local photo build "12,15,", which is trimmed to
                    // "12,15". With no server photos, pic_id is left out.
                    if (!TextUtils.isEmpty(picIds)) {
                        picIds = picIds.substring(0, (picIds.length() - 1));
                        params.put("pic_id", picIds);
                    }
                }

                NetworkApi.newInstance().editPatientCaseV2(params, result, new CaseCallback(CaseCallback.UPDATE), CaseDetailActivity.this);
            }
        });
        task.execute(files);
    }

    /**
     * The request goes out only after the user confirms in TipsDialog. CaseCallback with DELETE
     * then returns the deletion flag to the caller.
     */
    private void deleteCase() {
        TipsDialog tipsDlg = new TipsDialog(this);
        tipsDlg.setTitle("删除病历").setDoStr("删除").setTips("是否删除该病历?").
                setOnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = new RequestParams();
                        params.add("user_id", UserLogic.getUserId());
                        params.add("id", mCase.getId());
                        showLoadDialog("正在提交...");
                        NetworkApi.newInstance().deletePatientCase(params, new CaseCallback(CaseCallback.DELETE), getActivity());
                    }
                });
        tipsDlg.show(getSupportFragmentManager(), "DeleteDialog");
    }

    /**
     * Checks the same fields updateCase compares, plus the photos. A true result is what makes the
     * back button save.
     */
    private boolean isDataChanged() {
        return isPhotoChanged() || (origCase.getSectionId() != mCase.getSectionId())
                || (origCase.getHospitalId() != mCase.getHospitalId())
                || (origCase.getTreatType() != mCase.getTreatType())
                || !origCase.getTreatDate().equals(mCase.getTreatDate())
                || !origCase.getDetails().equals(mCase.getDetails())
                || !origCase.getDoctor().equals(mCase.getDoctor());
    }

    /**
     * A different count means a change. With the same count, any photo flagged isFromLocal still
     * counts as a change. For example, starting with 3 photos, removing one and adding a local one
     * keeps the count at 3 but returns true.
     */
    private boolean isPhotoChanged() {
        if (origPhotos.size() == mAdapter.getPictures().size()) {
            for (ImageItem photo : mAdapter.getPictures()) {
                if (photo.isFromLocal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * In mode 1 the case must keep at least one photo, so the screen stays open with a toast. A
     * changed case is saved, and CaseCallback then closes the screen instead of super. Mode 0
     * always just goes back.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter.getPictures().size() == 0 && mPageState == 1) {
            ToastUtil.showToast(this, "病历至少需要包含一张图片");
        } else if (mPageState == 1 && isDataChanged()) {
            updateCase();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Listens only for "action_update_patient". Without the delete flag it swaps in the new
     * patient and updates the row. With the flag it closes the screen.
     */
    private void initBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_patient");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_update_patient")) {
                    boolean isDelete = intent.getBooleanExtra("__isPatientDelete__", false);
                    if (!isDelete) {
                        mPatient = (PatientInfo) intent.getSerializableExtra("__patient__");
                        viewPatient.setSummary(mPatient.getPatientName());
                    } else {
                        finish();
                    }
                }
            }
        };

        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegisterBoradcast() {
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * type selects the result handling and the error message. It stays -1 only if a caller passes
     * that value.
     */
    public class CaseCallback extends CallBack {
        public static final int ADD = 0;
        public static final int UPDATE = 1;
        public static final int DELETE = 2;

        private int type = -1;

        public CaseCallback(int type) {
            this.type = type;
        }

        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            System.out.println("result = " + result);
            switch (type) {
                case UPDATE:
                    CaseUpdateResult caseRes = ConvertUtil.strToBean(result, CaseUpdateResult.class);
                    mCase.setPhotoIdList(caseRes.getPhotoIdList());
                    mCase.setPhotoUrlList(caseRes.getPhotoUrlList());
                    fromIntent.putExtra("__isCaseDelete__", false);
                    fromIntent.putExtra("__case__", mCase);
                    break;
                case DELETE:
                    fromIntent.putExtra("__isCaseDelete__", true);
                    break;

            }
            setResult(RESULT_OK, fromIntent);
            finish();
        }

        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            switch (type) {
                case ADD:
                    ToastUtil.showToast(getActivity(), "添加病历失败," + error.getMessage());
                    break;
                case UPDATE:
                    ToastUtil.showToast(getActivity(), "病历保存失败," + error.getMessage());
                    finish();
                    break;
                case DELETE:
                    ToastUtil.showToast(getActivity(), "病历删除失败," + error.getMessage());
                    break;
            }
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            if (type == UPDATE) {
                ToastUtil.showToast(getActivity(), "病历保存失败," + getResources().getString(R.string.no_net));
                finish();
            } else {
                ToastUtil.showToast(getActivity(), R.string.no_net);
            }

        }
    }
}
