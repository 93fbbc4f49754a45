/*
 * Shows one consultation's detail as a list header above its paged replies, and lets the user
 * reply, praise, collect, report, share or delete it. initView reads the id and type from the
 * launching intent's extras. The detail and reply requests do nothing while that id is empty. The
 * detail callback fills the header and the inherited praise and collection widgets, and those
 * widgets' selected state then steers the praise and collection handlers. Each write request shows
 * a loading dialog that every branch of its callback hides before toasting the outcome.
 */
package com.pelsalio.tq.doctor.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ReplyAdapter;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.ConsultationInfo;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.model.ReplyList;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.BaseHeaderListAty;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

/**
 * 咨询详情页
 */
public class ConsultationDetailAty extends BaseHeaderListAty<Reply> {

    /**
     * id
     */
    private String mId;
    /**
     * 标题
     */
    private String mTitle;
    /**
     * 咨询详情类型
     */
    private int mType = -1;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 咨询类型
     */
    private TextView tvType;
    /**
     * 发布者头像
     */
    private CircleImageView ivHeader;
    /**
     * 发布者
     */
    private TextView tvSender;
    /**
     * 查看次数
     */
    private TextView tvShowCount;
    /**
     * 评论次数
     */
    private TextView tvCommentCount;
    /**
     * 举报
     */
    private TextView tvJubao;

    /**
     * 内容
     */
    private WebView mWebView;


    /**
     * 获取回复参数
     */
    private Bundle getBundleComment() {
        // These extras are what the COMMENT_ADD page receives: reply type 1 plus the consultation
        // id. addReplyListener opens that page for result with request code 1.
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_REPLY_TYPE", 1);
        bundle.putString("BUNDLE_CONTENT_ID", mId);
        return bundle;
    }

    /**
     * 获取举报参数
     */
    private Bundle getBundleJubao(int msgType) {
        // msgType comes from the caller; jubaoListener is the only caller here and passes 6, with
        // the consultation id sent as table_id.
        Bundle bundle = new Bundle();
        bundle.putString("table_id", mId);
        bundle.putInt("message_type", msgType);
        return bundle;
    }


