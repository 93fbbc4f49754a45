/*
 * Keeps the signed-in user's profile, session, password, notification switch and unread counters
 * in CWPreference, each as its own entry under a fixed key. Getters return "", 0 or false for an
 * entry that was never written. Renaming a key makes its stored value unreachable. saveUserInfo
 * and getUserInfo move the same nine LoginResult.UserInfo fields in and out, while logout() blanks
 * most of them.
 */
package com.pelsalio.tq.doctor.util;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.model.CountMessage;
import com.pelsalio.tq.doctor.model.LoginResult;
import com.pelsalio.tq.doctor.umeng.UPushMgr;

/**
 * 
 * <p>User logic,should save any infomation that about the user state.</p>
 */
public class UserLogic {

	/**
	 * These key strings are the persisted entry names. KEY_NUM_* and unread_num hold counters; the
	 * rest hold profile and session values.
	 */
	private static final String key_user_id = "user_id";
	private static final String key_session_id = "session_id";
	private static final String key_phone = "phone";
    private static final String key_password = "password";
    private static final String KEY_NUM_POST_REPLY = "num_post_reply";
    private static final String KEY_NUM_COMMENT_REPLY = "num_comment_reply";
    private static final String KEY_NUM_CHECK_UNQUALIFY = "num_check_unqualify";
	private static final String key_nickname = "nickname";
	private static final String key_picture = "picture";
	private static final String key_name = "name";
	private static final String key_birthday = "birthday";
	private static final String key_sex = "sex";
	private static final String key_mark_number = "mark_number";
	private static final String key_type = "type";
	private static final String unread_num = "unread_num";
	private static final String key_notify_setting = "notify_setting";

	/**
	 * 获取userId
	 */
	public static String getUserId() {
		// An empty string means no user id has been stored yet or logout() has cleared it.
		return CWPreference.getString(key_user_id, "");
	}

	/**
	 * 保存用户id
	 */
	public static void saveUserId(String userId) {
		CWPreference.save(key_user_id, userId);
	}
	
	/**
	 * 获取手机号码
	 * @return
	 */
	public static String getPhoneNo(){
		return CWPreference.getString(key_phone,"");
	}
	/**
	 * 保存手机号码
	 * @param phone
	 */
	public static void savePhoneNo(String phone){
		CWPreference.save(key_phone, phone);
	}
	
	/**
	 * 获取昵称
	 * @return
	 */
	public static String getNickName(){
		return CWPreference.getString(key_nickname,"");
	}
	/**
	 * 保存昵称
	 * @param nickname
	 */
	public static void saveNickName(String nickname){
		CWPreference.save(key_nickname,nickname);
	}
	/**
	 * 获取用户名
	 */
	public static String getUserName(){
		return CWPreference.getString(key_name, "");
	}
	
