/*
 * Rich text editor built as a stack of a fixed head text field plus one block per appended image.
 * Each block holds the image, its own text field and a delete icon. Blocks are kept in mViews in
 * on-screen order. Each delete icon carries a unique tag, so deletion finds its block by tag
 * rather than by position. toJson walks the head and the blocks in order to emit a JSON array of
 * text and image entries, and getPicPaths returns the image paths in that same order.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑
 */
public class CWRichEdit extends LinearLayout {

    private EditText etHead;
    /**
     * Next delete tag. It is only ever incremented, so tags stay unique within one editor even
     * after deletions.
     */
    private int mIndexController = 0;
    private List<ViewData> mViews;
    public CWRichEdit(Context context) {
        super(context);
        initHeadView();
    }

    public CWRichEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView();
    }

    public CWRichEdit(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initHeadView();
    }

    private void initHeadView() {
        mViews = new ArrayList<>();
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_head, null);
        etHead = (EditText) headView.findViewById(R.id.et_head);

        addView(headView);
    }

    public void appendViewNext(String path) {
        ViewHolder holder = new ViewHolder();
        View nextView = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_next, null);
        holder.et = (EditText) nextView.findViewById(R.id.et_detail);
        holder.ivShow = (ImageView) nextView.findViewById(R.id.iv_detail);
        holder.ivDel = (ImageView) nextView.findViewById(R.id.iv_del);
        // The image path is kept in the view tag, and getPicPaths reads it back from there.
        holder.ivShow.setTag(path);
        // For example, the third append gets tag 2 even if earlier blocks were deleted.
        holder.ivDel.setTag(mIndexController);
        holder.ivDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickProcess((Integer) v.getTag());
            }
        });

        ViewData viewData = new ViewData();
        viewData.setView(nextView);
        viewData.setHolder(holder);
        mViews.add(viewData);
        addView(nextView);
        ImageLoaderUtil.displayPhotoSDCard(path, holder.ivShow);
        mIndexController++;
    }

    /**
     * Finds the block whose delete tag matches and appends its text to the trimmed text before it:
     * the previous block's, or the head's for the first block. It then removes the block; with no
     * match nothing changes. Example: head "Hi " and block text "there" give head "Hithere".
     */
    private void onClickProcess(int tag) {
        if (mViews == null) mViews = new ArrayList<>();

        for (int i = 0; i < mViews.size(); i ++) {
            ViewHolder tmpHolder = mViews.get(i).getHolder();
            try {
                int id = (Integer) tmpHolder.ivDel.getTag();
                if (tag == id) {
                    // 删除图片时把其后的文字并入上一段
                    if (i > 0) {
                        String cur = tmpHolder.et.getText().toString();
                        ViewHolder pre = mViews.get(i - 1).getHolder();
                        EditText preEdit = pre.et;
                        preEdit.setText(preEdit.getText().toString().trim() + cur);
                    } else {
                        String cur = tmpHolder.et.getText().toString();
                        etHead.setText(etHead.getText().toString().trim() + cur);
                    }

                    removeView(mViews.get(i).getView());
                    mViews.remove(i);
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * True only when the trimmed head is empty and there are no image blocks; text inside blocks
     * is not checked.
     */
    public boolean isMainEmpty() {
        String headString = etHead.getText().toString().trim();
        if (StringUtils.isEmpty(headString) && (mViews == null || mViews.size() == 0))
            return true;
        else
            return false;
    }

    public int getViewsSize() {
        return mViews == null ? 0 : mViews.size();
    }

    public List<String> getPicPaths() {
        List<String> path = new ArrayList<>();
        for (ViewData viewData : mViews) {
            path.add((String) viewData.holder.ivShow.getTag());
        }
        return path;
    }

    /**
     * Builds the array by hand. The head comes first as a text entry if non-blank. Each block then
     * adds an image entry named by its 1-based position, plus a text entry if its text is
     * non-blank. Example: head "a" and blocks with texts "" and "b" give
     * [{"type":"txt","content":"a"},{"type":"img","name":"1"},{"type":"img","name":"2"},{"type":"txt","content":"b"}].
     * Names follow current positions, so they renumber after deletions.
     */
    public String toJson() {
        StringBuffer jsonBuffer = new StringBuffer("");
        String headStr =  etHead.getText().toString().trim();
        jsonBuffer.append("[");
        if (!StringUtils.isEmpty(headStr)) {
            addObjectToBuffer(jsonBuffer, headStr, 0);
            if (mViews.size() > 0) {
                jsonBuffer.append(",");
            }

        }

        for (int i = 0; i < mViews.size(); i ++) {
            ViewData viewData = mViews.get(i);
            addObjectToBuffer(jsonBuffer, String.valueOf(i + 1), 1);
            String etStr = viewData.getHolder().et.getText().toString().trim();
            if (!StringUtils.isEmpty(etStr)) {
                jsonBuffer.append(",");
                addObjectToBuffer(jsonBuffer, etStr, 0);
            }
            if (i < mViews.size() - 1)
                jsonBuffer.append(",");
        }
        jsonBuffer.append("]");
        return jsonBuffer.toString();
    }

    // type 0 为文字, 其他为图片
    private static void addObjectToBuffer(StringBuffer jsonBuffer, String content, int type) {
        jsonBuffer.append("{");
        if (type == 0) {
            // JSONObject.quote adds the surrounding quotes and escapes special characters in the
            // content.
            jsonBuffer.append("\"type\":\"txt\",\"content\":" + JSONObject.quote(content));
        } else {
            jsonBuffer.append("\"type\":\"img\",\"name\":" + JSONObject.quote(content));

        }
        jsonBuffer.append("}");
    }

    /**
     * Child views of one appended image block.
     */
    private class ViewHolder {
        EditText et;
        ImageView ivShow, ivDel;
    }

    private class ViewData {
        private ViewHolder holder;
        private View view;

        public ViewHolder getHolder() {
            return holder;
        }

        public void setHolder(ViewHolder holder) {
            this.holder = holder;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
