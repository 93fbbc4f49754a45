/*
 * Base for bottom-anchored dialog fragments: onCreateDialog builds the Dialog once, with the theme
 * from getAnimStyle, pins its window to the bottom, then hands it to the subclass's initDialog to
 * fill. The Dialog is kept in a field, so later calls reuse it, and helpers such as
 * setDialogGravity work on that field.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.UIUtil;

public abstract class CWDialog extends DialogFragment {
    protected Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();

        // Runs after createDialog because setDialogGravity reads the field, not the local; a
        // subclass can still change the gravity in initDialog, which runs last.
        setDialogGravity(Gravity.BOTTOM);

        initDialog(dialog);
        return dialog;
    }

    protected abstract void initDialog(Dialog dialog);


    protected void setDialogGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }


    private Dialog createDialog() {

        if (dialog == null) {
            int style = getAnimStyle();
            if (style != 0) {
                dialog = new Dialog(getActivity(), style);
            } else {
                dialog = new Dialog(getActivity());
            }
        }
        return dialog;
    }


    protected View inflateContentView(int layoutId) {
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        view.setMinimumWidth(UIUtil.getWindowWidth(getCWActivity()));
        return view;
    }

    public CWActivity getCWActivity() {
        return (CWActivity) getActivity();

    }


}
