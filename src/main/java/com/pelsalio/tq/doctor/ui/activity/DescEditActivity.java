/*
 * Edits one block of free text and hands it back to the caller as the activity result. The
 * caller's intent supplies the kind of text (des_type 0 to 4), the current value and the job type.
 * initData2 reads these, and initTitle picks the title and hint from them. The save action in the
 * action bar returns the trimmed text in that same intent, while empty or emoji-containing text
 * keeps the screen open with a toast.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description : 描述编辑页
 */
public class DescEditActivity extends CWActivity {
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.edit_desc)
    private EditText etDesc;

    /**
     * Kept so the save handler can return the caller's own intent, with its original extras plus
     * the edited value, as the result.
     */
    private Intent fromIntent;
    /**
     * Picks title, hint and empty-input message: 0 diagnosis, 1 specialties, 2 awards, 3 practice
     * history, 4 hospital or company introduction; any other value sets no title or hint and shows
     * no message.
     */
    private int currentType;
    /**
     * Only used for type 4: HOSPITAL gives hospital wording, any other value, including the
     * default DOCTOR, gives company wording.
     */
    private int userType = JobTitle.JobTitleType.DOCTOR.type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_desc_edit;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // Must run before initView, because initTitle switches on currentType and userType set
        // here.
        initData2();
        initView();
    }

    private void initData2() {
        fromIntent = getIntent();
        currentType = fromIntent.getIntExtra("des_type", 0);
        String desc = fromIntent.getStringExtra("__edit_value__");
        userType = getIntent().getIntExtra("__jobType__", JobTitle.JobTitleType.DOCTOR.type);
        etDesc.setText(desc);
    }

    private void initView() {
        initTitle();
        actionBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input counts as empty and a saved value never has
                // leading or trailing spaces.
                String strEdit = etDesc.getText().toString().trim();
                if (!TextUtils.isEmpty(strEdit)) {
                    if (EmojiFilter.containsEmoji(strEdit)) {
                        ToastUtil.showToast(DescEditActivity.this, "不能包含表情");
                    } else {
                        // Written under the same key the caller used for the input value, so the
                        // caller reads both from one key.
                        fromIntent.putExtra("__edit_value__", strEdit);
                        setResult(RESULT_OK, fromIntent);
                        DescEditActivity.this.finish();
                    }
                } else {
                    // Empty input names the field being edited in a toast, returns nothing and
                    // leaves the screen open.
                    switch (currentType) {
                        //病情诊断
                        case 0:
                            ToastUtil.showToast(DescEditActivity.this, "请输入诊断结果");
                            break;
                        //擅长领域
                        case 1:
                            ToastUtil.showToast(DescEditActivity.this, "请输入您的擅长领域");

                            break;
                        //获奖经历
                        case 2:
                            ToastUtil.showToast(DescEditActivity.this, "请输入您的获奖经历");

                            break;
                        //执业经历
                        case 3:
                            ToastUtil.showToast(DescEditActivity.this, "请输入您的执业经历");

                            break;
                        //医院/企业介绍
                        case 4:
                            ToastUtil.showToast(DescEditActivity.this, JobTitle.JobTitleType.HOSPITAL.type == userType ? "请输入您的医院介绍" : "请输入您的企业介绍");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void initTitle() {
        switch (currentType) {
            //病情诊断
            case 0:
                actionBar.setTitle("病情诊断");
                etDesc.setHint("请输入您的诊断结果");
                break;
            //擅长领域
            case 1:
                actionBar.setTitle("擅长领域");
                etDesc.setHint("请输入您的擅长领域");

                break;
            //获奖经历
            case 2:
                actionBar.setTitle("获奖经历");
                etDesc.setHint("请输入您的获奖经历");

                break;
            //执业经历
            case 3:
                actionBar.setTitle("执业经历");
                etDesc.setHint("请输入您的执业经历");

                break;
            //医院/企业介绍
            case 4:
                actionBar.setTitle(JobTitle.JobTitleType.HOSPITAL.type == userType ? "医院介绍" : "企业介绍");
                etDesc.setHint(JobTitle.JobTitleType.HOSPITAL.type == userType ? "请输入您的医院介绍" : "请输入您的企业介绍");

                break;
            default:
                break;
        }
    }
}
