/*
 * Sends the app's server requests: each public method pairs one NetworkUrl endpoint with a request
 * tag and hands it, with the caller's CallBack and Context, to a RequestUtil obtained through
 * getRequestUtil. Callers either pass a ready RequestParams or a text-and-file Map pair, or pass
 * plain values that the method packs itself, filling user_id from UserLogic.getUserId() or with
 * the fixed literal "abc". Most methods send through postNoNet; a few use post, postNewQueue or
 * the multipart upload, and postAdd picks between upload and postNoNet depending on whether files
 * are given. The class holds no fields, so calls share no state and may come in any order; results
 * reach the caller only through the CallBack.
 */
package com.pelsalio.tq.doctor.network;

import android.content.Context;

import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.util.UserUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器API请求类
 */
public class NetworkApi {

    /**
     * Returns a fresh NetworkApi on each call; since the class has no fields, any instance behaves
     * the same as any other.
     */
    public static NetworkApi newInstance() {
        return new NetworkApi();
    }

    /**
     * Gets the RequestUtil from RequestUtil.newInstance() on every request instead of keeping it
     * in a field, so each public method starts from whatever that factory returns.
     */
    private RequestUtil getRequestUtil() {
        return RequestUtil.newInstance();
    }

    // 登录
    public void login(RequestParams requestParams, CallBack callBack, Context context) {
        // Passes the caller-built params through unchanged; the string "login" is the tag handed
        // to RequestUtil with the callback.
        getRequestUtil().postNoNet(NetworkUrl.login(),  requestParams,callBack, context, "login");
    }

    // 添加Eat状况文本和图片
    public void addEatStatus(Map<String, String> textMap, Map<String, File> fileMap, CallBack callBack, Context context) {
        // Text fields and files go as two separate maps into the multipart upload; the true
        // argument is forwarded unchanged, as in every upload call here.
        getRequestUtil().upload(NetworkUrl.addEatStatus(), textMap, fileMap, callBack, context, true, "add_eat_status");
    }

