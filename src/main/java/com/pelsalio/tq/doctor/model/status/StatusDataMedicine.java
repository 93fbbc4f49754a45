/*
 * Medicine-type feed entry holding a DetailMedicine and a selected flag that can be set directly
 * or toggled. The String setter parses the detail with Gson and, when that yields an object,
 * formats its add time into timeShow. getStatusType returns the medicine constant whatever
 * setStatusType stored.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataMedicine extends StatusData{
    private static final long serialVersionUID = 966582074203816496L;
    private DetailMedicine detailMedicine = new DetailMedicine();
    
    private boolean selected;
    
    
    public StatusDataMedicine(){
        super();
        detailMedicine = new DetailMedicine();
        setStatusType(Constants.STATUS_TYPE_MEDICINE);
    }

    public DetailMedicine getDetailMedicine()
    {
        return detailMedicine;
    }

    public void setDetailMedicine(DetailMedicine detailMedicine)
    {
        this.detailMedicine = detailMedicine;
    }
    
    public void setDetailMedicine(String jsonStr)
    {
        try
        {
            Gson gson = new Gson();
            detailMedicine = gson.fromJson(jsonStr, DetailMedicine.class); 
        }
        catch (Exception e)
        {
            // On a parse failure detailMedicine becomes null, so the null check below skips the
            // update and timeShow keeps its earlier value.
            detailMedicine = null;
        }
        if(detailMedicine != null)
            setTimeShow(TimeHandle.format(detailMedicine.getAddTime()));
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    /**
     * Flips the flag on each call, starting from false, so two calls in a row restore the original
     * state.
     */
    public void setSelect(){
        selected = !selected;
    }

    @Override
    public int getStatusType()
    {
        return Constants.STATUS_TYPE_MEDICINE;
    }
    
}
