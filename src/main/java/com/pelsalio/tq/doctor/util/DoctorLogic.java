package com.pelsalio.tq.doctor.util;

import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.DoctorInfo;

/**
 * Keeps the doctor record as a raw JSON string under doc_data in the default preference file.
 */
public class DoctorLogic {
    /**
     * 医生信息返回结果。
     */
    private static final String docData = "doc_data";

    /**
     * 获取医生信息。
     *
     * @return 详细信息。
     * @see DoctorLogic#docData
     * @see CWPreference#getString(String, String)
     */
    public static String getDocData() {
        return CWPreference.getString(docData, null);
    }

    /**
     * 设置医生信息。
     *
     * @param data 返回数据。
     * @see DoctorLogic#docData
     * @see CWPreference#save(String, String)
     */
    public static void setDocData(String data) {
        // Saving null removes the key, after which getDocData returns null again.
        CWPreference.save(docData, data);
    }

    public static DoctorInfo getInfo() {
        // Parses on every call. No parsed copy is kept, so a newer setDocData is always seen.
        return JSONUtils.fromJson(getDocData(), DoctorInfo.class);
    }
}
