/*
 * Lets the user edit one text value passed in by the launching screen and return it. The intent
 * supplies the starting text ("__edit_value__"), a title ("__title__", default 姓名) and a character
 * limit ("__maxSize__", default 10). On save the text is trimmed; an empty value or one with emoji
 * is refused with a toast. Otherwise the value is written back into the same intent under
 * "__edit_value__" and returned as RESULT_OK. initData2 must run before initView because the save
 * listener reads the fromIntent and title it sets.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 编辑姓名Activity
 */
public class NameEditActivity extends CWActivity {
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.edit_name)
    private EditText etName;

    private Intent fromIntent;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_name_edit;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initData2();
        initView();
    }

    private void initData2() {
        fromIntent = getIntent();
        String name = fromIntent.getStringExtra("__edit_value__");
        // Kept in a field because the save listener uses it in both error toasts, e.g. "姓名不能为空".
        title = fromIntent.getStringExtra("__title__");
        int maxEditSize = fromIntent.getIntExtra("__maxSize__", 10);

        if (TextUtils.isEmpty(title)) {
            title = "姓名";
        }
        actionBar.setTitle(title);
        etName.setText(name);
        // The length filter is set after the starting text is placed, so it governs later typing
        // and pasting; callers raise the default of 10 by passing "__maxSize__".
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEditSize)});
    }

    private void initView() {
        actionBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it gets the "不能为空" toast
                // instead of being returned.
                String strEdit = etName.getText().toString().trim();
                if (!TextUtils.isEmpty(strEdit)) {
                    if(EmojiFilter.containsEmoji(strEdit)){
                        ToastUtil.showToast(NameEditActivity.this, title + "不能包含表情");
                    }else{
                        // Reusing the launching intent returns the caller's own extras along with
                        // the edited value under the same key it was sent in.
                        fromIntent.putExtra("__edit_value__", strEdit);
                        setResult(RESULT_OK, fromIntent);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(NameEditActivity.this, title + "不能为空");
                }
            }
        });
    }
}
