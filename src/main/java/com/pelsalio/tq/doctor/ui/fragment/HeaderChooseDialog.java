/*
 * Offers two entries, taking a photo or picking one from the gallery, and forwards the choice to
 * the hosting activity, which must be a CropAndUploadActivity for the casts in the click handler
 * to succeed. getData builds the two labels and registers the click handler, so positions 0 and 1
 * follow the order of the adds.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.text.TextUtils;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.photo.CropAndUploadActivity;

import java.util.ArrayList;
import java.util.List;

public class HeaderChooseDialog extends ChooseDialog {
    public String title;
    private OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Position 0 starts the camera and position 1 the gallery on the activity, and the
            // dialog then closes. Any other position is ignored and the dialog stays open.
            switch (position) {
                case 0:
                    ((CropAndUploadActivity) getActivity()).doTakePhotoAction();
                    HeaderChooseDialog.this.dismiss();
                    break;
                case 1:
                    ((CropAndUploadActivity) getActivity()).doPickPhotoFromGallery();
                    HeaderChooseDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public static HeaderChooseDialog newInstance(String title) {
        return new HeaderChooseDialog(title);
    }

    /** For the fragment manager, which rebuilds a shown dialog with its activity; the title is then the default. */
    public HeaderChooseDialog() {
    }

    public HeaderChooseDialog(String title) {
        this.title = title;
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
        // A null or empty title falls back to the built-in text.
        return TextUtils.isEmpty(title) ? "选择相片" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