	/*
	 * 保存用户名
	 * @param name
	 */
	public static void saveUserName(String name){
		CWPreference.save(key_name,name);
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public static String getAvatar(){
		return CWPreference.getString(key_picture, "");
	}
	
	/**
	 * 保存用户头像
	 * @param avatar
	 */
	public static void saveAvatar(String avatar){
		CWPreference.save(key_picture,avatar);
	}
	
	/**
	 * 获取用户性别
	 * @return
	 */
	public static int getSex(){
		// Returns 0 if sex was never saved, and 1 after logout(), which writes that value.
		return CWPreference.getInt(key_sex, 0);
	}
	
	/**
	 * 保存用户性别
	 * @param sex
	 */
	public static void saveSex(int sex){
		CWPreference.save(key_sex,sex);
	}
	
	/**
	 * 获取生日
	 * @return
	 */
	public static String getBirthday(){
		return CWPreference.getString(key_birthday, "");
	}
	
	/***
	 * 保存生日
	 * @param birthday
	 */
	public static void saveBirthday(String birthday){
		CWPreference.save(key_birthday, birthday);
	}
	
	/**
	 * 获取标志号
	 * @return
	 */
	public static String getMarkNumber(){
		return CWPreference.getString(key_mark_number, "");
	}
	
	/**
	 * 保存标志号
	 * @param marknumber
	 */
	public static void saveMarkNumber(String marknumber){
		CWPreference.save(key_mark_number, marknumber);
	}
	/**
	 * 获取用户密码
	 */
	public static String getUserPwd(){
		// The password is read and written only through these two methods. saveUserInfo and
		// getUserInfo leave it out.
		return CWPreference.getString(key_password, "");
	}

	/**
	 * 保存用户密码
	 */
	public static void saveUserPwd(String passward){
		CWPreference.save(key_password, passward);
	}
	/**
	 * 获取sessionId
	 * @return
	 */
	public static String getSessionId(){
		return CWPreference.getString(key_session_id, "");
	}
	/**
	 * 保存sessionId
	 * @param sessionId
	 */
	public static void saveSessionId(String sessionId){
		CWPreference.save(key_session_id, sessionId);
	}


	
	/**
	 * //保存未读消息数量
	 * @param num
	 */
	public static void saveUnreadMsgNum(int num){
		CWPreference.save(unread_num, num);
	}
	
	/**
	 * //获取未读消息数量
	 * @return
	 */
	public static int getUnreadMsgNum(){
		return CWPreference.getInt(unread_num, 0);
	}
	/**
	 * //获取推送通知是否开启
	 * @return
	 */
	public static boolean getNotifySetting(){
		// Returns false until saveNotifySetting(true) has been called.
		return CWPreference.getBoolean(key_notify_setting,false);
	}
	/**
	 * //保存推送通知是否开启
	 */
	public static void saveNotifySetting(boolean reciceNotifytion){
		CWPreference.save(key_notify_setting,reciceNotifytion);
	}

    /**
     * 获取帖子的状态，返回未读数据的个数
     * @return
     */
    public static CountMessage getPostState(){
        // Builds a new CountMessage from the three stored counters, each 0 if unset.
        CountMessage msg = new CountMessage();
        msg.setPostReplyCount(CWPreference.getInt(KEY_NUM_POST_REPLY,0));
        msg.setCommentReplyCount(CWPreference.getInt(KEY_NUM_COMMENT_REPLY,0));
        msg.setCheckUnqualify(CWPreference.getInt(KEY_NUM_CHECK_UNQUALIFY,0));
        return msg;
    }

    /**
     * 保存帖子的状态
     * @param msg
     */
    public static void savePostState(CountMessage msg){
        // A null message is ignored, and the stored counters keep their values.
        if(msg != null){
            CWPreference.save(KEY_NUM_POST_REPLY,msg.getPostReplyCount());
            CWPreference.save(KEY_NUM_COMMENT_REPLY,msg.getCommentReplyCount());
            CWPreference.save(KEY_NUM_CHECK_UNQUALIFY,msg.getCheckUnqualify());
        }
    }

    /**
     * // 保存用户信息
     */
    public static void saveUserInfo(LoginResult.UserInfo userInfo){
    	// Writes nine fields one by one; neither the password nor the notification setting is
    	// among them. A null userInfo throws NullPointerException at the first getter.
    	saveUserId(userInfo.getUserId());
    	savePhoneNo(userInfo.getPhone());
    	saveNickName(userInfo.getNickname());
    	saveSessionId(userInfo.getSessionId());
    	saveAvatar(userInfo.getAvatar());
    	saveMarkNumber(userInfo.getMarkNumber());
    	saveUserName(userInfo.getName());
    	saveSex(userInfo.getSex());
    	saveBirthday(userInfo.getBirthday());
    }
    
    /**
     * //获取用户信息
     */
    public static LoginResult.UserInfo getUserInfo(){
    	// Rebuilds a fresh UserInfo from preferences. Fields never saved come back as "", and sex
    	// comes back as 0.
    	LoginResult.UserInfo userInfo = new LoginResult.UserInfo();
    	userInfo.setUserId(getUserId());
    	userInfo.setPhone(getPhoneNo());
    	userInfo.setNickname(getNickName());
    	userInfo.setSessionId(getSessionId());
    	userInfo.setAvatar(getAvatar());
    	userInfo.setMarkNumber(getMarkNumber());
    	userInfo.setName(getUserName());
    	userInfo.setSex(getSex());
    	userInfo.setBirthday(getBirthday());
    	return userInfo;
    }


	/**
	 * //注销善后工作
	 */
	public static void logout() {
		// The push alias is removed using the current id before that id is cleared below.
		// Reversing the order would pass an empty id.
		UPushMgr.deleteAlias(getUserId());
		UPushMgr.clearTag();
		// The credentials that LoginHelper stored in AppContext at chat login are dropped as well.
		AppContext.getInstance().setUserName(null);
		AppContext.getInstance().setPassword(null);
		// The phone number, notification setting, unread count and post counters are not reset
		// here. Sex is set to 1 rather than its unset default of 0.
		saveUserId("");
		saveNickName("");
		saveSessionId("");
		saveAvatar("");
		saveMarkNumber("");
		saveUserName("");
		saveUserPwd("");
		saveSex(1);
		saveBirthday("");
	}
}
