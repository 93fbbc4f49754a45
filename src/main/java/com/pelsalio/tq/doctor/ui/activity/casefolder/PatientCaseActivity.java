/*
 * Hosts a case list for either a patient (user type 1, the default) or a friend (any other type),
 * chosen from the launching intent. In patient mode the list is loaded by patient id, a header
 * icon opens the patient's info, and an add button leads through a photo dialog to a new case; the
 * edit screen's result then refreshes or patches the list. In friend mode the list is loaded by
 * the friend's username, taps open a read-only view, and a header action imports the friend's
 * cases. A local broadcast keeps the title in step with patient edits and closes the screen when
 * the patient is deleted.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.network.exception.HeaderCodeError;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 病患病历
 */
public class PatientCaseActivity extends CWActivity implements CaseListFrag.OnFragHandleListener {

    /**
     * Request codes that let onActivityResult tell a newly added case from an edited or deleted
     * one.
     */
    private static final int     request_code_for_case_add    = 1;
    private static final int     request_code_for_case_modify = 2;

    @ViewInject(R.id.action_bar)
    private CWActionBar          actionBar;

    @ViewInject(R.id.layout_add)
    private View                 addView;

    private PatientInfo          mPatient;
    private FriendInfo           friendInfo;             // 查看好友病例使用的信息
    /**
     * 1 selects patient mode; any other value selects friend mode, in which mPatient stays unset
     * and friendInfo is used instead.
     */
    private int                  mUserType = 1;

    private CaseListFrag         listFrag;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver    mBroadcastReceiver;
    private Intent fromIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1. broadcast event
        initBroadcast();
        // 2. get params
        fromIntent = getIntent();
        // The type decides which extra must be present: __patient__ for 1 and __friend_info__
        // otherwise. Whichever one is read is used without a null check.
        mUserType = fromIntent.getIntExtra("__user_type__", 1);
        if (1 == mUserType) {
            this.mPatient = (PatientInfo) fromIntent.getSerializableExtra("__patient__");
            // The patient id becomes the fragment's folder id; in friend mode the friend's
            // username becomes its id string instead.
            listFrag = new CaseListFrag(mPatient.getId(), mUserType);
        } else {
            this.friendInfo = (FriendInfo) fromIntent.getSerializableExtra("__friend_info__");
            listFrag = new CaseListFrag(friendInfo.getUsername(), mUserType);
        }
        // 3. create view
        listFrag.setOnFragHandleListener(this);
        // super.onCreate runs last, after the receiver, the fragment and its listener exist, so
        // listFrag is ready when onCreateNew's initView adds it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate, so patient broadcasts stop reaching a
        // destroyed activity.
        unRegisterBoradcast();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_case;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The isAdded check keeps the fragment from being added twice. It is shown either way. A
        // list restored with the activity has lost its ids and listener, so the new one replaces
        // it at once (commitNow), before the restored one loads.
        if (!listFrag.isAdded()) {
            transaction.replace(R.id.frag_container, listFrag, "__Tag_CaseList__");
        }
        transaction.show(listFrag);
        transaction.commitNow();

