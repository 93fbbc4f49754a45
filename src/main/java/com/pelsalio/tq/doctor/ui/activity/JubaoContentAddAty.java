/*
 * Edits the text of a report. The text is prefilled from the "intro" extra, and the confirm button
 * returns the trimmed text under the same key in the launching intent with RESULT_OK.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 举报内容
 */
public class JubaoContentAddAty extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.et_intro)
    private EditText etIntro;
    private String mIntro;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_jubao_content;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Without extras, mIntro stays null when it is put into the field.
        if (extras != null) {
            mIntro = extras.getString("intro", "");
        }

        actionbar.setTitle(R.string.jubao_info);
        actionbar.setRightText(R.string.sure, sendListener);
        etIntro.setText(mIntro);
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed, so leading and trailing spaces are not returned; an input of "  abc " comes
            // back as "abc".
            getIntent().putExtra("intro", etIntro.getText().toString().trim());
            JubaoContentAddAty.this.setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    };
}