    //得到病例文件夹列表
    public void getCaseFloders(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.getCaseFloders(), requestParams, callBack, context, "get_case_floders");
    }

    public void searchCaseFloders(RequestParams requestParams, CallBack callBack, Context context){
        // Same shape as getCaseFloders but aimed at the search endpoint, with its own tag so the
        // two requests can be told apart.
        getRequestUtil().postNoNet(NetworkUrl.searchCaseFloders(), requestParams, callBack, context, "search_case_floders");
    }

    public void importFriendCases(RequestParams requestParams,CallBack callBack, Context context){
        // The tag tag_import_cases does not follow the method name, so trace this request by that
        // string rather than by the method name.
        getRequestUtil().postNoNet(NetworkUrl.importFriendCases(), requestParams, callBack, context, "tag_import_cases");
    }


    //增加删除修改文件夹
    public void addCaseFloder(RequestParams requestParams, CallBack callBack,Context context){
        // Add, edit and delete of folders each send the caller's params as they are; which folder
        // is affected depends entirely on what the caller put in requestParams.
        getRequestUtil().postNoNet(NetworkUrl.addCaseFloder(), requestParams, callBack, context, "add_case_floder");
    }

    public void editCaseFloder(RequestParams requestParams, CallBack callBack,Context context){
        getRequestUtil().postNoNet(NetworkUrl.editCaseFloder(), requestParams, callBack, context, "edit_case_floder");
    }

    public void deleteCaseFloder(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.deleteCaseFloder(), requestParams, callBack, context, "del_case_floder");
    }

    //获取增加删除修改病例
    public void getPatientCases(RequestParams requestParams, CallBack callBack,Context context){
        getRequestUtil().postNoNet(NetworkUrl.getPatientCases(), requestParams, callBack, context, "get_patient_cases");
    }

    public void getFriendCases(RequestParams requestParams, CallBack callBack,Context context){
        getRequestUtil().postNoNet(NetworkUrl.getFriendCases(), requestParams, callBack, context, "get_friend_cases");
    }

    public void addPatientCase(Map<String, String> textMap,Map<String, File> fileMap, CallBack callBack,Context context){
        // Case creation goes through upload, so any files in fileMap are sent in the same request
        // as the text fields in textMap.
        getRequestUtil().upload(NetworkUrl.addPatientCase(), textMap, fileMap, callBack, context, true, "add_patient_cases");
    }

    public void editPatientCaseV2(Map<String, String> textMap,Map<String, File> fileMap, CallBack callBack,Context context){
        // Targets NetworkUrl.editPatientCase() with tag edit_patient_cases, taking the same
        // multipart path as addPatientCase.
        getRequestUtil().upload(NetworkUrl.editPatientCase(), textMap, fileMap, callBack, context, true, "edit_patient_cases");
    }

    public void deletePatientCase(RequestParams requestParams, CallBack callBack, Context context){
        // Uses post rather than postNoNet, one of only three calls here to do so alongside
        // getCountMessage and getDoctorInfo.
        getRequestUtil().post(NetworkUrl.deletePatientCase(), requestParams, callBack, context, "del_patient_cases");
    }
    public void getCities(RequestParams requestParams, CallBack callBack, Context context) {
        getRequestUtil().postNoNet(NetworkUrl.getCities(), requestParams, callBack, context, "tag_get_cities");
    }

    public void getHospitals(RequestParams requestParams, CallBack callBack, Context context) {
        // The only request routed through postNewQueue, so the hospital lookup travels a different
        // RequestUtil path from the city, section and job-title lookups around it.
        getRequestUtil().postNewQueue(NetworkUrl.getHospitals(), requestParams, callBack, context, "tag_get_hospitals");
    }

    public void getSections(RequestParams requestParams, CallBack callBack, Context context) {
        getRequestUtil().postNoNet(NetworkUrl.getSections(), requestParams, callBack, context, "tag_get_sections");
    }

    public void getJobTitles(RequestParams requestParams, CallBack callBack, Context context) {
        getRequestUtil().postNoNet(NetworkUrl.getJobTitles(), requestParams, callBack, context, "tag_get_jobtitles");
    }

    public void updateUserInfo(RequestParams requestParams, CallBack callBack, Context context) {
        getRequestUtil().postNoNet(NetworkUrl.updateUserInfo(), requestParams, callBack, context, "update_userinfo");
    }

    // 获取类型
    public void getCommunityType(CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // user_id is the fixed literal "abc" here, not the logged-in user, so this request does
        // not depend on UserLogic.
        requestParams.add("user_id", "abc");
        getRequestUtil().postNoNet(NetworkUrl.communityTypeGet(), requestParams, callBack, context, "TAG_COMMINUITY_TYPE_");
    }

    // 获取讨论列表
    public void getConsultationList(int page, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // page is the caller's int as given; no bounds check happens here, so paging limits are
        // left to the caller and the server.
        requestParams.add("page", page);
        getRequestUtil().postNoNet(NetworkUrl.consultationListGet(), requestParams, callBack, context, "TAG_CONSULTATION_LIST_");
    }

    //得到讨论回复列表
    public void getConsultationReplyList(String id, int page, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("page", page);
        // The discussion is named by consultation_id and paged by page; the order of the two add
        // calls does not matter to the caller.
        requestParams.add("consultation_id", id);
        getRequestUtil().postNoNet(NetworkUrl.consultationReplyListGet(), requestParams, callBack, context, "TAG_CONSULTATION_REPLY_LIST_");
    }

    //讨论点赞
    public void addConsultationPriase(String id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // user_id is read from UserLogic.getUserId() at call time, so the praise is sent for
        // whoever is logged in when the method runs.
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("consultation_id", id);
        getRequestUtil().postNoNet(NetworkUrl.consultationPriase(), requestParams, callBack, context, "TAG_CONSULTATION_PRIASE_");
    }

    //讨论收藏
    public void addConsultationCollection(String id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("consultation_id", id);
        // Same two fields as the praise call; only the endpoint and the tag differ.
        getRequestUtil().postNoNet(NetworkUrl.consultationCollection(), requestParams, callBack, context, "TAG_CONSULTATION_OLLECTION_");
    }

    //回复讨论
    public void consultationReply(String contentId, String replyId, String content, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("consultation_id", contentId);
        // An empty replyId is sent as "0" in reply_comment_id. For example, replyId "" gives
        // reply_comment_id "0", while replyId "57" is sent as "57".
        if (StringUtils.isEmpty(replyId)) {
            requestParams.add("reply_comment_id", "0");
        } else {
            requestParams.add("reply_comment_id", replyId);
        }
        // content is added last and unchecked, so an empty reply text still goes to the server as
        // given.
        requestParams.add("content", content);
        getRequestUtil().postNoNet(NetworkUrl.consultationReply(), requestParams, callBack, context, "TAG_CONSULTATION_REPLY_");
    }

    //得到回复的评论
    public void consultationReplyCommentList(String commentId, int page, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("comment_id", commentId);
        requestParams.add("page", page);
        // Unlike the discussion reply list, this request also carries the current user's id next
        // to comment_id and page.
        requestParams.add("user_id", UserLogic.getUserId());
        getRequestUtil().postNoNet(NetworkUrl.consultationReplyCommentList(), requestParams, callBack, context, "TAG_CONSULTATION_REPLY_COMMENT_LIST_");
    }

    //回复的点赞
    public void consultationReplyPriase(String replyId, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // The reply is sent under the plain key id rather than a reply-specific key.
        requestParams.add("id", replyId);
        getRequestUtil().postNoNet(NetworkUrl.consultationReplyPriase(), requestParams, callBack, context, "TAG_CONSULTATION_REPLY_PRIASE_");
    }

    //获取讨论详情
    public void consultationInfo(String _id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // Falls back to the literal "abc" when UserLogic has no user id, so the detail request
        // carries a user_id field even when nobody is logged in.
        if (StringUtils.isEmpty(UserLogic.getUserId())) {
            requestParams.add("user_id", "abc");
        } else {
            requestParams.add("user_id", UserLogic.getUserId());
        }
        requestParams.add("id", _id);
        getRequestUtil().postNoNet(NetworkUrl.consultationInfo(), requestParams, callBack, context, "TAG_CONSULTATION_INFO_");
    }

    //获取tag下的帖子列表
    public void getPostList(int page, int id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("page", page);
        // The int id goes out as category_id, naming the tag whose posts are listed.
        requestParams.add("category_id", id);
        getRequestUtil().postNoNet(NetworkUrl.postListGet(), requestParams, callBack, context, "TAG_POST_LIST_");
    }

    //帖子点赞
    public void postPriase(String _id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // The post is named by post_id, where the discussion praise uses consultation_id.
        requestParams.add("post_id", _id);
        getRequestUtil().postNoNet(NetworkUrl.postPriase(), requestParams, callBack, context, "TAG_POST_PRIASE_");
    }

    //帖子收藏
    public void postCollection(String _id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("post_id", _id);
        getRequestUtil().postNoNet(NetworkUrl.postCollection(), requestParams, callBack, context, "TAG_POST_COLLECTION_");
    }

    //回复帖子
    public void postReply(String contentId, String replyId, String content, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("post_id", contentId);
        // Same rule as consultationReply: an empty replyId becomes "0", otherwise the given id is
        // sent; only the key post_id differs.
        if (StringUtils.isEmpty(replyId)) {
            requestParams.add("reply_comment_id", "0");
        } else {
            requestParams.add("reply_comment_id", replyId);
        }
        requestParams.add("content", content);
        getRequestUtil().postNoNet(NetworkUrl.postReply(), requestParams, callBack, context, "TAG_POST_REPLY_");
    }

    //得到帖子回复列表
    public void postReplyList(String _id, int page, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("page", page);
        // Paged like the discussion reply list, keyed by post_id instead of consultation_id.
        requestParams.add("post_id", _id);
        getRequestUtil().postNoNet(NetworkUrl.postReplyListGet(), requestParams, callBack, context, "TAG_POST_REPLY_LIST_");
    }

    //得到帖子详情
    public void postInfo(String _id, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // Same fallback as consultationInfo: the literal "abc" stands in the user_id field when
        // UserLogic reports no user.
        if (StringUtils.isEmpty(UserLogic.getUserId())) {
            requestParams.add("user_id", "abc");
        } else {
            requestParams.add("user_id", UserLogic.getUserId());
        }
        requestParams.add("id", _id);
        getRequestUtil().postNoNet(NetworkUrl.postInfo(), requestParams, callBack, context, "TAG_POST_INFO_");
    }
    //搜索讨论
    public void searchCommunity(String _key,int _type,int page,CallBack callBack,CWActivity context){
        RequestParams requestParams = new RequestParams();
        // Sends the search key, the caller's int type and the page together; none of them is
        // checked here.
        requestParams.add("key",_key);
        requestParams.add("type",_type);
        requestParams.add("page",page);
        getRequestUtil().postNoNet(NetworkUrl.searchCommunity(), requestParams, callBack, context, "TAG_SEARCH_COMMUNITY_");
    }

    //得到消息数
    public void getCountMessage(RequestParams requestParams,CallBack callBack,Context context){
        // Goes through post and reuses the tag update_userinfo, the same string updateUserInfo and
        // getDoctorInfo pass, so anything keyed on that tag sees all three requests.
        getRequestUtil().post(NetworkUrl.getCountMessge(), requestParams, callBack, context, "update_userinfo");
    }
    //得到医生信息
    public void getDoctorInfo(RequestParams requestParams,CallBack callBack,Context context){
        // Also sent through post with the tag update_userinfo; the caller supplies every field in
        // requestParams.
        getRequestUtil().post(NetworkUrl.getDoctorInfo(), requestParams, callBack, context, "update_userinfo");
    }

    // 我的讨论
    public void getMyPostList(String userId, int statusType, int postType, int curPage, CallBack callBack, CWActivity context) {
        RequestParams requestParams = new RequestParams();
        // user_id comes from the argument, not from UserLogic, so a caller can ask for another
        // user's list; status, type and page follow as given.
        requestParams.add("user_id", userId);
        requestParams.add("status", statusType);
        requestParams.add("type", postType);
        requestParams.add("page", curPage);
        getRequestUtil().postNoNet(NetworkUrl.getMyPostList(), requestParams, callBack, context, "TAG_POST_LIST_MY");
    }
    //我的回复列表
    public void getMyReplyList(String userId, int type, int curPage, CallBack callBack, Context context){
        RequestParams requestParams = new RequestParams();
        // Three fields, all from the arguments; type selects which kind of reply list the server
        // returns.
        requestParams.add("user_id", userId);
        requestParams.add("type", type);
        requestParams.add("page", curPage);
        getRequestUtil().postNoNet(NetworkUrl.getMyReplyList(), requestParams, callBack, context, "TAG_REPLY_LIST_MY_");
    }

    //我的收藏列表
    public void getMyCollectList(String userId, int type, int curPage, CallBack callBack, Context context){
        RequestParams requestParams = new RequestParams();
        // Same three fields as getMyReplyList, aimed at the collection endpoint.
        requestParams.add("user_id", userId);
        requestParams.add("type", type);
        requestParams.add("page", curPage);
        getRequestUtil().postNoNet(NetworkUrl.getMyCollectList(), requestParams, callBack, context, "TAG_COLLECT_LIST_MY_");
    }

    // 修改密码
    public void ModifyPassword(RequestParams requestParams, CallBack callBack, Context context){
        // The caller's params go to NetworkUrl.getCheckPassword(), the only URL this method uses.
        getRequestUtil().postNoNet(NetworkUrl.getCheckPassword(), requestParams, callBack, context, "TAG_MODIFY_PASSWORD");
    }

    /**
     * 设置新消息通知的api
     */
    public void SettingNotify(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.notifySetting(), requestParams, callBack, context, "TAG_NOTIFY_SETTING");
    }
    /**
     * 意见反馈的api
     */
    public void FeedBack(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.feedback(), requestParams, callBack, context, "TAG_FEED_BACK");
    }

    //删除
    public void delete(String id, int type, CallBack callBack, Context context) {
        // One delete endpoint serves several kinds of item: the caller's type number selects the
        // kind, id names the item, and user_id is filled from UserLogic.
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("id", id);
        requestParams.add("type", type);
        getRequestUtil().postNoNet(NetworkUrl.delete(), requestParams, callBack, context, "TAG_DELETE_");
    }

    //举报
    public void jubao(String id, int msgType, String content, String type, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("table_id", id);
        // msgType goes out as an int under message_type, while type is the caller's String, so the
        // two must be passed in the declared order.
        requestParams.add("message_type", msgType);
        requestParams.add("type", type);
        // content is optional: when StringUtils.isEmpty reports it empty, the field is left out of
        // the request instead of being sent blank.
        if (!StringUtils.isEmpty(content)) {
            requestParams.add("content", content);
        }
        getRequestUtil().postNoNet(NetworkUrl.jubao(), requestParams, callBack, context, "TAG_JUBAO_");
    }


    /**
     * 用户注册的api
     */
    public void userRegister(RequestParams requestParams, CallBack callBack, Context context){
        // Shares the tag TAG_FEED_BACK with FeedBack, findPassword, isPhoneValid and getVCode, so
        // anything keyed on that tag sees all five requests.
        getRequestUtil().postNoNet(NetworkUrl.userRegister(), requestParams, callBack, context, "TAG_FEED_BACK");
    }

    /**
     * 找回密码的api
     */
    public void findPassword(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.findPassword(), requestParams, callBack, context, "TAG_FEED_BACK");
    }

    /**
     * 判断输入的手机号是否合法的api
     */
    public void isPhoneValid(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.isPhoneValid(), requestParams, callBack, context, "TAG_FEED_BACK");
    }

    /**
     * 获取验证码的api
     */
    public void getVCode(RequestParams requestParams, CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.getVCode(), requestParams, callBack, context, "TAG_FEED_BACK");
    }

    // 医生认证
    public void getProve(Map<String, String> textMap, Map<String, File> fileMap, CallBack callBack, Context context) {
        // Certification goes through upload so that the document files in fileMap travel with the
        // text fields in one request.
        getRequestUtil().upload(NetworkUrl.getProve(), textMap, fileMap, callBack, context, true, "get_prove");
    }

    //发表讨论
    public void postAdd(String categoryId, String userId, String title, String content, Map<String, File> fileMap, CallBack callBack, Context context) {
        // A non-null fileMap, even an empty one, sends the post as a multipart upload with the
        // four text fields in a HashMap; only a null fileMap takes the plain postNoNet path. Both
        // branches use NetworkUrl.PostAdd() and tag TAG_POST_ADD with the same four field names.
        if (fileMap != null) {
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("category_id", categoryId);
            textMap.put("user_id", userId);
            textMap.put("title", title);
            textMap.put("content", content);
            getRequestUtil().upload(NetworkUrl.PostAdd(), textMap, fileMap, callBack, context, true, "TAG_POST_ADD");
        } else {
            // Without files, the same four values go into RequestParams under the same keys as the
            // upload branch.
            RequestParams requestParams = new RequestParams();
            requestParams.add("category_id", categoryId);
            requestParams.add("user_id", userId);
            requestParams.add("title", title);
            requestParams.add("content", content);
            getRequestUtil().postNoNet(NetworkUrl.PostAdd(), requestParams, callBack, context, "TAG_POST_ADD");
        }
    }

    // 社区广告Banner
    public void ADsGet(CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        // The banner request sends only the fixed literal "abc" as user_id, so it is independent
        // of login state here.
        requestParams.add("user_id", "abc");
        getRequestUtil().postNoNet(NetworkUrl.ADsGet(), requestParams, callBack, context, "TAG_ADS_GET");
    }

    // 查询医友的信息
    public void listInfoGet(List<String> ids, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // The id list is turned into a single ids value by UserUtils.listToString before it is
        // added.
        requestParams.add("ids", UserUtils.listToString(ids));
        getRequestUtil().postNoNet(NetworkUrl.listInfo(), requestParams, callBack, context, "TAG_LIST_INFO");
    }

    // 获取所有医友的好友json数据
    public void friendList(CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // flush_time is fixed at 0 on every call; the caller cannot pass another value.
        requestParams.add("flush_time", 0);
        getRequestUtil().postNoNet(NetworkUrl.friendList(), requestParams, callBack, context, "TAG_LIST_FRIEND");
    }

    // 搜索医友json数据
    public void usersSearchUrl(String markNumber, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // The search term is sent as mark_number together with the current user's id.
        requestParams.add("mark_number", markNumber);
        getRequestUtil().postNoNet(NetworkUrl.usersSearchUrl(), requestParams, callBack, context, "TAG_SEARCH_USER");
    }

    // 添加好友json数据
    public void friendAddUrl(String friendId, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // Both user_id and friend_id are needed: the first from UserLogic, the second from the
        // caller.
        requestParams.add("friend_id", friendId);
        getRequestUtil().postNoNet(NetworkUrl.friendAddUrl(), requestParams, callBack, context, "TAG_FRIEND_ADD");
    }

    // 确定添加好友json数据
    public void friendAgreeUrl(String _id, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // The id of the requesting user is sent under friend_id, the same key the add and delete
        // calls use.
        requestParams.add("friend_id", _id);
        getRequestUtil().postNoNet(NetworkUrl.friendAgreeUrl(), requestParams, callBack, context, "TAG_FRIEND_AGREE");
    }

    // 删除好友json数据
    public void friendDeleteUrl(String _id, CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        // Same two fields as the add and agree calls; only the endpoint and tag change.
        requestParams.add("friend_id", _id);
        getRequestUtil().postNoNet(NetworkUrl.friendDeleteUrl(), requestParams, callBack, context, "TAG_FRIEND_DEL");
    }

    // app更新
    public void CheckAppUpdate(RequestParams requestParams, CallBack callBack, Context context) {
        // The caller's params pass through unchanged with tag check_app_update.
        getRequestUtil().postNoNet(NetworkUrl.CheckAppUpdate(), requestParams, callBack, context, "check_app_update");
    }

    // 得到社区标签
    public void communityTag(CallBack callBack, Context context) {
        RequestParams requestParams = new RequestParams();
        // Like the banner and category requests, sends only the literal "abc" as user_id.
        requestParams.add("user_id", "abc");
        getRequestUtil().postNoNet(NetworkUrl.communityTag(), requestParams, callBack, context, "TAG_COMMUNITY_TAG");
    }

    // 好友主页
    public void getFriendHome(RequestParams requestParams,CallBack callBack, Context context){
        // Which friend's page is fetched depends on what the caller put in requestParams.
        getRequestUtil().postNoNet(NetworkUrl.getFriendHome(), requestParams, callBack, context, "tag_friend_home");
    }

    // 说说详情
    public void getStatusDetail(RequestParams requestParams,CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.getStatusDetail(), requestParams, callBack, context, "TAG_STATUS_DETAIL");
    }

    //  添加评论
    public void addStatusComment(RequestParams requestParams,CallBack callBack, Context context){
        // Adding and deleting a comment use separate endpoints and tags; the caller builds the
        // fields for both.
        getRequestUtil().postNoNet(NetworkUrl.addStatusComment(), requestParams, callBack, context, "TAG_STATUS_COMMENT_ADD");
    }

    // 删除评论
    public void deleteStatusComment(RequestParams requestParams,CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.deleteStatusComment(), requestParams, callBack, context, "TAG_STATUS_COMMENT_DEL");
    }

    // 说说点赞
    public void addStatusPraise(RequestParams requestParams,CallBack callBack, Context context){
        // Praise and cancel-praise reuse the tag TAG_STATUS_COMMENT_DEL from deleteStatusComment,
        // so all three requests carry the same tag string.
        getRequestUtil().postNoNet(NetworkUrl.addStatusPraise(), requestParams, callBack, context, "TAG_STATUS_COMMENT_DEL");
    }

    // 说说取消点赞
    public void cancelStatusPraise(RequestParams requestParams,CallBack callBack, Context context){
        getRequestUtil().postNoNet(NetworkUrl.cancelStatusPraise(), requestParams, callBack, context, "TAG_STATUS_COMMENT_DEL");
    }
}
