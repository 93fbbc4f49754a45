/*
 * Keeps a phone number and name from setData on an instance made by newInstance; initDialog adds
 * nothing to the dialog CWDialog builds.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Dialog;

/**
 * Description: 选择联系医生底部DIalog
 */
public class ChoosePhoneDialog extends CWDialog{

	public static ChoosePhoneDialog newInstance(){
		return new ChoosePhoneDialog();
	}
    private String phone ;
    private String name ;
    
    public void setData(String phone,String name){
    	this.phone = phone;
    	this.name = name;
    }
	
	@Override
	protected void initDialog(Dialog dialog) {
		
	}

}
