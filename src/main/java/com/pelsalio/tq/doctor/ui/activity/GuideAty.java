/*
 * Shows a first-run guide: three images in a ViewPager with a row of dot buttons marking the
 * current page, plus buttons leading to login or registration. onCreate sends the user to APPStart
 * and finishes when AppConfig says the guide was already seen. onCreateNew first attaches an
 * adapter to the empty image list, then fills the list and the dots and refreshes the adapter.
 * Leaving through login or register saves the first-run flag as false, so later launches take the
 * APPStart path.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.tq.doctor.APPStart;
import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWLinearLayout;
import com.pelsalio.tq.doctor.util.AspectRatio;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuideAty extends CWActivity {
    @ViewInject(R.id.pager_imgs)
    private ViewPager mViewPager;// 引导页
    @ViewInject(R.id.layout_points)
    private LinearLayout llPoints;

    /**
     * Drawable ids, one per page; both the adapter's page count and the number of dots come from
     * this list.
     */
    private List<Integer> imgList;// 引导页图片列表
    private SamplePagerAdapter adapter;
    /**
     * One dot per page, indexed like the pages; onPageSelected keeps exactly one selected.
     */
    private Button[] mPointBtns;// 小点点数组
    /**
     * Index of the selected dot, kept in step with the pager by onPageSelected.
     */
    private int curPageIndex = 0;// 当前页面(默认为0)
    /**
     * Backgrounds for the first three dots; a dot past the third would keep the default button
     * background.
     */
    static final int[] pointBg = {
            R.drawable.point_selector, R.drawable.point_selector2, R.drawable.point_selector3};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppConfig.getFirst()) {
            startActivity(new Intent(this, APPStart.class));
            this.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_guide;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // The adapter is attached while the list is still empty; initDatas fills it and calls
        // notifyDataSetChanged, after which the pager shows three pages.
        initViewPager();
        initDatas();
    }

    private void initViewPager() {
        imgList = new ArrayList<>();
        adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selection from the old dot to the new one; swiping from page 0 to page
                // 1 deselects dot 0 and selects dot 1.
                if (position != curPageIndex) {
                    mPointBtns[curPageIndex].setSelected(false);
                    curPageIndex = position;
                    mPointBtns[curPageIndex].setSelected(true);
                }
            }
        });
    }

    private void initDatas() {
        imgList.add(R.drawable.guide_one);
        imgList.add(R.drawable.guide_two);
        imgList.add(R.drawable.guide_three);
        mPointBtns = new Button[imgList.size()];
        // Removes any dots already in the row before new ones are added.
        llPoints.removeAllViews();
        // Each dot is 8 dp square with weight 1, a 10 dp left margin and centered gravity; all
        // dots share this one LayoutParams object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtil.dpToPixel(8), UIUtil.dpToPixel(8), 1);
        lp.leftMargin = UIUtil.dpToPixel(10);
        lp.gravity = Gravity.CENTER;
        for (int i = 0; i < imgList.size(); i++) {
            Button adBtn = new Button(this);
            adBtn.setLayoutParams(lp);
            if (i < 3) {
                adBtn.setBackgroundResource(pointBg[i]);
            }
            llPoints.addView(adBtn);
            mPointBtns[i] = adBtn;
        }
        // Selects the first dot only when at least one page exists.
        if (mPointBtns.length > 0) {
            mPointBtns[curPageIndex].setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both exits save the first-run flag as false before leaving, so onCreate redirects on the
     * next launch.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_login:
                AppConfig.saveFirst(false);
                startActivity(new Intent(GuideAty.this, LoginActivity.class));
                finish();
                break;
            case R.id.btn_to_register:
                AppConfig.saveFirst(false);
                startActivity(new Intent(GuideAty.this, SelectJobActivity.class));
                finish();
                break;
        }
    }

    private class SamplePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        SamplePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.item_guide, container, false);
            CWLinearLayout imgContainer = (CWLinearLayout) imageLayout.findViewById(R.id.img_container);
            // Every page's image container is held at a 1.775 aspect ratio.
            imgContainer.setRatio(AspectRatio.makeAspectRatio(1.775f, true));
            final ImageView photoView = (ImageView) imageLayout.findViewById(R.id.image);
            int imgId = imgList.get(position);
            photoView.setImageDrawable(getResources().getDrawable(imgId));

            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager hands back, which is the one instantiateItem returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
