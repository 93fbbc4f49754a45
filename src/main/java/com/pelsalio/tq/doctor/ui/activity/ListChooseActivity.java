/*
 * A generic chooser whose content depends on the "list_type" extra: 0 loads provinces, 1 loads the
 * sections of the preselected section's hospital, 2 loads job titles of the preselected title's
 * type, and 3 builds treatment types from a string array. Types 0 and 1 have two levels: tapping
 * an entry opens SubListChooseActivity, and its OK result is passed straight back to this screen's
 * caller. Types 2 and 3 return the tapped item at once. Results always travel as JSON under
 * "selected_value" in the launching intent. checkedItem holds the current selection, and mData
 * backs the adapter.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ChooseListAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.pelsalio.tq.doctor.model.City;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.model.Section;
import com.pelsalio.tq.doctor.model.TreatType;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择
 */
public class ListChooseActivity  extends CWActivity {
    @ViewInject(R.id.action_bar) private CWActionBar actionbar;
    @ViewInject(R.id.choose_list) private ListView chooseList;
    private ChooseListAdapter adapter;
    /**
     * Read once from the intent; it picks the request, the click behaviour, the title and the
     * result handling.
     */
    private int currentListType;
    private Intent fromIntent;
    /**
     * The incoming selection, replaced by a tapped item or by the sub list's result.
     */
    private ChooseListItem checkedItem;
    private List<ChooseListItem> mData = new ArrayList<>();
    /**
     * Matched in onActivityResult to recognise the sub list's result.
     */
    private static final int request_code_choose_sublist = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_choose;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // Must run before initView, because setTitle reads currentListType, which is set here.
        initData2();
        initView();
    }


    /**
     * 初始化UI
     */
    private void initView() {
        setTitle();
    }

    /**
     * 初始化数据
     */
    private void initData2() {
        fromIntent = getIntent();
        // A missing extra defaults to 0, the province list.
        currentListType = fromIntent.getIntExtra("list_type", 0);
        adapter = new ChooseListAdapter(this);
        adapter.clear();
        // mData is still empty here, so the list shows no rows until data arrives or is built.
        adapter.addData(mData);
        chooseList.setAdapter(adapter);

        String checkVal = fromIntent.getStringExtra("selected_value");
        RequestParams params = new RequestParams();
        switch (currentListType){
            case 0:
                checkedItem = ConvertUtil.strToBean(checkVal, City.class);
                params = new RequestParams();
                // An area_id of "0" requests the top level of the area list.
                params.add("area_id", "0");
                showLoadDialog();
                NetworkApi.newInstance().getCities(params,new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();
                        System.out.println("result = " + result);
                        List<City> cityList = new Gson().fromJson(result, new TypeToken<List<City>>() {
                        }.getType());
                        mData.clear();
                        adapter.clear();
                        mData.addAll(cityList);
                        adapter.addData(mData);
                        City tmpItem = (City)checkedItem;
                        // A probe City is built from the preselected item's pid. indexOf, through
                        // City's equals, then checks the entry that is the preselected item's
                        // parent; for example, a city with pid 5 checks the province whose id is
                        // 5.
                        City tmpCity = new City(0, tmpItem.getPid());
                        adapter.setCheckIndex(mData.indexOf(tmpCity));
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), "" + error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), R.string.no_net);
                    }
                }, this);
                break;
            case 1:
                checkedItem = ConvertUtil.strToBean(checkVal, Section.class);
                final Section cDept = (Section)checkedItem;
                params = new RequestParams();
                // Sections are requested by the preselected section's hospital id, so the incoming
                // JSON has to carry one.
                params.add("hospital_id", cDept.getHospitalId());
                NetworkApi.newInstance().getSections(params,new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();
                        System.out.println("result = " + result);
                        List<Section> sectionList = new Gson().fromJson(result, new TypeToken<List<Section>>(){}.getType());
                        mData.clear();
                        adapter.clear();
                        mData.addAll(sectionList);
                        adapter.addData(mData);
                        Section tmpItem = (Section)checkedItem;
                        // Uses the same probe approach as the province list: a Section built from
                        // the hospital id and the preselected item's pid checks that item's parent
                        // section.
                        Section tmpSec = new Section(tmpItem.getHospitalId(), 0, tmpItem.getPid());
                        adapter.setCheckIndex(mData.indexOf(tmpSec));
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), "" + error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(),R.string.no_net);
                    }
                }, this);
                break;
            case 2:
                checkedItem = ConvertUtil.strToBean(checkVal, JobTitle.class);
                JobTitle tmpJobTitle = (JobTitle)checkedItem;
                params = new RequestParams();
                // Job titles are filtered by the type of the incoming title.
                params.add("type", tmpJobTitle.getType());
                NetworkApi.newInstance().getJobTitles(params, new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();
                        System.out.println("result = " + result);
                        List<JobTitle> jobtitleList = new Gson().fromJson(result, new TypeToken<List<JobTitle>>() {
                        }.getType());
                        mData.clear();
                        adapter.clear();
                        mData.addAll(jobtitleList);
                        // No check index is set for job titles after loading.
                        adapter.addData(mData);
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), "" + error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(),R.string.no_net);
                    }
                }, this);
                break;
            case 3:
                checkedItem = ConvertUtil.strToBean(checkVal, TreatType.class);
                List<TreatType> treatTypeList = new ArrayList<>();
                String[] types = getResources().getStringArray(R.array.treat_types);
                // Ids start at 1 and follow array order; an array of three strings gives ids 1, 2
                // and 3.
                int idx = 1;
                for (String type : types){
                    treatTypeList.add(new TreatType(idx++,type));
                }
                mData.clear();
                adapter.clear();
                mData.addAll(treatTypeList);
                adapter.addData(mData);
                // Built locally, so the check index can be set at once with no request.
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
            default:
                break;
        }

        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (currentListType){
                    case 0:
                        // Tapping a province or a section opens its sub list instead of returning
                        // a value.
                        gotoSubList((City)adapter.getItem(position));
                        break;
                    case 1:
                        gotoSubList((Section) adapter.getItem(position));
                        break;
                    case 2:
                        adapter.setCheckIndex(position);
                        adapter.notifyDataSetChanged();
                        checkedItem = (JobTitle)adapter.getItem(position);
                        // Returned in the launching intent under the same key it arrived with.
                        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                        setResult(Activity.RESULT_OK, fromIntent);
                        ListChooseActivity.this.finish();
                        break;
                    case 3:
                        adapter.setCheckIndex(position);
                        adapter.notifyDataSetChanged();
                        checkedItem = (TreatType)adapter.getItem(position);
                        fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                        setResult(Activity.RESULT_OK, fromIntent);
                        ListChooseActivity.this.finish();
                        break;
                }
            }
        });
    }

    /**
     * 设置标题
     */
    private void setTitle(){
        // List types outside 0 to 3 get no title.
        switch (currentListType){
            case 0:
                actionbar.setTitle("省份");
                break;
            case 1:
                actionbar.setTitle("科室");
                break;
            case 2:
                actionbar.setTitle("职称");
                break;
            case 3:
                actionbar.setTitle("诊疗类型");
                break;
        }
    }

    /**
     * 进入下级列表
     * @param goItem
     */
    private void gotoSubList(ChooseListItem goItem){
        Intent intent = new Intent(ListChooseActivity.this, SubListChooseActivity.class);
        // Sends the current selection, not the tapped item, under "selected_value", and the tapped
        // parent under "goto_value", together with the list type.
        intent.putExtra("selected_value", new Gson().toJson(checkedItem));
        intent.putExtra("goto_value",new Gson().toJson(goItem));
        intent.putExtra("list_type", currentListType);
        startActivityForResult(intent, request_code_choose_sublist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub list, or one with no data, leaves this list open.
        if(requestCode == request_code_choose_sublist
                && resultCode == Activity.RESULT_OK
                && data != null){
            String checkVal = data.getStringExtra("selected_value");
            switch (currentListType){
                case 0:
                    // The chosen city is passed back unchanged, and this screen closes as well.
                    checkedItem = ConvertUtil.strToBean(checkVal, City.class);
                    adapter.notifyDataSetChanged();
                    fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                    setResult(Activity.RESULT_OK, fromIntent);
                    LogUtil.e("DebugTag","list finish.");
                    finish();
                    break;
                case 1:
                    checkedItem = ConvertUtil.strToBean(checkVal, Section.class);
                    Section tmpSec = (Section)checkedItem;
                    // The check index is worked out again with a parent probe before the section
                    // is returned.
                    Section tmpItem = new Section(tmpSec.getHospitalId(), 0, tmpSec.getPid());
                    adapter.setCheckIndex(mData.indexOf(tmpItem));
                    adapter.notifyDataSetChanged();
                    fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                    setResult(Activity.RESULT_OK, fromIntent);
                    ListChooseActivity.this.finish();
                    break;
            }
        }
    }
}
