package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataMedicine extends StatusData{
    private static final long serialVersionUID = 966582074203816496L;
    /**
     * Replaced again in the constructor before any use.
     */
    private DetailMedicine detailMedicine = new DetailMedicine();
    
    private boolean Selected;
    
    
    public StatusDataMedicine(){
        super();
        detailMedicine = new DetailMedicine();
        setStatusType(1);
    }

    public DetailMedicine getDetailMedicine()
    {
        return detailMedicine;
    }

    public void setDetailMedicine(DetailMedicine detailMedicine)
    {
        this.detailMedicine = detailMedicine;
    }
    
    /**
     * If Gson throws, detailMedicine becomes null and timeShow keeps its earlier value.
     */
    public void setDetailMedicine(String jsonStr)
    {
        try
        {
            Gson gson = new Gson();
            detailMedicine = gson.fromJson(jsonStr, DetailMedicine.class); 
        }
        catch (Exception e)
        {
            detailMedicine = null;
        }
        if(detailMedicine != null)
            setTimeShow(TimeHandle.format(detailMedicine.getAddTime()));
    }

    public boolean isSelected()
    {
        return Selected;
    }

    public void setSelected(boolean selected)
    {
        Selected = selected;
    }
    
    /**
     * Flips the selection, so two calls restore the starting state.
     */
    public void setSelect(){
        Selected = !Selected;
    }

    /**
     * Always 1, whatever setStatusType stored.
     */
    @Override
    public int getStatusType()
    {
        return 1;
    }
    
}