        if (1 == mUserType) {
            actionBar.setTitle(mPatient.getPatientName());
            actionBar.setRightImage(R.drawable.user_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PatientCaseActivity.this, PatientInfoActivity.class);
                    intent.putExtra("__patient__", mPatient);
                    intent.putExtra("__page_state__", 1);
                    startActivity(intent);
                }
            });
            addView.setVisibility(View.VISIBLE);
        } else {
            actionBar.setTitle(friendInfo.getNick());
            actionBar.setRightText("导入", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The loading dialog is hidden first in every callback, whatever the outcome.
                    showLoadDialog("正在导入...");
                    RequestParams params = new RequestParams();
                    params.add("user_id", UserLogic.getUserId());
                    params.add("import_user_id", friendInfo.getUsername());
                    NetworkApi.newInstance().importFriendCases(params, new CallBack() {

                        @Override
                        protected void onSuccess(String result) {
                            hideLoadDialog();
                            System.out.println("result = " + result);
                            // 发送本地广播通知 病例夹界面刷新数据
                            Intent intent = new Intent("action_update_case_folder");
                            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                            // The screen closes only after the broadcast has been sent.
                            finish();
                        }

                        @Override
                        protected void onError(VolleyError error) {
                            hideLoadDialog();
                            if (error instanceof HeaderCodeError) {
                                HeaderCodeError headErr = (HeaderCodeError) error;
                                // Status 2031 shows the server's message on its own and closes the
                                // screen without the refresh broadcast. Every other error keeps
                                // the screen open and shows a prefixed failure message.
                                if (headErr.getStatusCode() == 2031) {
                                    ToastUtil.showToast(getActivity(), error.getMessage());
                                    finish();
                                    return;
                                }
                            }
                            ToastUtil.showToast(getActivity(), "导入失败," + error.getMessage());
                        }

                        @Override
                        protected void noNet() {
                            hideLoadDialog();
                            ToastUtil.showToast(getActivity(), "导入失败," + getResources().getString(R.string.no_net));
                        }
                    }, getActivity());
                }
            });
            // Adding cases is offered only in patient mode.
            addView.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addCase reads mPatient, which friend mode leaves unset, so the click does
                // nothing unless the type is 1.
                if (1 == mUserType) {
                    addCase();
                }
            }
        });
    }

    // 病历列表下的点击增加病历
    private void addCase() {
        PhotoChooseDialog dialog = new PhotoChooseDialog(this);
        dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {

            @Override
            public void onTakeCamera(String picPath) {
                // The camera photo is wrapped as a one-item list of local images and passed under
                // image_list.
                List<ImageItem> imageList = new ArrayList<>();
                ImageItem imgItem = new ImageItem();
                imgItem.sourcePath = picPath;
                imgItem.isFromLocal = true;
                imageList.add(imgItem);
                // 跳转到病例详情页
                Intent intent = new Intent(PatientCaseActivity.this, CaseDetailActivity.class);
                // A blank Case tied to the patient opens the edit screen in page state 0, and its
                // result comes back under request_code_for_case_add.
                Case mCase = new Case();
                mCase.setPatientId(mPatient.getId());
                intent.putExtra("__page_state__", 0);
                intent.putExtra("__case__", mCase);
                intent.putExtra("__patient__", mPatient);
                intent.putExtra("image_list", (Serializable) imageList);
                PatientCaseActivity.this.startActivityForResult(intent, request_code_for_case_add);
            }

            @Override
            public void onChoosePhoto(Intent data) {
                // 跳转到病例详情页
                Intent intent = new Intent(PatientCaseActivity.this, CaseDetailActivity.class);
                Case mCase = new Case();
                mCase.setPatientId(mPatient.getId());
                intent.putExtra("__page_state__", 0);
                intent.putExtra("__case__", mCase);
                intent.putExtra("__patient__", mPatient);
                // The gallery path forwards the dialog's extras unchanged instead of building an
                // image list.
                intent.putExtras(data);
                PatientCaseActivity.this.startActivityForResult(intent, request_code_for_case_add);
            }

            @Override
            public void onCancel() {
                // Cancelling closes only the dialog, which dismisses itself.
            }
        });
        dialog.setTitle("上传病历照片,方便记录和查询");
        dialog.setMaxImgSize(9);// 最大上传图片数量
        dialog.show(getSupportFragmentManager(), "PhotoDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that carry no data, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case request_code_for_case_add:
                    // 1. update patient info
                    this.mPatient = (PatientInfo) data.getSerializableExtra("__patient__");
                    actionBar.setTitle(mPatient.getPatientName());
                    // 2. update case list
                    if (listFrag != null) {
                        listFrag.refresh();
                    }
                    break;
                case request_code_for_case_modify:
                    // update list fragment
                    if (listFrag != null) {
                        // The edited case and the delete flag go to the row the fragment
                        // remembered when it was tapped; a missing flag counts as an edit.
                        listFrag.modifyItem((Case) data.getSerializableExtra("__case__"),
                                data.getBooleanExtra("__isCaseDelete__", false));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_patient");
        // patient update broadcast
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only action_update_patient is registered, so every delivered intent passes this
                // check.
                if (intent.getAction().equals("action_update_patient")) {
                    // A delete closes the screen; otherwise the sent patient replaces the stored
                    // one and retitles the action bar.
                    boolean isDelete = intent.getBooleanExtra("__isPatientDelete__", false);
                    if (!isDelete) {
                        mPatient = (PatientInfo) intent.getSerializableExtra("__patient__");
                        actionBar.setTitle(mPatient.getPatientName());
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
     * Nothing needs doing here when a page finishes loading.
     */
    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onItemClick(Case caseVal) {
        // 病历详情页
        if (1 == mUserType) {
            Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
            intent.putExtra("__page_state__", 1);
            intent.putExtra("__case__", caseVal);
            startActivityForResult(intent, request_code_for_case_modify);
        } else {
            Intent intent = new Intent(getActivity(), CaseTqDetailActivity.class);
            intent.putExtra("__case__", caseVal);
            startActivity(intent);
        }
    }

}
