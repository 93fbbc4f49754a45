/*
 * Shared constants for the app: a photo storage path, Bundle/Intent extra keys, a
 * SharedPreferences key and default values, broadcast action strings, and integer type codes for
 * screens, posts, comments, status entries, blood-sugar readings and user kinds. All are static
 * finals, so they are read directly and need no instance. Senders and receivers of extras and
 * broadcasts must use the same constant, because the string is matched exactly.
 */
package com.pelsalio.tq.doctor.constant;

public class Constants {

    /********************************  本地储存部分  ********************************/

    public static final String PHOTO_PATH = "TQDoctor/Photos/";


    /********************************  Bundle/Intent部分  ********************************/

    public static final String EXTRA_IMAGE_LIST = "image_list"; // 图片集合
    /**
     * The image list, current position, addable-image count and bucket name extras are the keys
     * under which these values travel between screens.
     */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position"; // 当前图片位置
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size"; // 选择图片界面可添加图片的数量
    public static final String EXTRA_BUCKET_NAME = "buck_name"; // 相册名称

    /********************************  SharedPreference部分  ********************************/

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
    /**
     * Default values for a user field of each primitive type; the numeric ones are 0.
     */
    public static final float INVALID_USER_FLOAT = 0;
    public static final int INVALID_USER_INT = 0;
    public static final String INVALID_USER_STRING = "";

    /********************************  广播部分  ********************************/

    public static final String ACTION_REGISTER_FINISH = "action_register_finish"; // 注册完成
    public static final String ACTION_LOGIN_FINISH = "action_login_finish"; // 登陆完成
    public static final String ACTION_UPDATE_CASE_FOLDER = "action_update_case_folder"; // 更新病历夹信息
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_UPDATE_POST_STATE = "action_update_post_state";
    public static final String ACTION_UPDATE_CERTIFICATION_STATE = "action_update_certification_state"; // 修改认证状态
    /**
     * Unlike the other actions, this value is upper case, so a receiver filtering on the
     * lower-case form would not match it.
     */
    public static final String ACTION_SEARCH_RESULT_NUM = "ACTION_SEARCH_RESULT_NUM"; // 传递搜索结果数量

    public static final String ACTION_UPDATE_PATIENT = "action_update_patient"; // 更新随访主页界面信息

    /********************************  各种type部分  ********************************/

    public static final int STATE_ADD = 0;
    /**
     * Add and modify modes are told apart by 0 and 1.
     */
    public static final int STATE_MODIFY = 1;

    // 认证信息 选择描述的type
    public static final int CHOOSE_DES_TYPE_CASE = 0; // 健康档案
    public static final int CHOOSE_DES_TYPE_MEDICAL_FIELD = 1; // 擅长领域
    public static final int CHOOSE_DES_TYPE_MEDICAL_HONOR = 2; // 主要荣誉
    public static final int CHOOSE_DES_TYPE_MEDICAL_EXPERIENCE = 3; // 从医经历
    public static final int CHOOSE_DES_TYPE_INTRODUCE = 4; // 门诊医师

    // 认证信息 选择列表的type
    public static final int CHOOSE_LIST_TYPE_AREA = 0; // 地区
    public static final int CHOOSE_LIST_TYPE_DEPARTMENT = 1; // 科室
    public static final int CHOOSE_LIST_TYPE_PROFESSION = 2; // 级别
    public static final int CHOOSE_LIST_TYPE_DIAGNOSIS = 3; // 诊断

    /**
     * The status-use codes run from 0 to 3 and tell which screen a status list is shown in.
     */
    public static final int STATUS_USE_IN_MAIN = 0;
    public static final int STATUS_USE_IN_FRIEND = 1;
    public static final int STATUS_USE_IN_STATUS_DETAIL = 2;
    public static final int STATUS_USE_IN_OTHER = 3;

    // 删除部分帖子的type
    public static final int DELETE_TYPE_POST = 1; // 删除帖子
    public static final int DELETE_TYPE_CONMULTATION = 2; // 删除会诊
    public static final int DELETE_TYPE_POST_REPLY = 3; // 删除帖子回复 or 点赞
    public static final int DELETE_TYPE_CONSULTATION_REPLY = 4; // 删除会诊回复 or 点赞
    public static final int DELETE_TYPE_POST_COLLECT = 5; // 删除帖子收藏信息
    public static final int DELETE_TYPE_CONSULTATION_COLLECT = 6; // 删除会诊收藏信息

    public static final int CHOOSE_POST_TYPE_REPLY = 0;
    public static final int CHOOSE_POST_TYPE_COLLECT = 1;

    public static final int TYPE_KNOWLEDGE = 1;
    public static final int TYPE_QUESTION = 2;

    public static final int COMMENT_TYPE_COMMENT = 0;
    public static final int COMMENT_TYPE_REVERT = 1;

    public final static int STATUS_TYPE_MEAL = 0; // 伙食的type
    public final static int STATUS_TYPE_MEDICINE = 1; // 用药的type
    public final static int STATUS_TYPE_BSUGAR = 2; // 血糖的type
    public final static int STATUS_TYPE_SPORTS = 3; // 运动的type
    public final static int STATUS_TYPE_CASE = 4; // 病历的type
    public final static int STATUS_TYPE_SERVICE = 5; // 援助的type
    /**
     * STATUS_TYPE_COUNT is one past the last type: there are six types, 0 to 5, so the count is 6,
     * which fits as an array size indexed by type.
     */
    public final static int STATUS_TYPE_COUNT = 6; // 计数

    /**
     * The sugar flags are ordered low 0, normal 1, high 2.
     */
    public final static int FLAG_SUGAR_LOW = 0; // 血糖状态偏低
    public final static int FLAG_SUGAR_NORMAL = 1; // 血糖状态正常
    public final static int FLAG_SUGAR_UP = 2; // 血糖状态偏高

    /**
     * The reading-time codes start at 1 and follow the day in order, from fasting (1) to night
     * (8).
     */
    public final static int SUGAR_TIME_TYPE_EMPTY = 1; // 空腹
    public final static int SUGAR_TIME_TYPE_MORNING_AFTER = 2; // 早餐后
    public final static int SUGAR_TIME_TYPE_NOON_BEFORE = 3; // 午餐前
    public final static int SUGAR_TIME_TYPE_NOON_AFTER = 4; // 午餐后
    public final static int SUGAR_TIME_TYPE_EVENING_BEFORE = 5; // 晚餐前
    public final static int SUGAR_TIME_TYPE_EVENING_AFTER = 6; // 晚餐后
    public final static int SUGAR_TIME_TYPE_SLEEP_BEFORE = 7; // 睡前
    public final static int SUGAR_TIME_TYPE_NIGHT = 8; // 夜间

    /**
     * At most 9 images can be chosen.
     */
    public static final int MAX_IMAGE_SIZE = 9;

    /**
     * These user kinds use the same 0/1 encoding as the user_type column of the friend table.
     */
    public static final int USER_TANGQU = 0;
    public static final int USER_DOCTOR = 1;
}
