/*
 * Shows and edits one patient's profile, either creating a new patient folder or editing an
 * existing one depending on the __page_state__ extra. onCreateNew builds the working PatientInfo
 * and the picker dialogs, lays out two tables of rows, and wires the clicks. Each picker, or the
 * name editor, writes into mPatient, refreshes its row and re-checks whether submitting is
 * allowed. A new patient is posted to the server, and the screen then moves on to a case list or
 * to a new case carrying the chosen photos. An existing patient is compared with a cloned snapshot
 * on back press, and updates or deletions reach earlier screens through a local broadcast.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.model.result.AddFolderResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.NameEditActivity;
import com.pelsalio.tq.doctor.ui.fragment.ChooseDataDialog;
import com.pelsalio.tq.doctor.ui.fragment.ChooseTimeDialog;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog;
import com.pelsalio.tq.doctor.ui.fragment.TipsDialog;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 患者信息
 * 1.添加新的患者信息,同时新建一份病历
 * 2.修改患者信息, 通过广播更新前一页面
 */
public class PatientInfoActivity extends CWActivity {

    /**
     * Height choices as strings, filled in initData2 from 50 to 260 inclusive, so 211 entries.
     */
    private List<String> heightList = new ArrayList<String>();
    /**
     * Weight choices as strings, filled from 20 to 200 inclusive, so 181 entries.
     */
    private List<String> weightList = new ArrayList<String>();
    private static final String default_height = "170";
    private static final String default_weight = "60";
    private static final String default_diabete = "无";
    private static final String default_sex = "男";
    /**
     * The literal is only an initial value: initData2 replaces it with the current day in
     * yyyy-MM-dd form before the birthday dialog is built.
     */
    private String default_birthday = "2000-01-01";  //默认当前时间

    /**
     * Request code matched in onActivityResult to recognise the result of NameEditActivity.
     */
    private static final int request_code_for_name = 0;

