/*
 * Shows a single-choice list of either cities (list_type 0) or sub-sections (list_type 1) and
 * returns the picked item as JSON. The caller passes the parent item under goto_value and the
 * current choice under selected_value, both as JSON. Cities are fetched from the network by the
 * parent's id, while sub-sections come straight from the parent Section. A tap marks the row,
 * writes the choice back into the launching intent and finishes with RESULT_OK.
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
import com.pelsalio.tq.doctor.model.Section;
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
 * 选择list的子类
 */
public class SubListChooseActivity extends CWActivity {

    @ViewInject(R.id.choose_list)
    private ListView               chooseList;
    @ViewInject(R.id.action_bar)
    private CWActionBar            actionbar;

    /**
     * The launching intent, kept so it can be sent back as the result with selected_value
     * overwritten.
     */
    private Intent                 fromIntent;
    /**
     * 0 lists cities and 1 lists sections; any other value leaves the list empty, the title unset
     * and checkedItem null.
     */
    private int                    currentListType;
    private ChooseListAdapter      adapter;
    private List<ChooseListItem>   mData = new ArrayList<>();
    /**
     * Parent whose children are listed; checkedItem below is the row to highlight on open and,
     * after a tap, the item returned.
     */
    private ChooseListItem         curshowItem;
    private ChooseListItem         checkedItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_choose;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // initData2 must run first, because setTitle reads currentListType, which initData2 sets
        // from the intent.
        initData2();
        initView();
    }

    private void initView() {
        setTitle();
    }

    private void initData2() {
        fromIntent = getIntent();
        currentListType = fromIntent.getIntExtra("list_type", 0);
        adapter = new ChooseListAdapter(this);
        // The adapter starts with no rows, since mData is still empty here; rows arrive later from
        // the network reply or from the section branch.
        adapter.clear();
        adapter.addData(mData);
        chooseList.setAdapter(adapter);
        String curShowVal = fromIntent.getStringExtra("goto_value");
        String checkVal = fromIntent.getStringExtra("selected_value");
        RequestParams params = new RequestParams();
        switch (currentListType) {
            case 0:
                // list of city
                curshowItem = ConvertUtil.strToBean(curShowVal, City.class);
                checkedItem = ConvertUtil.strToBean(checkVal, City.class);
                params = new RequestParams();
                // Cities are requested for the parent's id and the list fills asynchronously in
                // onSuccess, so until the reply arrives the list shows nothing.
                params.add("area_id", ((City) curshowItem).getId());
                NetworkApi.newInstance().getCities(params, new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        System.out.println("result = " + result);
                        Gson gson = new Gson();
                        List<City> cityList = gson.fromJson(result, new TypeToken<List<City>>() {
                        }.getType());
                        // mData and the adapter are cleared and refilled together, so indexOf
                        // below searches the same rows the adapter shows.
                        mData.clear();
                        adapter.clear();
                        mData.addAll(cityList);
                        adapter.addData(mData);
                        // indexOf compares with the model's equals, so the check mark lands only
                        // if the passed-in choice equals a fetched city; with no match it yields
                        // -1.
                        adapter.setCheckIndex(mData.indexOf(checkedItem));
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        System.out.println("error = " + error.getMessage());
                        // String concatenation turns a null error message into the text "null"
                        // instead of passing null to the toast.
                        ToastUtil.showToast(getActivity(), "" + error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        ToastUtil.showToast(getActivity(), R.string.no_net);
                    }
                }, this);
                break;
            case 1:
                // list of section
                curshowItem = ConvertUtil.strToBean(curShowVal, Section.class);
                checkedItem = ConvertUtil.strToBean(checkVal, Section.class);
                // The parent Section already holds its sub-sections, so this branch fills the list
                // synchronously without any request.
                List<Section> sectionList = ((Section) curshowItem).getSubSections();
                mData.clear();
                adapter.clear();
                mData.addAll(sectionList);
                adapter.addData(mData);
                adapter.setCheckIndex(mData.indexOf(checkedItem));
                break;
            default:
                break;
        }

        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is marked and redrawn before the activity closes.
                adapter.setCheckIndex(position);
                adapter.notifyDataSetChanged();
                switch (currentListType) {
                    case 0:
                        checkedItem = (City) adapter.getItem(position);
                        break;
                    case 1:
                        checkedItem = (Section) adapter.getItem(position);
                        break;
                    default:
                        break;
                }
                // 选择后返回上一层，需要带参数
                fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                setResult(Activity.RESULT_OK, fromIntent);
                LogUtil.e("NickyTag", "sublist finish.");
                finish();
            }
        });
    }

    private void setTitle() {
        switch (currentListType) {
            case 0:
                actionbar.setTitle("城市");
                break;
            case 1:
                actionbar.setTitle("科室");
                break;
            default:
                break;
        }
    }

}
