/*
 * Shows the current user's certification state and lets them submit an ID or registration number
 * together with one proof image. initData takes a DoctorInfo from the launching intent or fetches
 * it in getDoctorInfo, and initView then lays out the form from that profile's type id and status.
 * Tapping the image opens a photo picker that stores filePath. Tapping commit validates cardID and
 * filePath, then commitProve compresses the image and uploads it with the number. On success the
 * cached profile is updated and a finish dialog shows for two seconds before the screen either
 * logs in again or closes, depending on isToMain.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.photo.ImageCompressTask;
import com.pelsalio.tq.doctor.photo.ImageCompressTask.TaskHandleListener;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.ui.fragment.CertificationFinishDialog;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog.OnImageCallBack;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.LoginHelper;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CertificationCommitActivity
 * @Description: 凭证提交CertificationCommitActivity简述
 */
public class CertificationCommitActivity extends CWActivity {

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;

	@ViewInject(R.id.tv_type)
	private TextView tvType;

	@ViewInject(R.id.et_id_card_no)
	private EditText etIdCardNo;

	@ViewInject(R.id.tv_certification_notice)
	private TextView tvCertificationNotice;

	@ViewInject(R.id.iv_add_certification)
	private ImageView ivAddCertification;

	@ViewInject(R.id.certification_commit_btn)
	private Button commitBtn;

	@ViewInject(R.id.error_layout)
	private EmptyLayout mErrorLayout;

	@ViewInject(R.id.lay_middle)
	private LinearLayout mLin;

	@ViewInject(R.id.line1)
	private View mline1;

	@ViewInject(R.id.line2)
	private View mline2;

	@ViewInject(R.id.tv_certification_type)
	private TextView tvCertificationType;

	/**
	 * Number read from the input field when commit is tapped; kept in a field so the upload's
	 * success callback can write the same value back onto mDoctor.
	 */
	private String cardID;

	/**
	 * Local path of the chosen proof image, empty until the picker returns one; commit refuses to
	 * upload while it is empty, and after a successful upload it becomes the profile's proveImg.
	 */
	private String filePath;

	/**
	 * Read from the "__isToMain__" extra with a default of true; after a successful upload it
	 * selects between logging in again and simply finishing.
	 */
	private boolean isToMain = true;

	private Intent fromIntent;

