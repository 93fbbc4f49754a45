/*
 * Shows or hides the soft keyboard through an InputMethodManager cached statically from the first
 * Context passed in.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
	private static InputMethodManager imm;
	
	public static void showImWin(Context context){
		if(imm == null)
			imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so this hides it if it is already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void hideImWin(Context context,View v){
		if(imm == null)
			imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token; it must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
