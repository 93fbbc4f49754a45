/*
 * Shows a case read-only to a user viewing a friend's cases. The Case arrives serialized under
 * __case__. Its photos fill a non-editable image grid, and its hospital, section, doctor,
 * treatment type, date and diagnosis fill two tables whose rows hide their right-hand arrows. The
 * layout's delete button and patient table are hidden.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ImagePublishAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.DescItem;
import com.pelsalio.tq.doctor.ui.widget.GridViewForScrollView;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * TQ用户查看病例的详情页面
 */
public class CaseTqDetailActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar          actionBar;
    @ViewInject(R.id.grid_photo)
    private GridViewForScrollView mGridView;
    @ViewInject(R.id.btn_del)
    private Button               btnDel;

    @ViewInject(R.id.table_patient)
    private UITableView          tablePatient;
    @ViewInject(R.id.table_0)
    private UITableView          table0;
    @ViewInject(R.id.table_1)
    private UITableView          table1;

    private UserInfoItem         viewHospital;
    private UserInfoItem         viewSection;
    private UserInfoItem         viewDoctor;
    private UserInfoItem         viewTreatType;
    private UserInfoItem         viewTreatTime;
    private DescItem             viewDesc;

    private Intent               fromIntent;
    private Case                 mCase;
    private ImagePublishAdapter  mAdapter;
    private List<ImageItem>      mPictureList = new ArrayList<>();
    /**
     * A second copy of the case's photos, filled at the same time as mPictureList.
     */
    private List<ImageItem>      origPhotos   = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_detail;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // initData2 runs first because initView reads mCase, which initData2 loads from the
        // intent.
        initData2();
        initView();
    }

    private void initData2() {
        fromIntent = getIntent();
        // The caller must put a Case under __case__; both this method and initView use mCase
        // without a null check.
        mCase = (Case) fromIntent.getSerializableExtra("__case__");
        List<ImageItem> images = mCase.getPhotoDetailList();
        // A null or empty photo list leaves the grid empty instead of failing.
        if (images != null && images.size() > 0) {
            mPictureList.addAll(images);
            origPhotos.addAll(images);
        }
        mAdapter = new ImagePublishAdapter(this, mPictureList);
        // Editing is switched off, so the grid only displays the photos.
        mAdapter.setEditable(false);
        mGridView.setAdapter(mAdapter);
    }

    private void initView() {
        actionBar.setTitle("病历详情");
        // Deleting and the patient table have no role in this read-only view, so both are hidden.
        btnDel.setVisibility(View.GONE);
        tablePatient.setVisibility(View.GONE);

        viewHospital = new UserInfoItem(this);
        viewHospital.setTitle("医院");
        viewHospital.setSummary(mCase.getHospitalName());
        viewHospital.setIvRightShow(false);
        viewSection = new UserInfoItem(this);
        viewSection.setTitle("科室");
        viewSection.setSummary(mCase.getSectionName());
        viewSection.setIvRightShow(false);
        viewDoctor = new UserInfoItem(this);
        viewDoctor.setTitle("医生");
        viewDoctor.setSummary(mCase.getDoctor());
        viewDoctor.setIvRightShow(false);
        viewTreatType = new UserInfoItem(this);
        viewTreatType.setTitle("诊疗类型");
        viewTreatType.setSummary(mCase.getTreatTypeName());
        viewTreatType.setIvRightShow(false);
        viewTreatTime = new UserInfoItem(this);
        viewTreatTime.setTitle("诊疗日期");
        viewTreatTime.setSummary(mCase.getTreatDate());
        viewTreatTime.setIvRightShow(false);
        viewDesc = new DescItem(this);
        viewDesc.setTitle("病情诊断");
        viewDesc.setSummary(mCase.getDetails());
        // Each row hides its right-hand arrow, and no row gets a click listener here.
        viewDesc.setIvRightShow(false);

        // Rows are added in display order and then committed; hospital, section and doctor make up
        // the first table.
        table0.addViewItem(new ViewItem(viewHospital, false));
        table0.addViewItem(new ViewItem(viewSection, false));
        table0.addViewItem(new ViewItem(viewDoctor, false));
        table0.commit();

        // The second table holds the treatment type, the treatment date and the diagnosis text.
        table1.addViewItem(new ViewItem(viewTreatType, false));
        table1.addViewItem(new ViewItem(viewTreatTime, false));
        table1.addViewItem(new ViewItem(viewDesc, false));
        table1.commit();
    }

}
