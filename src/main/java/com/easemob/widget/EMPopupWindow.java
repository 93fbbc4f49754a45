/*
 * A drop-down menu popup, 150 dp wide, lists three fixed entries: start group chat, add friend and
 * scan. Each entry is an ItemData with an icon and a label, and popAdapter renders it in the list.
 * Selecting a row dismisses the popup and passes the row position to the single listener set
 * through setOnPopupWindowClickListener. Positions follow the getData order, so 0 is group chat, 1
 * is add friend and 2 is scan.
 */
package com.easemob.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.Base;

import java.util.ArrayList;
import java.util.List;

public class EMPopupWindow extends PopupWindow {
    private Context mContext;
    private OnPopupWindowClickListener listener;

    public EMPopupWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.hx_change_popview, null);
        setContentView(view);
        // Width is fixed at 150 dp converted to pixels, while the height follows the list content.
        setWidth(convertDpToPixel(150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimTop);
        // Focus, a non-null background drawable and outside-touchable together let a tap outside
        // the popup or the back key dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        ListView mListView = (ListView) view.findViewById(R.id.left_menus);
        mListView.setAdapter(new popAdapter(mContext, getData()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup closes before the listener is told, so the listener may safely open
                // another screen for the chosen position.
                dismiss();
                if (listener != null) {
                    listener.onPopupWindowItemClick(position);
                }
            }
        });
    }

    /**
     * The order of these entries defines the positions reported to the listener, so reordering
     * them changes what each position means to callers.
     */
    private List<ItemData> getData() {
        List<ItemData> list = new ArrayList<ItemData>();
        list.add(new ItemData(R.drawable.group_chart, "发起群聊"));
        list.add(new ItemData(R.drawable.add_content, "添加好友"));
        list.add(new ItemData(R.drawable.scanner, "扫一扫"));
        return list;
    }

    private int convertDpToPixel(float dp) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 gives the scale from dp to pixels; for example, at 480 dpi, 150 dp
        // becomes 150 × 3 = 450 px, and the int cast truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public class popAdapter extends BaseAdapter {
        /**
         * Shared field overwritten on every getView call, so it only holds the current row's views
         * during that call.
         */
        ListItemView holder;
        private LayoutInflater listContainer;// 视图容器
        private Context context;
        private List<ItemData> listItems;

        public popAdapter(Context mContext, List<ItemData> data) {
            listContainer = LayoutInflater.from(mContext); // 创建视图容器并设置上下文
            context = mContext;
            listItems = data;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return listItems == null ? 0 : listItems.size();
        }

        @Override
        public ItemData getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            if (convertView == null) {
                // 获取pop_item布局文件的视图
                convertView = listContainer.inflate(R.layout.pop_item, null);
                // 获取控件对象
                holder = new ListItemView();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title);
                // 设置控件集到convertView
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the ListItemView stored in its tag, so it skips the
                // findViewById lookups done for new rows.
                holder = (ListItemView) convertView.getTag();
            }

            // 设置文字和图片
            ItemData data = getItem(position);
            holder.tvName.setText(data.getName());
            // The icon is set as the view background rather than the image source, so it stretches
            // to the ImageView's bounds.
            holder.ivTitle.setBackgroundResource(data.getImageId());

            return convertView;
        }

        private class ListItemView {
            public TextView tvName;
            public ImageView ivTitle;
        }
    }

    /**
     * Holds one menu entry, a drawable resource id and its label.
     */
    public class ItemData extends Base {
        private int imageId;
        private String name;

        public ItemData(int imageId, String name) {
            super();
            this.imageId = imageId;
            this.name = name;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void setOnPopupWindowClickListener(
            OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopupWindowClickListener {
        public void onPopupWindowItemClick(int position);
    }

}