    //页面
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.table_0)
    private UITableView table0;
    @ViewInject(R.id.table_1)
    private UITableView table1;
    @ViewInject(R.id.btn_del)
    private Button btnDel;
    @ViewInject(R.id.layout_add)
    private LinearLayout viewAdd;
    @ViewInject(R.id.iv_add)
    private ImageView ivAdd;
    @ViewInject(R.id.tv_add)
    private TextView tvAdd;
    private UserInfoItem viewName;
    private UserInfoItem viewSex;
    private UserInfoItem viewBirthday;
    private UserInfoItem viewHeight;
    private UserInfoItem viewWeight;
    private UserInfoItem viewIllness;
    //dialog
    private ChooseDataDialog chooseSexDlg;
    private ChooseTimeDialog chooseBirthdayDlg;
    private ChooseDataDialog chooseHeightDlg;
    private ChooseDataDialog chooseWeightDlg;
    private ChooseDataDialog chooseDiabeteDlg;

    private Intent fromIntent; //从前一页面传递过来的数据
    private PatientInfo mPatient;  //当前患者
    private PatientInfo origPatient; //修改患者,用于判断是否有修改
    /**
     * 0 means adding a new patient. onBackPressed treats only 1 as editing an existing one. Any
     * value other than 0 still clones the snapshot.
     */
    private int mPageState = 0;
    /**
     * Chooses where a successful add leads: false opens the patient's case list, true opens a new
     * case detail with imageList. Each entry point sets it just before submitting.
     */
    private boolean gotoAddCase = false; //去添加病历
    /**
     * Set after the server accepts the new patient, so a second submit from either entry point
     * sends nothing instead of creating a duplicate folder.
     */
    private boolean addAlready = false; //已经添加了

    /**
     * Photos chosen for the first case. The photo callbacks replace the whole list, and the ADD
     * success branch passes it on as a Serializable extra.
     */
    List<ImageItem> imageList = new ArrayList<ImageItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_info;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // initData2 must run before initView, because initView reads mPatient for every row
        // summary. The dialog callbacks set up in initData2 use the row views only when they fire,
        // after initView has created them.
        initData2();
        initView();
        initListener();
    }

    private void initData2() {
        fromIntent = getIntent();
        // mPatient may be null in add mode, because it is replaced with an empty PatientInfo
        // below.
        mPageState = getIntent().getIntExtra("__page_state__", 0);
        mPatient = (PatientInfo) fromIntent.getSerializableExtra("__patient__");
        //页面状态为0 作为新增患者
        if(mPageState == 0) {
            mPatient = new PatientInfo();
        }else {
            //拷贝原数据
            try {
                // Snapshot of the patient as received. isDataChanged and updatePaitent compare it
                // with mPatient field by field to decide what, if anything, to send.
                origPatient = (PatientInfo) mPatient.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        //数据
        for (int i = 50; i <= 260; i++)
            heightList.add(i + "");
        for (int i = 20; i <= 200; i++)
            weightList.add(i + "");
        // Each picker follows the same pattern: a title, the option list, a fallback value and the
        // patient's current value. On OK it stores the choice in mPatient, updates the matching
        // row, then calls showAddBtns.
        chooseWeightDlg = new ChooseDataDialog(this);
        chooseWeightDlg.setTitle("请选择体重(kg)").setData(weightList, default_weight,
                mPatient.getPatientWeight()).setOnOkClick(new ChooseDataDialog
                .OnOkClickListener() {
            @Override
            public void onClick(String data) {
                mPatient.setPatientWeight(data);
                viewWeight.setSummary(data);
                showAddBtns();
            }
        });
        chooseHeightDlg = new ChooseDataDialog(this);
        chooseHeightDlg.setTitle("请选择身高(cm)").setData(heightList, default_height,
                mPatient.getPatientHeight()).setOnOkClick(new ChooseDataDialog
                .OnOkClickListener() {
            @Override
            public void onClick(String data) {
                mPatient.setPatientHeight(data);
                viewHeight.setSummary(data);
                showAddBtns();
            }
        });
        chooseDiabeteDlg = new ChooseDataDialog(this);
        chooseDiabeteDlg.setTitle("请选择糖尿病类型").setData(PatientInfo.diabeteList, default_diabete,
                mPatient.getDiabeteTypeName()).setOnOkClick(new ChooseDataDialog
                .OnOkClickListener() {
            @Override
            public void onClick(String data) {
                mPatient.setDiabeteTypeName(data);
                viewIllness.setSummary(data);
                showAddBtns();
            }
        });
        chooseSexDlg = new ChooseDataDialog(this);
        chooseSexDlg
                .setTitle("请选择性别")
                .setData(PatientInfo.sexList, default_sex, mPatient.getSexName())
                .setOnOkClick(new ChooseDataDialog.OnOkClickListener() {
                    @Override
                    public void onClick(String data) {
                        mPatient.setSexName(data);
                        viewSex.setSummary(data);
                        showAddBtns();
                    }
                });

        //出生日期
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The birthday picker's fallback is today, formatted as a ten-character yyyy-MM-dd string.
        default_birthday = df.format(c.getTime()); //当前时间
        chooseBirthdayDlg = new ChooseTimeDialog(this);
        chooseBirthdayDlg.setTitle("请选择出生日期").setData(default_birthday,
                mPatient.getPatientBirthday()).setOnOkClick(new ChooseTimeDialog
                .OnDateChooseListener() {
            @Override
            public void onDateChoose(String curDate) {
                mPatient.setPatientBirthday(curDate);
                viewBirthday.setSummary(curDate);
                showAddBtns();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(){
        //初始化控件
        //姓名
        viewName = new UserInfoItem(this);
        viewName.setTitle("姓名");
        viewName.setSummary(mPatient.getPatientName());
        //性别
        viewSex = new UserInfoItem(this);
        viewSex.setTitle("性别");
        viewSex.setSummary(mPatient.getSexName());
        //出生日期
        viewBirthday = new UserInfoItem(this);
        viewBirthday.setTitle("出生日期");
        viewBirthday.setSummary(mPatient.getPatientBirthday());
        //身高
        viewHeight = new UserInfoItem(this);
        viewHeight.setTitle("身高");
        viewHeight.setSummary(mPatient.getPatientHeight());
        //体重
        viewWeight = new UserInfoItem(this);
        viewWeight.setTitle("体重");
        viewWeight.setSummary(mPatient.getPatientWeight());
        //病类型
        viewIllness = new UserInfoItem(this);
        viewIllness.setTitle("糖尿病类型");
        viewIllness.setSummary(mPatient.getDiabeteTypeName());

        // Rows are added in a fixed order, and the table click listeners in initListener switch on
        // that position: table0 is name 0, sex 1, birthday 2; table1 is height 0, weight 1,
        // diabetes type 2. Reordering here requires matching changes there.
        table0.addViewItem(new ViewItem(viewName));
        table0.addViewItem(new ViewItem(viewSex));
        table0.addViewItem(new ViewItem(viewBirthday));
        table0.commit();

        table1.addViewItem(new ViewItem(viewHeight));
        table1.addViewItem(new ViewItem(viewWeight));
        table1.addViewItem(new ViewItem(viewIllness));
        table1.commit();

        //设置 标题内容
        actionBar.setTitle("患者信息");
        // In add mode the action bar's right-hand text submits only the patient, with gotoAddCase
        // cleared, and the add-case row is shown. In any other mode the delete button replaces the
        // add-case row, and saving happens on back press.
        if(mPageState == 0) {
            actionBar.setRightText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAddCase = false;
                    addPatientToServer();
                }
            });
            // Called here so that an empty new patient starts with the submit controls disabled.
            showAddBtns();
            btnDel.setVisibility(View.GONE);
            viewAdd.setVisibility(View.VISIBLE);
        }else {
            btnDel.setVisibility(View.VISIBLE);
            viewAdd.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化事件
     */
    private void initListener(){
        table0.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                switch (index){
                    case 0:
                        // The name is edited in a separate screen. The current name goes out under
                        // __edit_value__ and comes back under the same key in onActivityResult.
                        Intent intent = new Intent(PatientInfoActivity.this, NameEditActivity.class);
                        intent.putExtra("__edit_value__", mPatient.getPatientName());
                        startActivityForResult(intent, request_code_for_name);
                        break;
                    case 1: //性别
                        // setCurData before each show makes a reopened picker start on the value
                        // currently held in mPatient, not on the value captured when the dialog
                        // was built.
                        chooseSexDlg.setCurData(mPatient.getSexName()).show(getSupportFragmentManager(), "ChooseSex");
                        break;
                    case 2: //出生日期
                        chooseBirthdayDlg.setCurData(mPatient.getPatientBirthday()).show(getSupportFragmentManager(), "ChooseBirthday");
                        break;
                }
            }
        });
        table1.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                switch (index){
                    case 0: //身高
                        chooseHeightDlg.setCurData(mPatient.getPatientHeight()).show(getSupportFragmentManager(), "ChooseHeight");
                        break;
                    case 1: //体重
                        chooseWeightDlg.setCurData(mPatient.getPatientWeight()).show(getSupportFragmentManager(), "ChooseWeight");
                        break;
                    case 2: //糖尿病类型
                        chooseDiabeteDlg.setCurData(mPatient.getDiabeteTypeName()).show(getSupportFragmentManager(), "ChooseDiabete");
                        break;
                }
            }
        });
        //删除
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePaitent();
            }
        });
        //添加病历
        viewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the add as leading to a new case. The submit itself waits until the photo
                // dialog returns an image or a selection.
                gotoAddCase = true;
                addCase();
            }
        });
    }

    /**
     * 显示 添加按钮
     */
    private void showAddBtns() {
        // Name and diabetes type are the only required fields. For example, a name without a
        // diabetes type leaves noData true, which disables the right-hand text, the add-case row,
        // its icon and its label. In edit mode the add-case row is hidden, so only the action bar
        // text is affected.
        boolean noData = false;
        if(TextUtils.isEmpty(mPatient.getDiabeteTypeName())
                ||TextUtils.isEmpty(mPatient.getPatientName())){
            noData = true;
        }
        actionBar.setRightTextEnabled(!noData);
        viewAdd.setEnabled(!noData);
        tvAdd.setEnabled(!noData);
        ivAdd.setEnabled(!noData);
    }

    /**
     * 添加患者到服务器,只提交患者信息
     */
    private void addPatientToServer() {
        // Does nothing once addAlready is true. Failed adds leave it false, so the user can retry.
        if(!addAlready) {
            showLoadDialog("正在提交...");
            RequestParams params = new RequestParams();
            params.add("user_id", UserLogic.getUserId());
            params.add("name", mPatient.getPatientName());
            params.add("type", mPatient.getDiabeteType());
            // Sex is included only when a sex name has been chosen, but the value sent comes from
            // getPatientSex. Height, weight and birthday are likewise sent only when non-empty.
            if (!TextUtils.isEmpty(mPatient.getSexName())) {
                params.add("sex", mPatient.getPatientSex());
            }
            if (!TextUtils.isEmpty(mPatient.getPatientHeight())) {
                params.add("height", mPatient.getPatientHeight());
            }
            if (!TextUtils.isEmpty(mPatient.getPatientWeight())) {
                params.add("weight", mPatient.getPatientWeight());
            }
            if (!TextUtils.isEmpty(mPatient.getPatientBirthday())) {
                params.add("birthday", mPatient.getPatientBirthday());
            }
            // PatientCallback.ADD makes onSuccess read the new id from the response and navigate
            // away.
            NetworkApi.newInstance().addCaseFloder(params, new PatientCallback(PatientCallback.ADD), this);
        }
    }

    /**
     * 更新
     */
    private void updatePaitent() {
        showLoadDialog("正在提交...");
        RequestParams params = new RequestParams();
        params.add("user_id", UserLogic.getUserId());
        // Only changed fields are added after user_id and folder_id. For example, if only height
        // moved from "170" to "175", the request carries user_id, folder_id and height alone. Sex
        // and diabetes type are compared with != and the other fields with equals.
        params.add("folder_id", mPatient.getId());
        //有修改才保存到服务器
        if(origPatient.getPatientSex() != mPatient.getPatientSex()){
            params.add("sex", mPatient.getPatientSex());
        }
        if(origPatient.getDiabeteType() != mPatient.getDiabeteType()){
            params.add("type", mPatient.getDiabeteType());
        }
        if(!origPatient.getPatientName().equals(mPatient.getPatientName())){
            params.add("name", mPatient.getPatientName());
        }
        if(!origPatient.getPatientHeight().equals(mPatient.getPatientHeight())){
            params.add("height", mPatient.getPatientHeight());
        }
        if(!origPatient.getPatientWeight().equals(mPatient.getPatientWeight())){
            params.add("weight", mPatient.getPatientWeight());
        }
        if(!origPatient.getPatientBirthday().equals(mPatient.getPatientBirthday())){
            params.add("birthday", mPatient.getPatientBirthday());
        }
        NetworkApi.newInstance().editCaseFloder(params, new PatientCallback(PatientCallback.UPDATE), this);
    }

    /**
     * 删除患者信息
     */
    private void  deletePaitent() {
        TipsDialog tipsDlg = new TipsDialog(this);
        // The request is sent only from the dialog's OK handler, so dismissing the confirmation
        // leaves the patient untouched. Unlike the update, it identifies the folder with the "id"
        // key.
        tipsDlg.setTitle("删除患者").setDoStr("删除").setTips("将\"" + mPatient.getPatientName() + "\"删除," +
                "同时删除该患者的所有病历。").setOnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog("正在删除...");
                RequestParams params = new RequestParams();
                params.add("user_id", UserLogic.getUserId());
                params.add("id", mPatient.getId());
                NetworkApi.newInstance().deleteCaseFloder(params, new PatientCallback(PatientCallback.DELETE), getActivity());
            }
        });
        tipsDlg.show(getSupportFragmentManager(), "DeleteDialog");
    }

    /**
     * 添加病例, 添加图片,图片的保存路径
     */
    private void addCase() {
        // The chosen images become the first case's photos. Both image callbacks go on to submit
        // the patient, and cancelling sends nothing.
        final PhotoChooseDialog dialog = new PhotoChooseDialog(this);
        dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {

            @Override
            public void onTakeCamera(String picPath) {
                //获取到照片
                imageList = new ArrayList<ImageItem>();
                ImageItem imgItem = new ImageItem();
                imgItem.sourcePath = picPath;
                imgItem.isFromLocal = true;
                imageList.add(imgItem);
                addPatientToServer();
            }

            @Override
            public void onChoosePhoto(Intent data) {
                // The gallery result arrives as a serialized list under "image_list". A missing
                // list becomes empty, so the submit still goes ahead without photos.
                imageList = (List<ImageItem>) data.getSerializableExtra("image_list");
                if (imageList == null) {
                    imageList = new ArrayList<ImageItem>();
                }
                addPatientToServer();
            }

            @Override
            public void onCancel() {
                // 取消选择照片
            }
        });
        dialog.setTitle("上传病历照片,方便记录和查询");
        // Limits the selection to at most 9 images.
        dialog.setMaxImgSize(9);
        dialog.show(getSupportFragmentManager(), "PhotoDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled name edit, or one returning no data, leaves the current name unchanged.
        if (requestCode == request_code_for_name
                && resultCode == RESULT_OK) {
            if (data != null) {
                mPatient.setPatientName(data.getStringExtra("__edit_value__"));
                viewName.setSummary(data.getStringExtra("__edit_value__"));
                showAddBtns();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits to an existing patient, back starts the update and does not close the
        // screen itself. PatientCallback finishes the activity on success, on error and when there
        // is no network. Otherwise back behaves normally, and add mode never saves on back.
        if(mPageState == 1
                && isDataChanged()) {
            updatePaitent();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 数据是否有变化
     * @return
     */
    private boolean isDataChanged(){
        // True as soon as any one of the six editable fields differs from the snapshot. Strings
        // use equals and the other two use !=, matching the checks in updatePaitent.
        if(origPatient.getPatientSex() != mPatient.getPatientSex()
            ||origPatient.getDiabeteType() != mPatient.getDiabeteType()
            ||!origPatient.getPatientName().equals(mPatient.getPatientName())
            ||!origPatient.getPatientHeight().equals(mPatient.getPatientHeight())
            ||!origPatient.getPatientWeight().equals(mPatient.getPatientWeight())
            ||!origPatient.getPatientBirthday().equals(mPatient.getPatientBirthday()))
            return true;
        return false;
    }

    //更新前一页面患者信息
    private void updatePatient(boolean isDelete) {
        // Listeners for "action_update_patient" receive the page state along with either a
        // deletion flag or the current patient object, never both.
        Intent intent = new Intent("action_update_patient");
        intent.putExtra("__page_state__", mPageState);
        if(isDelete){
            intent.putExtra("__isPatientDelete__", true);
        }else {
            intent.putExtra("__patient__", mPatient);
        }
        LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
    }


    /**
     * Inner, non-static callback, so it can update the activity's dialogs, flags and navigation.
     * The type chosen at construction selects the branch taken in each outcome method.
     */
    public class PatientCallback extends CallBack {

        private int type = -1; //类型 增加 删除 修改

        public static final int ADD = 0;
        public static final int UPDATE = 1;
        public static final int DELETE = 2;
        public PatientCallback(int type) {
            this.type = type;
        }

        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            System.out.println("result = " + result);
            switch (type){
                case ADD:
                    // Notifies earlier screens, blocks a second add through addAlready and the
                    // disabled right-hand text, and then sets the patient's id from the parsed
                    // AddFolderResult.
                    updatePatient(false);
                    addAlready = true;
                    actionBar.setRightTextEnabled(false);
                    AddFolderResult serverRes = ConvertUtil.strToBean(result, AddFolderResult.class);
                    mPatient.setId(serverRes.getPatiendId()+"");
                    if(!gotoAddCase) {
                        Intent intent = new Intent(PatientInfoActivity.this, PatientCaseActivity.class);
                        intent.putExtra("__page_state__", 0);
                        intent.putExtra("__patient__", mPatient);
                        startActivity(intent);
                        finish();
                    }else {
                        // The new case starts empty apart from the patient id just assigned. It
                        // opens with the chosen images, and this screen is closed so back does not
                        // return to the finished form.
                        Intent intent = new Intent(PatientInfoActivity.this, CaseDetailActivity.class);
                        Case mCase = new Case();
                        mCase.setPatientId(mPatient.getId());
                        intent.putExtra("__page_state__", 0);
                        intent.putExtra("__case__", mCase);
                        intent.putExtra("__patient__", mPatient);
                        intent.putExtra("image_list", (Serializable)imageList);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case UPDATE:
                    updatePatient(false);
                    finish();
                    break;
                case DELETE:
                    updatePatient(true);
                    finish();
                    break;
            }
        }

        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            switch (type){
                case ADD:
                    ToastUtil.showToast(getActivity(), "添加病历失败," + error.getMessage());
                    break;
                case UPDATE:
                    ToastUtil.showToast(getActivity(), "患者信息保存失败," + error.getMessage());
                    // A failed update still closes the screen after the toast, so the unsaved
                    // edits are dropped. Failed adds and deletes keep the screen open for a retry.
                    finish();
                    break;
                case DELETE:
                    ToastUtil.showToast(getActivity(), "删除患者失败," + error.getMessage());
                    break;
            }
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            // Offline handling mirrors onError: an update closes the screen with a failure
            // message, while add and delete only show the no-network message.
            if(type == UPDATE) {
                ToastUtil.showToast(getActivity(), "患者信息保存失败," + getResources().getString(R.string.no_net));
                finish();
            }else {
                ToastUtil.showToast(getActivity(), R.string.no_net);
            }
        }
    }
}
