/*
 * Builds the absolute addresses of the doctor app's backend API endpoints. Every public method is
 * static and takes no arguments: it returns getDefaultHost() followed by a fixed relative path.
 * The one exception is fxbgUrl, which returns a fixed absolute address. The only shared state is
 * the three private static fields, which choose the base host. Nothing is cached, so each call
 * reads the flag and the "tq.host" system property again, and a change to either affects every
 * address built afterwards.
 */
package com.pelsalio.tq.doctor.network;

public class NetworkUrl {

	/**
	 * Both bases end with "/" because the relative paths below have no leading slash and are
	 * joined by plain concatenation.
	 */
	private static String HOST_DEBUG = "http://10.253.62.250/app/Api/trunk/index.php/"; // 调试环境
	private static String HOST_ONLINE = "https://api.example/index.php/";//线上环境
	/**
	 * Read on every getDefaultHost call. With true, the online branch is taken. Nothing in this
	 * class changes it at run time.
	 */
	private static boolean isOnline = true; //true正式环境，false开发环境
	
	/**
	 * When the flag is on, the system property "tq.host" overrides the built-in online base. When
	 * the flag is off, the property is ignored and the debug base is returned. The property value
	 * is used verbatim, so it must end with "/". A value ending in "index.php" with no slash would
	 * turn login() into "...index.phpdoctor_user/login".
	 */
	private static String getDefaultHost(){
		return isOnline ? System.getProperty("tq.host", HOST_ONLINE) : HOST_DEBUG;
	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	public static String login() {
		return getDefaultHost() + "doctor_user/login";
	}

	/**
	 * 饮食状态
	 * @return
	 */
	public static String addEatStatus(){
		// This path carries a "_v2" suffix, so the server-side endpoint name differs from the
		// unversioned paths around it.
		return getDefaultHost() + "record/food_add_v2";
	}
	/**
	 * 病例分组
	 * 
	 * @return
	 */
	public static String getCaseFloders() {
		// Folder (case group) operations all live under the "doctor_user" group. Add, edit and
		// delete each use their own path rather than one path with a mode parameter.
		return getDefaultHost() + "doctor_user/folder";
	}
	
	/**
	 * 搜索病例分组
	 * 
	 * @return
	 */
	public static String searchCaseFloders() {
		return getDefaultHost() + "doctor_user/search_folder";
	}

	/**
	 * 导入好友病例
	 * 
	 * @return
	 */
	public static String importFriendCases() {
		return getDefaultHost() + "doctor_user/import_case";
	}

	/**
	 * 病例分组-添加
	 * 
	 * @return
	 */
	public static String addCaseFloder() {
		return getDefaultHost() + "doctor_user/add_folder";
	}

	/**
	 * 病例分组-编辑
	 * 
	 * @return
	 */
	public static String editCaseFloder() {
		return getDefaultHost() + "doctor_user/edit_folder";
	}

	/**
	 * 病例分组-删除
	 * 
	 * @return
	 */
	public static String deleteCaseFloder() {
		return getDefaultHost() + "doctor_user/delete_folder";
	}

	/**
	 * 病例列表
	 * 
	 * @return
	 */
	public static String getPatientCases() {
		return getDefaultHost() + "doctor_user/one_user_case";
	}

	/**
	 * 好友病例列表
	 * 
	 * @return
	 */
	public static String getFriendCases() {
		return getDefaultHost() + "doctor_user/doctor_friend_case";
	}

	/**
	 * 病例-添加
	 * 
	 * @return
	 */
	public static String addPatientCase() {
		return getDefaultHost() + "doctor_user/doctor_case";
	}

	/**
	 * 病例-编辑
	 * 
	 * @return
	 */
	public static String editPatientCase() {
		return getDefaultHost() + "doctor_user/edit_case";
	}

	/**
	 * 病例-删除
	 * 
	 * @return
	 */
	public static String deletePatientCase() {
		return getDefaultHost() + "doctor_user/delete_case";
	}

	/**
	 * 城市
	 * 
	 * @return
	 */
	public static String getCities() {
		return getDefaultHost() + "doctor_data/area";
	}

	/**
	 * 医院
	 * 
	 * @return
	 */

	public static String getHospitals() {
		return getDefaultHost() + "doctor_data/hospital";
	}

	/**
	 * 科室
	 * 
	 * @return
	 */
	public static String getSections() {
		return getDefaultHost() + "doctor_data/hospital_room";
	}

	/**
	 * 职称
	 * 
	 * @return
	 */
	public static String getJobTitles() {
		return getDefaultHost() + "doctor_data/title";
	}

	/**
	 * 更新用户信息
	 * 
	 * @return
	 */
	public static String updateUserInfo() {
		return getDefaultHost() + "doctor_user/modify";
	}

	/***
	 * 密码安全验证
	 * 
	 * @return
	 */
	public static String getCheckPassword() {
		// Password, upload, verification-code and lookup endpoints use the shared "user" group,
		// not "doctor_user", so they are not specific to the doctor side.
		return getDefaultHost() + "user/check_passwd";
	}

	/***
	 *消息设置
	 * 
	 * @return
	 */
	public static String notifySetting() {
		return getDefaultHost() + "setting/set_user_message";
	}
	
	/***
	 *意见反馈
	 * 
	 * @return
	 */
	public static String feedback() {
		// Feedback and the update check below both sit in the "sys" group.
		return getDefaultHost() + "sys/sys_comment";
	}
	
	/**
	 * 获取消息数
	 * 
	 * @return
	 */
	public static String getCountMessge() {
		return getDefaultHost() + "community/count_message";
	}

	/**
	 * 获取医生信息
	 * 
	 * @return
	 */
	public static String getDoctorInfo() {
		return getDefaultHost() + "doctor_user/doctor_info";
	}

	/**
	 * 我的帖子列表
	 * 
	 * @return
	 */
	public static String getMyPostList() {
		return getDefaultHost() + "community/readself_conpost";
	}
	

	/**
	 * 我的回复列表
	 * 
	 * @return
	 */
	public static String getMyReplyList() {
		return getDefaultHost() + "community/readself_comment";
	}
	
		

	/**
	 * 我的收藏列表
	 * 
	 * @return
	 */
	public static String getMyCollectList() {
		return getDefaultHost() + "community/user_collection";
	}
	
	/**
	 * 上传文件
	 * 
	 * @return
	 */
	public static String uploadFileApi() {
		return getDefaultHost() + "user/user_picture";
	}
	
	/**
	 * 获取问诊类型
	 * 
	 * @return
	 */
	public static String communityTypeGet() {
		return getDefaultHost() + "community/category";
	}
	/**
	 * 获取问诊列表
	 * 
	 * @return
	 */
	public static String consultationListGet() {
		return getDefaultHost() + "community/consultation";
	}
	/**
	 * 获取问诊回复列表
	 * 
	 * @return
	 */
	public static String consultationReplyListGet(){
		// The consultation ("c_") paths parallel the post paths further down. For example,
		// "add_c_praise" likes a consultation, "add_c_c_praise" likes a reply inside one, and
		// "add_praise" likes a post.
		return getDefaultHost() + "community/c_comment";
	}
	
	/**
	 * 问诊点赞
	 * 
	 * @return
	 */
	
	public static String consultationPriase(){
		return getDefaultHost() + "community/add_c_praise";
	}
	
	/**
	 * 问诊收藏
	 * 
	 * @return
	 */
	
	public static String consultationCollection(){
		return getDefaultHost() + "community/add_c_collection";
	}
	
	/**
	 * 问诊回复
	 * 
	 * @return
	 */
	public static String consultationReply(){
		return getDefaultHost() + "community/add_consultation_comment";
	}
	
	/**
	 * 问诊回复评论列表
	 * 
	 * @return
	 */
	public static String consultationReplyCommentList(){
		return getDefaultHost() + "community/c_comment_c";
		
	}
	/**
	 * 问诊回复内容点赞
	 * 
	 * @return
	 */
	
	public static String consultationReplyPriase(){
		return getDefaultHost() + "community/add_c_c_praise";
		
	}
	
	/**
	 * 获取问诊详情
	 * 
	 * @return
	 */
	public static String consultationInfo(){
		return getDefaultHost() + "community/consultation_info";
	}
	
	/**
	 * 获取帖子列表
	 * 
	 * @return
	 */
	public static String postListGet() {
		return getDefaultHost() + "community/post";
	}
	
	/**
	 * 帖子点赞
	 * 
	 * @return
	 */
	
	public static String postPriase(){
		return getDefaultHost() + "community/add_praise";
	}
	
	/**
	 * 帖子收藏
	 * 
	 * @return
	 */
	
	public static String postCollection(){
		return getDefaultHost() + "community/add_collection";
	}
	
	/**
	 * 帖子评论
	 * 
	 * @return
	 */
	
	public static String postReply(){
		return getDefaultHost() + "community/add_comment";
	}
	/**
	 * 获取帖子回复列表
	 * 
	 * @return
	 */
	public static String postReplyListGet(){
		return getDefaultHost() + "community/comment";
	}
	
	
	/**
	 * 获取帖子详情
	 * 
	 * @return
	 */
	public static String postInfo(){
		return getDefaultHost() + "community/post_info";
	}
	
	/***
	 * 搜索
	 * @return
	 */
	public static String searchCommunity(){
		return getDefaultHost() + "community/search_post";
	}
	
   /***
    * 删除
    * @return
    */
	public static String delete(){
	  // This path is generic within the "community" group. Which item it deletes is left to the
	  // request parameters.
	  return getDefaultHost() + "community/delete";	
    } 
	
	/***
	 * 举报
	 * @return
	 */
	public static String jubao(){
		 return getDefaultHost() + "community/report";	
	}

	
	/**
	 * 注册用户
	 * 
	 * @return
	 */
	public static String userRegister() {
		return getDefaultHost() + "doctor_user/reg";
	}
	
	/***
	 * 忘记密码
	 * @return
	 */
	public static String findPassword(){
		return getDefaultHost() + "user/find_password";	
	}
	
	/****
	 * 手机号是否可用
	 * @return
	 */
	public static String isPhoneValid(){
		return  getDefaultHost() + "user/detection_user";	
	}
	
	/****
	 * 获取验证码
	 * @return
	 */
	public static String getVCode(){
		return getDefaultHost() + "user/vcode";	
	}
	
	/**
	 * Under "doctor_user", like registration and login.
	 */
	public static String getProve() {
		return getDefaultHost() + "doctor_user/prove";
	}

	/**
	 * add_post添加帖子
	 * @return
	 */
	public static String PostAdd(){
		return getDefaultHost() + "community/add_post";	
	}
	
    /****
     * 获取广告
     * @return
     */
	 public static String ADsGet(){
		return getDefaultHost() + "community/ad";	
	 }
	
	//获取最新的好友
	public static String listInfo(){
		return getDefaultHost() + "friend/list_info";	
	}
	
	//获取已关注的好友的情况
	public static String friendList(){
		return getDefaultHost() + "friend/list";	
	}
	
	/**
	 * 加好友搜索
	 */
	public static String usersSearchUrl(){
		// This is a versioned search path ("_v2"), unlike the unversioned "friend" group paths
		// that follow.
		return getDefaultHost()+"user/user_search_v2";
	}
	/**
	 * 加好友
	 */
	public static String friendAddUrl(){
		return getDefaultHost()+"friend/add";
	}
	


	/**
	 * 处理好友请求
	 * @return
	 */
	public static String friendAgreeUrl(){
		return getDefaultHost()+"friend/agree";
	}
	
	/**
	 * 删除好友
	 * @return
	 */
	public static String friendDeleteUrl(){
		return getDefaultHost()+"friend/del";
	}
	
	
	public static String CheckAppUpdate(){
		return getDefaultHost() + "sys/sys_detection";	
	}
	
	/**
	 * 手记标签
	 * @return
	 */
	public static String communityTag(){
		return getDefaultHost() + "community/tag";	
	}
	
	public static String fxbgUrl(){
		// A fixed absolute address that bypasses getDefaultHost. Neither isOnline nor the
		// "tq.host" property changes it.
		return "https://report.example";
	}

	//获取好友动态
	public static String getFriendHome(){
		// The status paths carry different version suffixes ("_v3" here, "_v2" for detail), so
		// each must be updated separately.
		return getDefaultHost() + "statuses/statuses_info_v3";	
	}

	//动态详情
	public static String getStatusDetail() {
		return getDefaultHost() + "statuses/statuses_show_v2";	
	}

	//动态评论
	public static String addStatusComment() {
		// Status comments use the separate "comment" group, not the "community/add_comment" path
		// that postReply uses.
		return getDefaultHost() + "comment/add_comment";	
	}

	//删除评论
	public static String deleteStatusComment() {
		return getDefaultHost() + "comment/delete_comment";	
	}

	//动态点赞
	public static String addStatusPraise() {
		return getDefaultHost() + "statuses/statuses_add_praise";	
	}

	//删除点赞
	public static String cancelStatusPraise() {
		return getDefaultHost() + "statuses/statuses_cancel_praise";	
	}
}
