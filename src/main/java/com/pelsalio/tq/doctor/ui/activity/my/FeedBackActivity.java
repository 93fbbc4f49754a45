/*
 * Lets the user type feedback and posts it with the current user id, closing the screen on
 * success. The action bar's right button sends the trimmed text. checkBtnFinish keeps that button
 * disabled while the trimmed text is empty; it runs once at setup and again on every text change
 * through this class's TextWatcher methods. An error shows its message and a missing network shows
 * a fixed message, and in both cases the screen stays open.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FeedBackActivity extends CWActivity implements TextWatcher {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.et_feedback)
    private EditText etFeedBack;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        actionbar.setTitle("反馈建议");
        actionbar.setRightText("完成", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sendStr = etFeedBack.getText().toString().trim();
					feedback(sendStr);
				}
			});
        // Checked before the watcher is attached, so an empty field starts with the button
        // disabled.
        checkBtnFinish();
        etFeedBack.addTextChangedListener(this);
    }

    /**
     * Builds user_id and content parameters and hands them to NetworkApi with callbacks for
     * success, error and no network.
     */
    protected void feedback(String sendStr) {
		RequestParams params = new RequestParams();
		
		params.add("user_id",UserLogic.getUserId());
		params.add("content",sendStr);
		
		NetworkApi.newInstance().FeedBack(params,new CallBack(){
			
			@Override
			protected void onSuccess(String result) {
				ToastUtil.showToast(FeedBackActivity.this,"吐槽成功！");
				
				etFeedBack.setText("");
				
				FeedBackActivity.this.finish();
			}
			
			@Override
			protected void onError(VolleyError error) {
				// Concatenating with an empty string turns a null message into the text null
				// instead of passing null to the toast.
				AppContext.showToast(""+error.getMessage());
			}
			
			@Override
			protected void noNet() {
				AppContext.showToast(R.string.no_net);
			}
		},this);
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkBtnFinish();
    }

    /**
     * Whitespace-only input counts as empty, matching the trim done before sending.
     */
    private void checkBtnFinish() {
        boolean hasNullItem = false;

        String feedBackStr = etFeedBack.getText().toString().trim();
        if (TextUtils.isEmpty(feedBackStr)) {
            hasNullItem = true;
        }
        actionbar.setRightTextEnabled(!hasNullItem);
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