    @Override
    protected void initView() {
        actionbar.setTitle(R.string.detail);
        // Extras may be absent. Then mId stays null and mType stays -1, so the share button is
        // shown and every request below is skipped by its empty-id check.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mId = args.getString("id");
            mType = args.getInt("type", -1);
        }
        // -1 means no type was passed, so the header offers sharing. Any other type gives a delete
        // action that sends mId together with that same type.
        if (mType == -1) {
            actionbar.setRightImage(R.drawable.share, shareListener);
        }else {
            actionbar.setRightText("删除",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(mId)) {
                        CallBack callback = new CallBack() {
                            @Override
                            protected void onSuccess(String result) {
                                hideLoadDialog();
                                StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                // Only a parsed status of exactly 1 counts as success. A null
                                // parse or any other status shows the failure toast and keeps the
                                // page open.
                                if (status != null && status.getStatus() == 1) {
                                    AppContext.showToast(R.string.delete_success);
                                    Intent intent = new Intent();
                                    // RESULT_OK with an empty intent tells a caller that started
                                    // this page for result that the item was deleted, before
                                    // finish closes the page.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else {
                                    AppContext.showToast(R.string.delete_faile);
                                }
                            }

                            @Override
                            protected void onError(VolleyError error) {
                                hideLoadDialog();
                                AppContext.showToast(error.getMessage());
                            }

                            @Override
                            protected void noNet() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.no_net);
                            }
                        };
                        // The dialog is shown before the request starts because every branch of
                        // the callback above calls hideLoadDialog.
                        showLoadDialog(R.string.submit);
                        NetworkApi.newInstance().delete(mId, mType,callback, getActivity());
                    }
                }
            });

        }

    }


    @Override
    protected View initHeaderView() {
        // The view references saved from this header are written later by
        // executeOnLoadDetailSuccess, so they must be bound before any detail response is handled.
        View headView = View.inflate(getActivity(),
                R.layout.list_header_consultation_detail, null);
        tvTitle = (TextView) headView.findViewById(R.id.tv_detail_title);
        tvType = (TextView) headView.findViewById(R.id.tv_detail_type);
        ivHeader = (CircleImageView) headView.findViewById(R.id.iv_header);
        tvSender = (TextView) headView.findViewById(R.id.tv_detail_sender);
        mWebView = (WebView) headView.findViewById(R.id.detail_content);
        tvShowCount = (TextView) headView.findViewById(R.id.tv_detail_show_count);
        tvCommentCount = (TextView) headView.findViewById(R.id.tv_detail_comment_count);
        tvJubao = (TextView) headView.findViewById(R.id.tv_jubao);
        tvJubao.setOnClickListener(jubaoListener);

        return headView;
    }

    @Override
    protected ReplyAdapter getListAdapter() {
        return new ReplyAdapter(this, false);
    }

    @Override
    protected ReplyList parseList(String result) {
        return JSONUtils.fromJson(result, ReplyList.class);
    }

    @Override
    protected ReplyList readList(Serializable serializable) {
        // The cast assumes the cached object was stored as a ReplyList.
        return (ReplyList) serializable;
    }

    @Override
    protected void executeOnLoadDetailSuccess(String detail) {
        // A null parse leaves every header view as it was inflated, and mTitle stays unset, so
        // sharing stays inactive.
        ConsultationInfo info = JSONUtils.fromJson(detail, ConsultationInfo.class);
        if (info != null) {
            mTitle = info.getTitle();
            tvTitle.setText(info.getTitle());
            tvType.setText(info.getTagName());
            // The avatar is fetched only when the head value looks like a URL, with avatar_holder
            // as the default drawable. Otherwise the header image is left untouched.
            if(StringUtils.isURL(info.getHead())){
                SingletonFactory.getInstance().getImageLoader()
                        .setDefaultDrawable(R.drawable.avatar_holder).get(info.getHead(),ivHeader);
            }
            tvSender.setText(getTag(info.getNicky(), info.getCreateTime()));
            // showConsultType receives tvType after its text is set, together with the tag id.
            UIHelper.showConsultType(getActivity(),tvType,info.getTagId());
            // mWebView is null once recycleWebView has run, so a detail that arrives after
            // onDestroy skips the content instead of touching a destroyed view.
            if (mWebView != null) {
                initWebView(mWebView);
                mWebView.loadDataWithBaseURL(null, replacImgSrcWidth(info.getContent()), "text/html",
                        "utf-8", null);
            }
            tvShowCount.setText(getString(R.string.show_num, info.getShowCount()));
            tvCommentCount.setText(getString(R.string.answer_num_detail, info.getCommentCount()));
            // The praise and collection counts are shown as text. The callbacks below read that
            // text back with StringUtils.toInt and add or subtract one.
            tvPraiseNum.setText(info.getPraiseCount());
            tvCollectNum.setText(info.getCollectionCount());
            // Any nonzero praise or collection flag marks the item as already done. This selected
            // state is what praiseListener and collectionListener read to choose their action.
            ivPraise.setSelected(info.getPraise() != 0);
            tvPraiseNum.setSelected(info.getPraise() != 0);
            ivCollection.setSelected(info.getCollection() != 0);
            tvCollectNum.setSelected(info.getCollection() != 0);

        }
    }


    @Override
    protected void requestDetailData() {
        if (!StringUtils.isEmpty(mId)) {
            NetworkApi.newInstance().consultationInfo(mId, mDetailCb, getActivity());
        }
    }

    @Override
    protected void sendRequestListData() {
        if (!StringUtils.isEmpty(mId)) {
            // mCurrentPage and mListCb are inherited; the page number picks which slice of replies
            // is requested.
            NetworkApi.newInstance().getConsultationReplyList(mId, mCurrentPage, mListCb,
                    getActivity());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header row from initHeaderView, so subtracting one maps to
        // the adapter. For example, position 1 is reply 0.
        Reply reply = mAdapter.getItem(position - 1);
        if (reply != null && !StringUtils.isEmpty(mId)) {
            UIHelper.showCommentRelyList(getActivity(), mId, reply);
        }
    }

    public void addReplyListener(View v) {
        if (!StringUtils.isEmpty(mId)) {
            // Login is checked only after a non-empty id. With no id, the tap does nothing at all.
            if (StringUtils.isEmpty(UserLogic.getUserId())) {
                AppContext.showToast(R.string.no_login);
            } else {
                SimpleAty.showDetailForResult(getActivity(), SimpleBackPage.COMMENT_ADD, getBundleComment(),1);
            }
        }
    }

    /**
     * 点赞
     */
    public void praiseListener(View v) {
        if (!StringUtils.isEmpty(mId)) {
            // An already-selected praise icon blocks a second praise before the login check, so
            // even a logged-out user sees the praised toast.
            if (ivPraise.isSelected()) {
                AppContext.showToast(R.string.praised);
            } else if (StringUtils.isEmpty(UserLogic.getUserId())) {
                AppContext.showToast(R.string.no_login);
            } else {
                CallBack callback = new CallBack() {

                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        if (status != null && status.getStatus() == 1) {
                            ivPraise.setSelected(true);
                            tvPraiseNum.setSelected(true);
                            // The count is read back from the text view rather than from the
                            // model. A shown 12 becomes 13 without reloading the detail.
                            int num = StringUtils.toInt(tvPraiseNum.getText().toString());
                            tvPraiseNum.setText(String.valueOf(++num));
                            AppContext.showToast(R.string.praise_success);
                        } else {
                            AppContext.showToast(R.string.praise_false);
                        }
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();
                        AppContext.showToast(error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        AppContext.showToast(R.string.no_net);
                    }
                };
                // 提交时显示加载对话框
                showLoadDialog(R.string.submit);
                NetworkApi.newInstance().addConsultationPriase(mId, callback, getActivity());
            }

        }
    }

    /**
     * 收藏
     */
    public void collectionListener(View v) {
        if (!StringUtils.isEmpty(mId)) {
            if (StringUtils.isEmpty(UserLogic.getUserId())) {
                AppContext.showToast(R.string.no_login);
            } else {
                showLoadDialog(R.string.submit);
                // The icon's selected state picks the request. If it is selected, delete with type
                // 6 goes to deleteCollection; otherwise the add request goes to addCollection. The
                // dialog is shown first because both callbacks hide it.
                if (ivCollection.isSelected()) {
                    NetworkApi.newInstance().delete(mId, 6,deleteCollection,getActivity());
                } else {
                    NetworkApi.newInstance().addConsultationCollection(mId, addCollection, getActivity());
                }

            }
        }
    }

    /**
     * 举报响应事件
     **/
    public View.OnClickListener jubaoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Unlike the other handlers, login is checked before the id, so a logged-out tap shows
            // the toast even when mId is empty.
            if (StringUtils.isEmpty(UserLogic.getUserId())) {
                AppContext.showToast(R.string.no_login);
            } else {
                if (!StringUtils.isEmpty(mId)) {
                    SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO,
                            getBundleJubao(6));
                }
            }
        }
    };

    /**
     * 分享
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 分享内容
            if (!StringUtils.isEmpty(mId) && !StringUtils.isEmpty(mTitle)) {
                // Reaching here needs both the id and the title. mTitle is set only in
                // executeOnLoadDetailSuccess, so a tap before the detail loads does nothing. The
                // shared page address is the id followed by .html.
                StringBuffer urlSB=new StringBuffer("http://www.sugarsite.example/knowledge/");
                urlSB.append(mId);
                urlSB.append(".html");
                // The URL and title are handed to initUMSocial before the inherited mController
                // opens the share panel.
                initUMSocial(urlSB.toString(),mTitle);
                mController.openShare(getActivity(), false);
            }
        }
    };

    /**
     * 添加收藏
     */
    private CallBack addCollection = new CallBack() {

        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
            if (status != null && status.getStatus() == 1) {
                ivCollection.setSelected(true);
                tvCollectNum.setSelected(true);
                int num = StringUtils.toInt(tvCollectNum.getText().toString());
                // Incrementing the displayed number, for example 4 to 5, keeps the count in step
                // with the new collection without refetching the detail.
                tvCollectNum.setText(String.valueOf(++num));
                AppContext.showToast(R.string.add_collection_success);
            } else {
                AppContext.showToast(R.string.add_collection_faile);
            }
        }

        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast(error.getMessage());
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            AppContext.showToast(R.string.no_net);
        }
    };

    /**
     * 删除收藏
     */
    private CallBack deleteCollection = new CallBack() {

        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
            if (status != null && status.getStatus() == 1) {
                // This mirrors addCollection: the selection is cleared, so the next tap adds
                // again, and the shown count drops by one, for example 5 to 4.
                ivCollection.setSelected(false);
                tvCollectNum.setSelected(false);
                int num = StringUtils.toInt(tvCollectNum.getText().toString());
                tvCollectNum.setText(String.valueOf(--num));
                AppContext.showToast(R.string.del_collection_success);
            } else {
                AppContext.showToast(R.string.del_collection_faile);
            }
        }

        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast(error.getMessage());
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            AppContext.showToast(R.string.no_net);
        }

    };

    /**
     * 获取发布者、类型与时间组成的标签
     *
     * @param nick 昵称
     * @param time 创建时间
     */
    private String getTag(String nick, String time) {
        // The label is built as nick, a bullet and the consultation string. A second bullet and
        // the date follow only when getFriendlyDate returns a non-empty string. For example, nick
        // A yields A•label or A•label•date.
        StringBuffer sb = new StringBuffer(nick);
        sb.append("•" + getString(R.string.consultation));
        String date = StringUtils.getFriendlyDate(time);
        if (!StringUtils.isEmpty(date)) {
            sb.append("•" + date);
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before super.onDestroy runs.
        recycleWebView();
        super.onDestroy();
    }

    /**
     * 回收 WebView
     */
    private void recycleWebView() {
        if (mWebView != null) {
            // Child views are removed before destroy. The field is then nulled so that both the
            // null check in executeOnLoadDetailSuccess and a second call here skip the destroyed
            // view.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK with the launching intent even when nothing changed, so a caller
        // waiting for a result gets OK on every back press.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
