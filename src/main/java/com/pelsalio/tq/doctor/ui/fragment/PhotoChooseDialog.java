/*
 * Lets the user take one photo with the camera or pick up to maxChooseImg images, and reports the
 * outcome through OnImageCallBack. A list tap either starts the camera with a timestamped output
 * file under external storage, or passes the pick to PhotoUtil with the multi-select request code.
 * The result returns in onActivityResult, which calls the matching callback method and dismisses
 * the dialog. picPath is set before the camera starts, so the path is already known when the
 * result arrives. The callback must be set before showing, because a dialog rebuilt without one is
 * not shown.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.PhotoUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 拍照或者选择图片
 */
public class PhotoChooseDialog extends ChooseDialog {

    private String title;

    /**
     * Upper bound handed to PhotoUtil.pick for the gallery. It stays 1 unless setMaxImgSize
     * changes it.
     */
    private int maxChooseImg = 1;

    private Uri photoUri;// 拍照图片生成路径
    private String picPath;// 拍照图片的绝对路径名
    private Context mContext;

    private static final int request_code_camera = 1;// 拍照
    private static final int request_code_pick_mult = 4;// 选择照片（多选）

    /** For the fragment manager, which rebuilds a shown dialog with its activity. */
    public PhotoChooseDialog() {
    }

    /** A rebuilt dialog has not the caller's callback, so it is not shown again. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onImageCallBack == null)
            setShowsDialog(false);
    }

    /**
     * The context is used only for the toast shown when external storage is not mounted.
     */
    public PhotoChooseDialog(Context context) {
        this.mContext = context;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置相册最大可选数量
     *
     * @param maxChooseImg
     */
    public void setMaxImgSize(int maxChooseImg) {
        this.maxChooseImg = maxChooseImg;
    }

    @Override
    protected List<String> getData() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.take_photo));
        data.add(getString(R.string.pick_photo_from_picture_store));
        setOnItemClickListener(onItemClick);
        return data;
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(title) ? "选择图片" : title;
    }

    private OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    PhotoUtil.pick(PhotoChooseDialog.this, request_code_pick_mult, maxChooseImg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 4 tell the camera result from the gallery result. On RESULT_OK, the
        // camera branch reports picPath, while the gallery branch passes the returned Intent
        // through unchanged.
        if (requestCode == request_code_camera && resultCode == Activity.RESULT_OK) {
            if (onImageCallBack != null)
                onImageCallBack.onTakeCamera(picPath);
            dismiss();
        } else if (requestCode == request_code_pick_mult && resultCode == Activity.RESULT_OK) {
            // 图片选择结果处理
            if (onImageCallBack != null)
                onImageCallBack.onChoosePhoto(data);
            dismiss();
        }
        // This check runs after the branches above, so cancelling either request calls onCancel
        // and dismisses. A result code other than OK or CANCELED triggers nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (onImageCallBack != null)
                onImageCallBack.onCancel();
            dismiss();
        }
    }

    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            picPath = null;
            DateFormat dateFormat = new DateFormat();
            // Example: a photo taken at 14:05:09 is named tqd_IMG_ followed by the eight-digit
            // date, then _140509.jpg. Because names resolve only to the second, two shots taken in
            // the same second share one name.
            String picName = "tqd_IMG_" + dateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File picDir = new File(Environment.getExternalStorageDirectory(), "TQDoctor/Photos/");
            // mkdirs creates both the TQDoctor and Photos folders when they are missing.
            if (!picDir.exists())
                picDir.mkdirs();
            File photo = new File(picDir, picName);
            photoUri = Uri.fromFile(photo);
            picPath = photo.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera write the image to this file. That is why the camera
            // branch of onActivityResult reports picPath rather than reading the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, request_code_camera);
        } else
            ToastUtil.showToast(mContext, "无法拍照,请检查SD卡是否挂载.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnImageCallBack {
        void onTakeCamera(String path);

        void onChoosePhoto(Intent data);

        void onCancel();
    }

    private OnImageCallBack onImageCallBack;

    public void setOnImageCallBack(OnImageCallBack onImageCallBack) {
        this.onImageCallBack = onImageCallBack;
    }
}