	/**
	 * Profile that drives the whole screen; it comes from the "__doctor__" extra or from the
	 * network, and initView and the commit branch of onClick both dereference it.
	 */
	private DoctorInfo mDoctor;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_certification_commit;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// Placeholder title; initView replaces it with the profile's type name once the profile is
		// available.
		actionbar.setTitle(R.string.title_certification);
	}

	@Override
	protected void initData() {
		isToMain = getIntent().getBooleanExtra("__isToMain__", true);
		fromIntent = getIntent();
		// A missing extra triggers a network fetch, so initView runs only after mDoctor is
		// non-null on either path.
		mDoctor = (DoctorInfo) getIntent().getSerializableExtra("__doctor__");
		if (mDoctor == null) {
			getDoctorInfo();
		} else {
			initView();
		}
	}

	/**
	 * Requests the profile for the logged-in user id. Each callback hides the loading dialog; only
	 * a response that parses into a DoctorInfo fills the screen, and every other outcome leaves
	 * mDoctor null and disables the commit button, because the commit branch of onClick reads
	 * mDoctor.
	 */
	private void getDoctorInfo() {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getUserId());
		NetworkApi.newInstance().getDoctorInfo(params, new CallBack() {

			@Override
			protected void onSuccess(String result) {
				hideLoadDialog();
				// A response that does not parse is treated the same as a network error.
				mDoctor = JSONUtils.fromJson(result, DoctorInfo.class);
				if (mDoctor != null) {
					// The raw response is cached only after it parsed successfully.
					DoctorLogic.setDocData(result);
					initView();
				} else {
					AppContext.showToast("获取医生信息失败！");
					commitBtn.setEnabled(false);
				}
			}

			@Override
			protected void onError(VolleyError error) {
				hideLoadDialog();
				AppContext.showToast("获取医生信息失败！");
				commitBtn.setEnabled(false);
			}

			@Override
			protected void noNet() {
				hideLoadDialog();
				AppContext.showToast(R.string.no_net);
				commitBtn.setEnabled(false);
			}
		}, this);
	}

	/**
	 * Chooses a branch by type id (DOCTOR, NURSE, HOSPITAL, COMPANY), then by status. Status 0
	 * with no proof image means never submitted, so the form is editable and commit is visible.
	 * Status 0 with an image means pending, and status 2 means certified; both lock the field and
	 * image and show the stored number and picture. Status 1 means rejected, so the form is
	 * editable again and the notice turns red. A status outside 0–2 leaves the controls as
	 * inflated and still sets the labels. The four type branches differ only in strings and the
	 * input length limit.
	 */
	private void initView() {
		if (JobTitle.JobTitleType.DOCTOR.type == mDoctor.getTypeId()) {
			if (mDoctor.getStatus() == 0) {
				// 从未认证过
				if (TextUtils.isEmpty(mDoctor.getProveImg())) {
					// Caps input at 18 characters for person types; the hospital and company
					// branches use 20 for registration numbers.
					etIdCardNo
							.setFilters(new InputFilter[] { new LengthFilter(
									18) });
					commitBtn.setVisibility(View.VISIBLE);
					tvCertificationNotice
							.setText(R.string.certification_notice_doctor);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
				} else {// 等待认证
					// Locks both inputs and hides commit so a pending submission cannot be
					// replaced from this screen.
					etIdCardNo.setEnabled(false);
					ivAddCertification.setEnabled(false);
					commitBtn.setVisibility(View.GONE);
					tvCertificationNotice
							.setText(R.string.certification_online_doctor);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
					etIdCardNo.setText(mDoctor.getCardId());
					// proveImg may be a server URL or, after a submission made in this app, a
					// local file path, so the loader is picked to match.
					if (StringUtils.isURL(mDoctor.getProveImg())) {
						ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
								ivAddCertification);
					} else {
						ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
								ivAddCertification);
					}
				}
			} else if (mDoctor.getStatus() == 1) { // 认证失败
				// Only the length limit and commit button are set here; the previous number and
				// image are not prefilled, so the user must supply both again.
				etIdCardNo.setFilters(new InputFilter[] { new LengthFilter(18) });
				commitBtn.setVisibility(View.VISIBLE);
				tvCertificationNotice
						.setText(R.string.certification_notice_doctor_no);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.text_red));
			} else if (mDoctor.getStatus() == 2) { // 认证成功
				// Certified uses the same locked layout as pending, differing only in the notice
				// text.
				etIdCardNo.setEnabled(false);
				ivAddCertification.setEnabled(false);
				commitBtn.setVisibility(View.GONE);
				tvCertificationNotice
						.setText(R.string.certification_finish_doctor_yes);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.txt_top_mid));
				etIdCardNo.setText(mDoctor.getCardId());
				if (StringUtils.isURL(mDoctor.getProveImg())) {
					ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
							ivAddCertification);
				} else {
					ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
							ivAddCertification);
				}
			}
			// Set after the status checks, so these labels apply for every status value, including
			// ones outside 0–2.
			tvCertificationType.setText(R.string.your_id_card_no);
			tvType.setText(R.string.doctor_certification);
		} else if (JobTitle.JobTitleType.NURSE.type == mDoctor.getTypeId()) {
			if (mDoctor.getStatus() == 0) {
				if (TextUtils.isEmpty(mDoctor.getProveImg())) { // 从未认证过
					etIdCardNo
							.setFilters(new InputFilter[] { new LengthFilter(
									18) });
					commitBtn.setVisibility(View.VISIBLE);
					tvCertificationNotice
							.setText(R.string.certification_notice_nurse);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
				} else {// 等待认证
					etIdCardNo.setEnabled(false);
					ivAddCertification.setEnabled(false);
					commitBtn.setVisibility(View.GONE);
					tvCertificationNotice
							.setText(R.string.certification_online_nurse);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
					etIdCardNo.setText(mDoctor.getCardId());
					if (StringUtils.isURL(mDoctor.getProveImg())) {
						ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
								ivAddCertification);
					} else {
						ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
								ivAddCertification);
					}
				}
			} else if (mDoctor.getStatus() == 1) { // 认证失败
				etIdCardNo.setFilters(new InputFilter[] { new LengthFilter(18) });
				commitBtn.setVisibility(View.VISIBLE);
				tvCertificationNotice
						.setText(R.string.certification_notice_nurse_no);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.text_red));
			} else if (mDoctor.getStatus() == 2) { // 认证成功
				etIdCardNo.setEnabled(false);
				ivAddCertification.setEnabled(false);
				commitBtn.setVisibility(View.GONE);
				tvCertificationNotice
						.setText(R.string.certification_finish_nurse_yes);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.txt_top_mid));
				etIdCardNo.setText(mDoctor.getCardId());
				if (StringUtils.isURL(mDoctor.getProveImg())) {
					ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
							ivAddCertification);
				} else {
					ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
							ivAddCertification);
				}
			}
			tvCertificationType.setText(R.string.your_id_card_no);
			tvType.setText(R.string.nurse_certification);
		} else if (JobTitle.JobTitleType.HOSPITAL.type == mDoctor.getTypeId()) {
			if (mDoctor.getStatus() == 0) {
				if (TextUtils.isEmpty(mDoctor.getProveImg())) { // 从未认证过
					etIdCardNo
							.setFilters(new InputFilter[] { new LengthFilter(
									20) });
					commitBtn.setVisibility(View.VISIBLE);
					tvCertificationNotice
							.setText(R.string.certification_notice_hospital);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
				} else {// 等待认证
					etIdCardNo.setEnabled(false);
					ivAddCertification.setEnabled(false);
					commitBtn.setVisibility(View.GONE);
					tvCertificationNotice
							.setText(R.string.certification_online_hospital);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
					etIdCardNo.setText(mDoctor.getCardId());
					if (StringUtils.isURL(mDoctor.getProveImg())) {
						ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
								ivAddCertification);
					} else {
						ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
								ivAddCertification);
					}
				}
			} else if (mDoctor.getStatus() == 1) { // 认证失败
				etIdCardNo.setFilters(new InputFilter[] { new LengthFilter(20) });
				commitBtn.setVisibility(View.VISIBLE);
				tvCertificationNotice
						.setText(R.string.certification_notice_hospital_no);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.text_red));
			} else if (mDoctor.getStatus() == 2) { // 认证成功
				etIdCardNo.setEnabled(false);
				ivAddCertification.setEnabled(false);
				commitBtn.setVisibility(View.GONE);
				tvCertificationNotice
						.setText(R.string.certification_finish_hospital_yes);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.txt_top_mid));
				etIdCardNo.setText(mDoctor.getCardId());
				if (StringUtils.isURL(mDoctor.getProveImg())) {
					ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
							ivAddCertification);
				} else {
					ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
							ivAddCertification);
				}
			}
			tvCertificationType.setText(R.string.hospital_register_no);
			tvType.setText(R.string.company_certification);
		} else if (JobTitle.JobTitleType.COMPANY.type == mDoctor.getTypeId()) {
			if (mDoctor.getStatus() == 0) {
				if (TextUtils.isEmpty(mDoctor.getProveImg())) { // 从未认证过
					etIdCardNo
							.setFilters(new InputFilter[] { new LengthFilter(
									20) });
					commitBtn.setVisibility(View.VISIBLE);
					tvCertificationNotice
							.setText(R.string.certification_notice_company);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
				} else {// 等待认证
					etIdCardNo.setEnabled(false);
					ivAddCertification.setEnabled(false);
					commitBtn.setVisibility(View.GONE);
					tvCertificationNotice
							.setText(R.string.certification_online_company);
					tvCertificationNotice.setTextColor(getResources().getColor(
							R.color.txt_top_mid));
					etIdCardNo.setText(mDoctor.getCardId());
					if (StringUtils.isURL(mDoctor.getProveImg())) {
						ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
								ivAddCertification);
					} else {
						ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
								ivAddCertification);
					}
				}
			} else if (mDoctor.getStatus() == 1) { // 认证失败
				etIdCardNo.setFilters(new InputFilter[] { new LengthFilter(20) });
				commitBtn.setVisibility(View.VISIBLE);
				tvCertificationNotice
						.setText(R.string.certification_notice_company_no);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.text_red));
			} else if (mDoctor.getStatus() == 2) { // 认证成功
				etIdCardNo.setEnabled(false);
				ivAddCertification.setEnabled(false);
				commitBtn.setVisibility(View.GONE);
				tvCertificationNotice
						.setText(R.string.certification_finish_company_yes);
				tvCertificationNotice.setTextColor(getResources().getColor(
						R.color.txt_top_mid));
				etIdCardNo.setText(mDoctor.getCardId());
				if (StringUtils.isURL(mDoctor.getProveImg())) {
					ImageLoaderUtil.displayHead(mDoctor.getProveImg(),
							ivAddCertification);
				} else {
					ImageLoaderUtil.displaySDCard(mDoctor.getProveImg(),
							ivAddCertification);
				}
			}
			tvCertificationType.setText(R.string.company_register_no);
			tvType.setText(R.string.company_certification);
		} else { // 其他类型显示错误页面
			// For an unrecognised type id, the form, notice, image and dividers are hidden and the
			// empty layout shows its no-data state.
			commitBtn.setVisibility(View.GONE);
			tvCertificationNotice.setVisibility(View.GONE);
			ivAddCertification.setVisibility(View.GONE);
			mLin.setVisibility(View.GONE);
			tvType.setVisibility(View.GONE);
			mline1.setVisibility(View.GONE);
			mline2.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		}
		// Runs for every type, including the error case, so the title always follows getTypeName.
		actionbar.setTitle(mDoctor.getTypeName() + "认证");
	}

	/**
	 * Bound to both views through the xUtils OnClick annotation; views are told apart by id.
	 */
	@OnClick({ R.id.certification_commit_btn, R.id.iv_add_certification })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add_certification: { // 添加图片
			// A new picker dialog is created on each tap; a later pick overwrites filePath, so
			// only the last chosen image is submitted.
			final PhotoChooseDialog dialog = new PhotoChooseDialog(this);
			dialog.setOnImageCallBack(new OnImageCallBack() {
				@Override
				public void onTakeCamera(String picPath) {
					// Camera results arrive as a file path, which is stored and previewed straight
					// away.
					filePath = picPath;
					ImageLoaderUtil.displaySDCard(picPath, ivAddCertification);
				}

				@Override
				public void onChoosePhoto(Intent data) {
					@SuppressWarnings("unchecked")
					List<ImageItem> imageList = (List<ImageItem>) data
							.getSerializableExtra("image_list");
					filePath = imageList.get(0).sourcePath;
					ImageLoaderUtil.displaySDCard(imageList.get(0).sourcePath,
							ivAddCertification);
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.setTitle("选择头像");
			// Limits the picker to one image, since a single file is uploaded.
			dialog.setMaxImgSize(1);
			dialog.show(getSupportFragmentManager(), "PhotoDialog");
		}
			break;
		case R.id.certification_commit_btn: { // 提交认证
			// Read again on every tap, so edits made after a failed validation are picked up.
			cardID = etIdCardNo.getText().toString();
			// Doctor and nurse checks run in this order: non-empty, StringUtils.isIDCard, image
			// chosen. The first failure shows one toast and stops. For example, an empty field
			// reports the empty-number message even when no image was picked.
			if (JobTitle.JobTitleType.DOCTOR.type == mDoctor.getTypeId()
					|| JobTitle.JobTitleType.NURSE.type == mDoctor.getTypeId()) {// 医生/护士认证
				if (!TextUtils.isEmpty(cardID)) {
					if (StringUtils.isIDCard(cardID)) {
						if (TextUtils.isEmpty(filePath)) {
							if (JobTitle.JobTitleType.DOCTOR.type == mDoctor
									.getTypeId()) {
								ToastUtil.showToast(this, "医生证明不能为空！");
							} else if (JobTitle.JobTitleType.NURSE.type == mDoctor
									.getTypeId()) {
								ToastUtil.showToast(this, "护士证明不能为空！");
							}
						} else {// 请求网络接口
							commitProve();// 提交凭证函数
						}
					} else {
						ToastUtil.showToast(this, "身份证号不合法！");
					}
				} else {
					ToastUtil.showToast(this, "身份证号不能为空！");
				}
			} else {// 医院/企业认证
				if (!TextUtils.isEmpty(cardID)) {
					if (TextUtils.isEmpty(filePath)) {
						ToastUtil.showToast(this, "营业执照不能为空！");
					} else {
						// 请求网络接口
						commitProve();// 提交凭证函数
					}

				} else {
					ToastUtil.showToast(this, "注册号不能为空！");
				}
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps the chosen file, shows the loading dialog, and runs ImageCompressTask. Its
	 * onPostExecute receives the compressed file map and sends it with user_id and id_card through
	 * getProve. The loading dialog stays up through both compression and upload, and each network
	 * callback hides it.
	 */
	private void commitProve() {
		Map<String, File> files = new HashMap<String, File>();
		// The map built here is the compression task's input; the map handed to getProve is the
		// task's result.
		files.put("filename", new File(filePath));
		showLoadDialog("正在提交...");
		ImageCompressTask task = new ImageCompressTask(this,
				new TaskHandleListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Map<String, File> result) {
						Map<String, String> params = new HashMap<String, String>();
						// Appending "" converts the user id into the string the params map
						// requires.
						params.put("user_id", mDoctor.getUserId() + "");
						params.put("id_card", cardID);
						NetworkApi.newInstance().getProve(params, result,
								new CallBack() {

									@Override
									protected void onSuccess(String result) {
										hideLoadDialog();
										// Writing the submitted number and local path back onto
										// the profile and caching it as JSON means a status-0
										// profile now has a proveImg. The next initView therefore
										// takes the pending branch and shows the image through
										// displaySDCard if StringUtils.isURL rejects the path.
										mDoctor.setCardId(cardID);
										mDoctor.setProveImg(filePath);
										DoctorLogic.setDocData(new Gson()
												.toJson(mDoctor));
										final CertificationFinishDialog finishDlg = new CertificationFinishDialog(
												getActivity());
										finishDlg
												.setTips(getString(R.string.certification_finish_doctor));
										finishDlg
												.show(getSupportFragmentManager(),
														"FinishDialog");
										// Keeps the finish dialog visible for 2000 ms before
										// acting; the Runnable runs on the thread that created
										// this Handler.
										new Handler()
												.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																// The isFinishing check skips the dismissal and
																// follow-up if the activity closed during the delay.
																if (this != null
																		&& !isFinishing()) {
																	finishDlg
																			.dismiss();

																	// When isToMain is set, RESULT_OK is set with the
																	// launching intent and LoginHelper logs in again
																	// with the profile's stored phone and password;
																	// otherwise the activity just finishes.
																	if (isToMain) {
																		setResult(
																				RESULT_OK,
																				getIntent());
																		LoginHelper loginHelper = new LoginHelper(
																				getActivity(),
																				mDoctor.getPhone(),
																				mDoctor.getPwd());
																		loginHelper
																				.login();
																	} else {
																		finish();
																	}
																}
															}
														}, 2000);
									}

									@Override
									protected void onError(VolleyError error) {
										// Shows the VolleyError message as-is; the chosen image
										// and number stay so the user can retry.
										hideLoadDialog();
										ToastUtil.showToast(getActivity(),
												error.getMessage());
									}

									@Override
									protected void noNet() {
										hideLoadDialog();
										ToastUtil.showToast(getActivity(),
												R.string.no_net);
									}

								}, CertificationCommitActivity.this);
					}
				});
		// Compression runs asynchronously; the upload starts only in onPostExecute, after
		// compression completes.
		task.execute(files);
	}
}
