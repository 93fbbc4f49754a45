/*
 * Sports-type feed entry holding a DetailSports. The String setter parses the detail with Gson
 * and, when that yields an object, formats its add time into timeShow. getStatusType returns the
 * sports constant whatever setStatusType stored.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataSports extends StatusData{

	private DetailSports detailSports;
	
	public StatusDataSports(){
		detailSports = new DetailSports();
		setStatusType(Constants.STATUS_TYPE_SPORTS);
	}
	public DetailSports getDetailSports() {
		return detailSports;
	}
	public void setDetailSports(DetailSports detailSports) {
		this.detailSports = detailSports;
	}
	public void setDetailSports(String jsonStr){
		try
        {
            Gson gson = new Gson();
            detailSports = gson.fromJson(jsonStr, DetailSports.class);
        }
        catch (Exception e)
        {
        	// On a parse failure detailSports becomes null, so the null check below skips the
        	// update and timeShow keeps its earlier value.
        	detailSports = null;
        }
        if(detailSports != null)
        	setTimeShow(TimeHandle.format(detailSports.getAddTime()));
	}
    @Override
    public int getStatusType()
    {
        return Constants.STATUS_TYPE_SPORTS;
    }
	
	
	
}
