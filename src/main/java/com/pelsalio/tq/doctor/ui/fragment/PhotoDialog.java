/*
 * Gets one image from the camera or the gallery, optionally crops it to an aspect ratio, and
 * reports a file path through OnImageCallBack. A single File under the external storage root is
 * created on the first list tap and serves as both the camera output and the crop destination.
 * onDestroy deletes that file, so the receiver of the path has to use or copy it before the dialog
 * is destroyed. onActivityResult chains the steps: with crop true, a camera or gallery result goes
 * to PhotoUtil.crop and the crop result is saved into the file; with crop false, the path is
 * reported at once.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.FileUtils;
import com.pelsalio.tq.doctor.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取照片对话框
 */
public class PhotoDialog extends ChooseDialog {
    private File file;

    /**
     * Ratio handed to the crop step. setAspect accepts only values from 1 to 2 on each axis, so
     * ratios range from 1:1 up to 2:1 or 1:2.
     */
    private float aspectX = 1, aspectY = 1;

    private boolean crop = true;

    private static final int request_code_camera = 1, request_code_pick = 2, request_code_crop = 3;

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setAspect(float aspectX, float aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Example: setAspect(1.5f, 1) passes both checks, while setAspect(0.5f, 1) throws for
        // aspectX.
        if (aspectX < 1 || aspectX > 2)
            throw new IllegalArgumentException("the value of aspectX is out of range, it must be between 1 and 2");
        if (aspectY < 1 || aspectY > 2)
            throw new IllegalArgumentException("the value of aspectY is out of range, it must be between 1 and 2");
    }

    public static PhotoDialog newInstance() {
        return new PhotoDialog();
    }

    @Override
    protected List<String> getData() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.take_photo));
        data.add(getString(R.string.pick_photo_from_picture_store));
        setOnItemClickListener(onItemClick);
        return data;
    }

    public String title;

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(title) ? getString(R.string.notice_choose_image) : title;
    }

    private OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // The file is created only once, so later taps reuse the same path, named by
            // PhotoUtil.randomPhotoName.
            if (file == null)
                file = new File(Environment.getExternalStorageDirectory().getPath(), PhotoUtil.randomPhotoName());
            switch (position) {
                case 0:
                    PhotoUtil.camera(PhotoDialog.this, file, request_code_camera);
                    break;
                case 1:
                    PhotoUtil.pick(PhotoDialog.this, request_code_pick);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_camera && resultCode == Activity.RESULT_OK) {
            // The camera wrote into file, so the crop reads from that file's Uri. The dialog stays
            // open until the crop result arrives.
            if (crop)
                PhotoUtil.crop(this, aspectX, aspectY, request_code_crop, Uri.fromFile(file));
            else {
                if (onImageCallBack != null)
                    onImageCallBack.onImageNew(file.getAbsolutePath());
                dismiss();
            }
        } else if (requestCode == request_code_pick && resultCode == Activity.RESULT_OK) {
            // 图片选择结果处理
            if (crop) {
                // A gallery result carries the picked image as the Uri in data, and that Uri, not
                // file, is the crop source.
                if (data != null)
                    PhotoUtil.crop(this, aspectX, aspectY, request_code_crop, data.getData());
            } else {
                if (onImageCallBack != null)
                    onImageCallBack.onImageNew(FileUtils.uri2File(getActivity(), data.getData()).getAbsolutePath());
                dismiss();
            }
        } else if (requestCode == request_code_crop && resultCode == Activity.RESULT_OK) {
            // The cropped picture is written to the file and its path reported. The dialog closes
            // even when data is null.
            if (data != null) {
                Bundle extras = data.getExtras();
                // The cropped image arrives as a Bitmap in the "data" extra.
                // FileUtils.bitmapToFile saves it under file's path, which is the path that gets
                // reported.
                Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                FileUtils.bitmapToFile(bitmap, file.getAbsolutePath());
                if (onImageCallBack != null)
                    onImageCallBack.onImageNew(file.getAbsolutePath());
            }
            dismiss();
        }
        // Cancelling any of the three steps just closes the dialog, with no callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary image when the dialog is destroyed, whether or not its path was
        // reported.
        if (file != null && file.exists())
            file.delete();
    }

    public interface OnImageCallBack {
        void onImageNew(String path);
    }

    private OnImageCallBack onImageCallBack;

    public void setOnImageCallBack(OnImageCallBack onImageCallBack) {
        this.onImageCallBack = onImageCallBack;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
