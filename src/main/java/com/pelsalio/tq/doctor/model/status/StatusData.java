/*
 * Base model for one feed entry. It holds the entry's id and author, a like flag and like list,
 * timestamps, comments, header display data, and the adapters that render its comments and photo
 * grid. The case, meal, medicine, sports and sugar subclasses each set statusType in their
 * constructor and override getStatusType. Each subclass parses its own JSON detail and sets
 * timeShow from that detail's add time. The adapters live on the model, so each entry carries its
 * own comment and picture adapters; they stay null until set. Equality depends on statusesId
 * alone.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.adapter.CommentsAdapter;
import com.pelsalio.tq.doctor.adapter.StatusPicAdapter;
import com.pelsalio.tq.doctor.model.Comment;
import com.pelsalio.tq.doctor.model.Entity;
import com.pelsalio.tq.doctor.model.LikeStatus;
import com.pelsalio.tq.doctor.model.TimeShow;

import java.util.ArrayList;
import java.util.List;

public class StatusData extends Entity
{
    private int statusesId;
    private int userId;
    private boolean hasSupport;
    private List<LikeStatus> supportList;

    public int getUserId()
    {
        return userId;
    }


    public void setUserId(int userId)
    {
        this.userId = userId;
    }


    public boolean isHasSupport()
    {
        return hasSupport;
    }


    public void setHasSupport(boolean hasSupport)
    {
        this.hasSupport = hasSupport;
    }


    public List<LikeStatus> getSupportList()
    {
        return supportList;
    }


    public void setSupportList(List<LikeStatus> supportList)
    {
        this.supportList = supportList;
    }


    public int getStatusesId()
    {
        return statusesId;
    }


    public void setStatusesId(int statusesId)
    {
        this.statusesId = statusesId;
    }



    private int flushTime;
    private long addTime;
    /**
     * Starts as an empty list, so a fresh entry returns an empty list rather than null.
     * setCommentsList stores whatever it is given, including null.
     */
    private List<Comment> commentsList = new ArrayList<Comment>();
    private int statusType;
    private String headerImgUrl;
    private String headerName;
    /**
     * Filled by the subclasses' JSON setters through TimeHandle.format. showTime below is a
     * separate string that only its own setter changes.
     */
    private TimeShow timeShow;
    private String showTime;

    /**
     * Both adapters are null until a caller sets them; nothing in this class creates or clears
     * them.
     */
    private CommentsAdapter commentAdapter;


    private StatusPicAdapter photoGridAdapter;

    public int getFlushTime()
    {
        return flushTime;
    }

    public void setFlushTime(int flushTime)
    {
        this.flushTime = flushTime;
    }

    public long getAddTime()
    {
        return addTime;
    }

    public void setAddTime(long addTime)
    {
        this.addTime = addTime;
    }

    public List<Comment> getCommentsList()
    {
        return commentsList;
    }

    public void setCommentsList(List<Comment> list)
    {
        this.commentsList = list;
    }

    public int getStatusType()
    {
        return statusType;
    }

    public void setStatusType(int statusType)
    {
        this.statusType = statusType;
    }

    public String getHeaderImgUrl()
    {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl)
    {
        this.headerImgUrl = headerImgUrl;
    }

    public String getHeaderName()
    {
        return headerName;
    }

    public void setHeaderName(String headerName)
    {
        this.headerName = headerName;
    }

    public TimeShow getTimeShow()
    {
        return timeShow;
    }

    public void setTimeShow(TimeShow timeShow)
    {
        this.timeShow = timeShow;
    }

    public String getShowTime()
    {
        return showTime;
    }

    public void setShowTime(String showTime)
    {
        this.showTime = showTime;
    }



    public CommentsAdapter getCommentAdapter()
    {
        return commentAdapter;
    }

    public void setCommentAdapter(CommentsAdapter commentAdapter)
    {
        this.commentAdapter = commentAdapter;
    }

    public StatusPicAdapter getPhotoGridAdapter()
    {
        return photoGridAdapter;
    }

    public void setPhotoGridAdapter(StatusPicAdapter photoGridAdapter)
    {
        this.photoGridAdapter = photoGridAdapter;
    }



    /**
     * Compares only statusesId, so two entries with id 7 are equal even when their comments or
     * details differ, and list lookups such as contains or indexOf match by id. The argument is
     * cast to StatusData without a check: any other type throws ClassCastException, and null
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object o)
    {
        if (statusesId == ((StatusData) o).getStatusesId())
        {
            return true;
        }
        return false;
    }

}
