/*
 * Each call to upload builds two new maps and a new UploadRequest, so no request state carries
 * over between uploads. The activity field is the only shared link: it owns the loading dialog and
 * serves as the context for every toast.
 */
package com.pelsalio.tq.doctor.network;

import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传当前用户的图片文件(头像)到 NetworkUrl.uploadFileApi()。
 * 上传时显示加载对话框；成功时回调 onSuccess(源文件, 服务器返回的 json)，子类覆写时先调 super 关掉对话框；
 * 失败时关掉对话框并提示。
 */
public class FileUploadApi
{

	private final CWActivity activity;

	/**
	 * 可以在 activity 的字段初始化时创建：请求队列要到 upload 时才建。
	 */
	public FileUploadApi(CWActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 上传本地文件
	 * 
	 * @param sourceFile
	 *            文件路径
	 */
	public void upload(final String sourceFile)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The user id is read when upload runs, not when the object is built.
		params.put("user_id", UserLogic.getUserId());
		Map<String, File> files = new HashMap<String, File>();
		// The server receives the file under the part named filename. The File is built from the
		// path without checking that the file exists.
		files.put("filename", new File(sourceFile));

		// The dialog is shown before sending, so that both the success path and the error path
		// have a dialog to hide.
		activity.showLoadDialog();
		new UploadRequest(activity, true).upload(NetworkUrl.uploadFileApi(), params, files,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// The dialog is still showing at this point; only onSuccess hides it.
						onSuccess(sourceFile, response);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						activity.hideLoadDialog();
						// A NoConnectionError gets the fixed no_net text. Any other error,
						// including a server one, shows 上传失败 followed by its message, which prints
						// as null when the error has none.
						if (error instanceof NoConnectionError)
						{
							ToastUtil.showToast(activity, R.string.no_net);
						} else
						{
							ToastUtil.showToast(activity, "上传失败," + error.getMessage());
						}
					}
				});
	}

	/**
	 * 上传成功
	 * 
	 * @param sourceFile
	 *            上传的文件路径
	 * @param response
	 *            服务器返回的 json
	 */
	protected void onSuccess(String sourceFile, String response)
	{
		activity.hideLoadDialog();
	}
}
