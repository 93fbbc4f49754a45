/*
 * Lets the user pick one or more reasons from five checkboxes and add an optional summary text
 * through a separate screen. These are submitted for the item named by the TABLE_ID and MSG_TYPE
 * arguments. Each checkbox adds or removes its fixed code in listReason as it is toggled, so the
 * list holds codes in the order they were checked. The commit button joins those codes with '|'
 * and calls NetworkApi.jubao with the summary. A wait dialog stays up until a callback hides it,
 * and a success status closes the screen by a back press.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class JubaoFrag extends CWFragment {
    public static final String TABLE_ID = "table_id";
    public static final String MSG_TYPE = "message_type";
    /**
     * Request code that onActivityResult checks before reading the summary text result.
     */
    public static final int REQUEST_CODE = 5;
    private String tableId;
    private int msgType;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.jubao_cb_sex)
    private CheckBox checkBoxSex;
    @ViewInject(R.id.jubao_cb_yaoyan)
    private CheckBox checkBoxYaoYan;
    @ViewInject(R.id.jubao_cb_zuzhou)
    private CheckBox checkBoxZuZhou;
    @ViewInject(R.id.jubao_cb_share)
    private CheckBox checkBoxShare;
    @ViewInject(R.id.jubao_cb_yingxiao)
    private CheckBox checkBoxYingXiao;
    @ViewInject(R.id.jubao_rl_buchong)
    private RelativeLayout rlBuChong;
    @ViewInject(R.id.jubao_tv_summary)
    private TextView jubaoTvSummary;
    /**
     * Codes of the checked reasons in check order. The list is created in initWidget, so the
     * checkbox listeners and the commit button depend on initWidget having run.
     */
    private List<Integer> listReason = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tableId = args.getString(TABLE_ID);
            // msgType defaults to 0; together with an empty tableId, this makes the commit button
            // do nothing.
            msgType = args.getInt(MSG_TYPE, 0);
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_jubao, null);
    }

    @Override
    protected void initWidget(View v) {
        actionbar.setTitle(R.string.jubao);
        actionbar.setRightText(R.string.commit, sendListener);
        listReason = new ArrayList<>();
        rlBuChong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current trimmed summary so the other screen can start from it.
                UIHelper.showJubaoContentAdd(JubaoFrag.this, jubaoTvSummary.getText().toString().trim());
            }
        });

        initCheckBox();
    }

    private void initCheckBox() {
        // Codes per box are sex 1, yaoyan 2, yingxiao 3, share 4 and zuzhou 5; these numbers go
        // into the submitted reason string.
        checkBoxSex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxSex.isChecked()) {
                    addReasonValue(1);
                } else {
                    removeReasonValue(1);
                }
            }
        });
        checkBoxYaoYan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxYaoYan.isChecked()) {
                    addReasonValue(2);
                } else {
                    removeReasonValue(2);
                }
            }
        });
        checkBoxShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxShare.isChecked()) {
                    addReasonValue(4);
                } else {
                    removeReasonValue(4);
                }
            }
        });
        checkBoxYingXiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxYingXiao.isChecked()) {
                    addReasonValue(3);
                } else {
                    removeReasonValue(3);
                }
            }
        });
        checkBoxZuZhou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxZuZhou.isChecked()) {
                    addReasonValue(5);
                } else {
                    removeReasonValue(5);
                }
            }
        });
    }

    /**
     * Appends without checking for duplicates.
     */
    private void addReasonValue(int value) {
        listReason.add(value);
    }

    /**
     * Compares the int to each stored Integer by unboxing and removes matches by index.
     */
    private void removeReasonValue(int value) {
        for (int i = 0; i < listReason.size(); i++) {
            if (value == listReason.get(i)) {
                listReason.remove(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored, and super is only called for OK.
        // The code assumes data and its extras are present.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE == requestCode) {
                // An empty or missing intro clears the summary text.
                String intro = data.getExtras().getString("intro", "");
                if (StringUtils.isEmpty(intro)) {
                    jubaoTvSummary.setText("");
                } else {
                    jubaoTvSummary.setText(intro);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs a non-empty tableId or a non-zero msgType; otherwise the click is ignored
            // without feedback.
            if (!StringUtils.isEmpty(tableId) || msgType != 0) {
                // With no reason checked, a toast is shown and nothing is sent.
                if (listReason.size() != 0) {
                    CallBack callback = new CallBack() {
                        @Override
                        protected void onSuccess(String result) {
                            hideWaitDialog();
                            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                            // Only status 1 counts as success. A null parse or any other status
                            // shows the failure toast and keeps the screen open for another try.
                            if (status != null && status.getStatus() == 1) {
                                AppContext.showToast(R.string.jubao_success);
                                AppConfig.hideSoftKeyboard(mActivity.getCurrentFocus());
                                // The keyboard is hidden before the back press that leaves the
                                // screen.
                                mActivity.onBackPressed();
                            } else {
                                AppContext.showToast(R.string.jubao_faile);
                            }
                        }

                        @Override
                        protected void onError(VolleyError error) {
                            hideWaitDialog();
                            // Shows the Volley error's message text as it is.
                            AppContext.showToast(error.getMessage());
                        }

                        @Override
                        protected void noNet() {
                            hideWaitDialog();
                            AppContext.showToast(R.string.no_net);
                        }
                    };
                    // Selected reasons are sent as a '|'-separated list
                    StringBuilder reasonsStr = new StringBuilder();
                    int reason;
                    // The first code goes in bare, and every later one gets a leading '|'. For
                    // example, checking share, then sex, then yingxiao gives [4, 1, 3] and the
                    // string "4|1|3".
                    for (int i = 0; i < listReason.size(); i++) {
                        reason = listReason.get(i);
                        String reasonTemp;
                        if (i == 0) {
                            reasonTemp = String.valueOf(reason);
                        } else {
                            reasonTemp = "|" + reason;
                        }
                        reasonsStr.append(reasonTemp);
                    }
                    // Shown just before the request; each of the three callbacks hides it.
                    showLoadDialog(R.string.submit);
                    NetworkApi.newInstance().jubao(tableId, msgType, jubaoTvSummary.getText().toString().trim(), reasonsStr.toString(), callback, getActivity());
                } else {
                    AppContext.showToast("请选择举报原因");
                }
            }
        }
    };

}
