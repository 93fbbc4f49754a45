/*
 * Shows a read-only summary of the account passed in the launching Intent and lets the user either
 * go on to certification or log in now. onCreateNew reads the job type and DoctorInfo extras,
 * picks the person or company section, and fills label/value rows through ItemViewHolder. The
 * certify button starts CertificationCommitActivity for a result, and onActivityResult closes this
 * screen when that result succeeds. The other button logs in straight away with the account's
 * phone and password.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.LoginHelper;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CertificationActivity extends CWActivity
{
	/**
	 * Tags the certification request so onActivityResult only reacts to results from
	 * CertificationCommitActivity.
	 */
	private static final int request_code_certification = 0;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;

	@ViewInject(R.id.layout_person)
	private View layoutPerson;

	@ViewInject(R.id.layout_company)
	private View layoutCompany;

	/**
	 * Each holder wraps one row found by id. They are created in onCreateNew, so they are null
	 * before it runs.
	 */
	private ItemViewHolder phoneHolder;
	private ItemViewHolder pwdHolder;
	private ItemViewHolder nameHolder;
	private ItemViewHolder hospitalHolder;
	private ItemViewHolder sectionHolder;
	private ItemViewHolder jobtitleHolder;
	private ItemViewHolder ceoHolder;
	private ItemViewHolder companyHolder;

	/**
	 * Defaults to the doctor type and is replaced by the "__jobType__" extra. It decides which
	 * section is shown.
	 */
	private int userType = JobTitle.JobTitleType.DOCTOR.type;
	private DoctorInfo mDoctor;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_certification;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState)
	{
		phoneHolder = new ItemViewHolder(this, R.id.view_phone);
		pwdHolder = new ItemViewHolder(this, R.id.view_pwd);
		nameHolder = new ItemViewHolder(this, R.id.view_name);
		hospitalHolder = new ItemViewHolder(this, R.id.view_hospital);
		sectionHolder = new ItemViewHolder(this, R.id.view_section);
		jobtitleHolder = new ItemViewHolder(this, R.id.view_jobtitle);
		ceoHolder = new ItemViewHolder(this, R.id.view_ceo);
		companyHolder = new ItemViewHolder(this, R.id.view_company);

		userType = getIntent().getIntExtra("__jobType__",
				JobTitle.JobTitleType.DOCTOR.type);
		// The "__doctor__" extra must hold a DoctorInfo, because both branches and the lines after
		// them call its getters.
		mDoctor = (DoctorInfo) getIntent().getSerializableExtra(
				"__doctor__");

		// Doctor and nurse share the person section. Any other type value, hospital included,
		// shows the company section.
		if (JobTitle.JobTitleType.DOCTOR.type == userType
				|| JobTitle.JobTitleType.NURSE.type == userType)
		{
			layoutCompany.setVisibility(View.GONE);
			layoutPerson.setVisibility(View.VISIBLE);

			nameHolder.Init("姓名", mDoctor.getDoctorName());
			hospitalHolder.Init("医院", mDoctor.getHospitalName());
			sectionHolder.Init("科室", mDoctor.getDepartmentName());
			jobtitleHolder.Init("职称", mDoctor.getTitleName());
		} else
		{
			layoutCompany.setVisibility(View.VISIBLE);
			layoutPerson.setVisibility(View.GONE);

			// A hospital gets one pair of labels and every other company type gets the other pair.
			ceoHolder.Init(
					JobTitle.JobTitleType.HOSPITAL.type == userType ? "责任人" : "法人",
					mDoctor.getCeoName());
			companyHolder
					.Init(JobTitle.JobTitleType.HOSPITAL.type == userType ? "医院"
							: "企业", mDoctor.getCompany());
		}

		phoneHolder.Init("帐号", mDoctor.getPhone());
		// Mask the password with one '*' per character
		String showPwd = "";
		// Only the length is kept: a five-character password such as "abc12" shows as "*****".
		for (int i = 0; i < mDoctor.getPwd().length(); i++)
		{
			showPwd += "*";
		}
		pwdHolder.Init("密码", showPwd);

		actionbar.setTitle(mDoctor.getTypeName() + "认证");
		// The left view of the action bar is hidden on this screen.
		actionbar.setLeftViewGone();
	}

	@OnClick(
	{ R.id.btn_do_certificate, R.id.btn_certificate_future })
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.btn_do_certificate:
			intent = new Intent(this, CertificationCommitActivity.class);
			intent.putExtra("__doctor__", mDoctor);
			// The outcome comes back to onActivityResult under request_code_certification.
			startActivityForResult(intent, request_code_certification);
			break;
		case R.id.btn_certificate_future:
			// Skips certification and logs in with the phone and password from the passed account.
			LoginHelper loginHelper = new LoginHelper(this, mDoctor.getPhone(),
					mDoctor.getPwd());
			loginHelper.login();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The screen closes only on RESULT_OK with a non-null Intent. A cancelled commit screen
		// leaves this one open.
		if ((requestCode == request_code_certification)
				&& (resultCode == RESULT_OK)
				&& (data != null))
		{
			finish();
		}
	}

	/**
	 * Each row starts disabled, so it only displays its values until setEnabled(true) is called.
	 */
	public class ItemViewHolder
	{
		public View layout;
		public TextView tvPre;
		public TextView tvValue;

		public ItemViewHolder(Activity activity, int view_id)
		{
			// tv_pre and tv_value are looked up inside the given row, so every row reuses the same
			// child ids.
			layout = activity.findViewById(view_id);
			tvPre = (TextView) layout.findViewById(R.id.tv_pre);
			tvValue = (TextView) layout.findViewById(R.id.tv_value);

			layout.setEnabled(false);
		}

		public void Init(String pre, String value)
		{
			tvPre.setText(pre);
			tvValue.setText(value);
		}

		public void setVisibility(int visibility)
		{
			layout.setVisibility(visibility);
		}

		public void setEnabled(boolean enabled)
		{
			layout.setEnabled(enabled);
		}
	};
}
