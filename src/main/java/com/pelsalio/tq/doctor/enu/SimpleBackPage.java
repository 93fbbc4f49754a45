/*
 * Maps integer page codes to fragment classes. Each constant pairs a code with a Fragment class,
 * and getPageByValue turns a code back into its class.
 */
package com.pelsalio.tq.doctor.enu;

import com.pelsalio.tq.doctor.ui.activity.fragment.CommitySearchFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.JubaoFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.PostSendFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.PostSendTypeFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.ReplySendFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.WebFrag;

public enum SimpleBackPage {

    /**
     * The codes run from 1 to 6; 0 is not used.
     */
    COMMENT_ADD(1, ReplySendFrag.class),
    POST_SEND(2, PostSendFrag.class),
    POST_SEND_TYPE(3, PostSendTypeFrag.class),
    COMMITY_SEARCH(4, CommitySearchFrag.class),
    JUBAO(5, JubaoFrag.class),
    WEB_DETAIL(6, WebFrag.class);

    private int value;
    private Class<?> clazz;

    SimpleBackPage(int value, Class<?> clazz) {
        this.clazz = clazz;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * A linear search over values() returns the first match. For example, 5 gives JubaoFrag.class,
     * while 0 or 7 gives null, which callers must handle.
     */
    public static Class<?> getPageByValue(int value){
        for (SimpleBackPage p: values()){
            if (p.getValue() == value)
                return p.getClazz();
        }
        return null;
    }
}
