/*
 * Declares showing a loading dialog with no message, a string or an int, and hiding it.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment.interf;

import com.pelsalio.tq.doctor.ui.dialog.LoadingDialog;

public interface DialogControl {
    LoadingDialog showLoadDialog();

    LoadingDialog showLoadDialog(String msg);

    LoadingDialog showLoadDialog(int msg);

    void hideLoadDialog();
}
