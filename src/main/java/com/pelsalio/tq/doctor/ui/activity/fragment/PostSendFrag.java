/*
 * Builds a new post from a title, one cover image and a body of text and images, then uploads it.
 * The post type arrives in the arguments in onCreate. A send click runs checkEmpty, which
 * validates the fields in order and passes to compressImgsTask; that method gathers the image
 * files into a keyed map and runs ImageCompressTask, whose result feeds sendPost, which posts
 * through NetworkApi and finishes the activity with RESULT_OK on status 1. Cover state lives in
 * the views themselves: the cover path is kept as ivCover's tag, and rlCover's visibility records
 * whether a cover is set, with btnCoverAdd shown in the opposite state.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.photo.ImageCompressTask;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog.OnImageCallBack;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CWRichEdit;
import com.pelsalio.tq.doctor.util.FileUtils;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 新增帖子Frag
 */
public class PostSendFrag extends CWFragment {

	/**
	 * Argument key for the post type; PostSendTypeFrag fills it with the int taken from the chosen
	 * category button's tag.
	 */
	public static final String BUNDLE_POST_TYPE = "BUNDLE_POST_TYPE";

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.et_title)
	private EditText etTitle;// 文章标题
	@ViewInject(R.id.rl_cover)
	private RelativeLayout rlCover;// 封面显示图
	@ViewInject(R.id.iv_cover)
	private ImageView ivCover;// 封面图片
	@ViewInject(R.id.iv_cover_del)
	private ImageView ivCoverDel;// 删除图片
	@ViewInject(R.id.btn_cover_add)
	private RelativeLayout btnCoverAdd;// 添加封面背景
	@ViewInject(R.id.rich_edit)
	private CWRichEdit richEdit;// 正文所有内容
	@ViewInject(R.id.btn_add_iv)
	private ImageView btnAdd;// 正文添加图片

	/**
	 * Read from the arguments; it is -1 when the key is absent and stays 0 when there are no
	 * arguments at all.
	 */
	private int mType;// 类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mType = args.getInt(BUNDLE_POST_TYPE, -1);
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_post_send, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionbar.setTitle(R.string.post_send);
		actionbar.setRightText(R.string.send, sendListener);
		btnAdd.setOnClickListener(addListener);
		btnCoverAdd.setOnClickListener(coverListener);
		ivCoverDel.setOnClickListener(coverListener);
	}

	/**
	 * 点击发送事件
	 */
	private OnClickListener sendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkEmpty();
		}
	};

	/**
	 * 检查数据是否为空
	 */
	private void checkEmpty() {
		// A missing type (-1) ends the send silently, with no toast and no request.
		if (mType == -1)
			return;

		String titleStr = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(titleStr)) {
			AppContext.showToast("标题不能为空");
		} else if (EmojiFilter.containsEmoji(titleStr)) {
			AppContext.showToast("标题不能包含表情");
		} else if (rlCover.getVisibility() == View.GONE) {
			AppContext.showToast("封面图片不能为空");
		} else if (richEdit.isMainEmpty()) {
			AppContext.showToast("正文不能为空");
		} else {
			compressImgsTask(titleStr);// 压缩图片
		}
	}

	/**
	 * 压缩图片Task
	 */
	private void compressImgsTask(final String titleStr) {
		// Keys name the upload parts: "title" for the cover, then each body image under its file
		// name and again under its 1-based position, e.g. body images a.jpg and b.jpg give keys
		// title, a.jpg, b.jpg, 1 and 2; two images with the same file name share one name key.
		Map<String, File> files = new HashMap<String, File>();
		List<String> picPaths = richEdit.getPicPaths();// 取出正文页图片
		if (rlCover.getVisibility() == View.VISIBLE)
			files.put("title", new File((String) ivCover.getTag()));// 加入封面
		for (String picPath : picPaths) {
			files.put(FileUtils.getFileName(picPath), new File(picPath));
		}
		for (int i = 0; i < picPaths.size(); i++) {// 内部图片的命名
			files.put(String.valueOf(i + 1), new File(picPaths.get(i)));
		}
		ImageCompressTask compressTask = new ImageCompressTask(mActivity,
				new ImageCompressTask.TaskHandleListener() {
					@Override
					public void onPreExecute() {
						// The dialog is shown before compression starts and is closed by
						// hideWaitDialog in every sendPost callback.
						showLoadDialog(R.string.submit);
					}

					@Override
					public void onPostExecute(Map<String, File> result) {
						// The compressed map from the task, not the original files, becomes the
						// upload set.
						sendPost(titleStr, result);
					}
				});
		compressTask.execute(files);
	}

	/**
	 * 发送数据
	 * 
	 * @param titleStr
	 * @param result
	 */
	private void sendPost(String titleStr, Map<String, File> result) {
		LogUtil.e("richEdit.toJson():" + richEdit.toJson());
		// The type goes out as a string, and the body is serialized again by richEdit.toJson for
		// the request.
		NetworkApi.newInstance().postAdd(String.valueOf(mType),
				UserLogic.getUserId(), titleStr, richEdit.toJson(), result,
				new CallBack() {
					@Override
					protected void onSuccess(String result) {
						hideWaitDialog();
						StatusApi status = JSONUtils.fromJson(result,
								StatusApi.class);
						// Only status 1 counts as success; an unparsable reply or any other status
						// shows the failure toast and keeps the screen open for another try.
						if (status != null && status.getStatus() == 1) {
							AppContext.showToast(R.string.post_send_success);
							// Reports success to the activity that opened this screen before
							// closing it.
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
						} else {
							AppContext.showToast(R.string.post_send_faile);
						}
					}
					@Override
					protected void onError(VolleyError error) {
						hideWaitDialog();
						AppContext.showToast(error.getMessage());
					}
					@Override
					protected void noNet() {
						hideWaitDialog();
						AppContext.showToast(R.string.no_net);
					}
				}, mActivity);
	}
	
	/**
	 * 选取封面和删除逻辑
	 */
	private OnClickListener coverListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the add button and the delete icon, told apart by view
			// identity.
			if (v == btnCoverAdd) {
				PhotoChooseDialog pcd = new PhotoChooseDialog(mActivity);
				pcd.setOnImageCallBack(new OnImageCallBack() {
					@Override
					public void onTakeCamera(String picPath) {
						ImageLoaderUtil.displayPhotoSDCard(picPath, ivCover);
						// The path is kept on the view so compressImgsTask can build the cover
						// file from it later.
						ivCover.setTag(picPath);// 加图片放进去
						// Swapping these visibilities is what marks the cover as set for
						// checkEmpty and compressImgsTask.
						btnCoverAdd.setVisibility(View.GONE);
						rlCover.setVisibility(View.VISIBLE);
					}
					@Override
					public void onChoosePhoto(Intent data) {
						@SuppressWarnings("unchecked")
						List<ImageItem> resultData = (List<ImageItem>) data
								.getSerializableExtra("image_list");
						// Only the first selected image becomes the cover; a missing or empty list
						// leaves the current cover unchanged.
						if (resultData != null && resultData.size() > 0) {
							ImageLoaderUtil.displayPhotoSDCard(
									resultData.get(0).sourcePath, ivCover);
							ivCover.setTag(resultData.get(0).sourcePath);
							btnCoverAdd.setVisibility(View.GONE);
							rlCover.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onCancel() {
					}
				});
				pcd.setTitle("请选择获取图片方式");
				pcd.show(mActivity.getSupportFragmentManager(), "PhotoDialog");
			} else {
				if (v == ivCoverDel) {
					// Deleting only hides the cover; the old tag stays, but it is ignored because
					// every read first checks rlCover's visibility.
					btnCoverAdd.setVisibility(View.VISIBLE);
					rlCover.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * 添加正文图片监听
	 */
	private OnClickListener addListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new dialog is created on each click; whether the photo is taken or chosen, the
			// image path is handed to richEdit.appendViewNext.
			PhotoChooseDialog pcd = new PhotoChooseDialog(mActivity);
			pcd.setOnImageCallBack(new OnImageCallBack() {
				@Override
				public void onTakeCamera(String picPath) {
					richEdit.appendViewNext(picPath);
				}
				@Override
				public void onChoosePhoto(Intent data) {
					@SuppressWarnings("unchecked")
					List<ImageItem> resultData = (List<ImageItem>) data
							.getSerializableExtra("image_list");
					// As with the cover, only the first selected image is added.
					if (resultData != null && resultData.size() > 0) {
						richEdit.appendViewNext(resultData.get(0).sourcePath);
					}
				}
				@Override
				public void onCancel() {
				}
			});
			pcd.setTitle("请选择获取图片方式");
			pcd.show(mActivity.getSupportFragmentManager(), "PhotoDialog");
		}
	};
}
