/*
 * Lets the user pick a hospital inside a city and returns it as JSON to the screen that opened it.
 * The preselected hospital comes in as JSON under "selected_value" and sets the starting city;
 * hospitals for that city's id are then fetched and the preselected one is checked. Tapping the
 * location row opens ListChooseActivity with list type 0, and its OK result replaces the city and
 * reloads the list. Tapping a hospital writes it back into the launching intent and finishes.
 * checkedCity drives every query, and checkedItem decides which row is checked.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ChooseListAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.pelsalio.tq.doctor.model.City;
import com.pelsalio.tq.doctor.model.Hospital;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
public class HospitalChooseActivity  extends CWActivity {
    @ViewInject(R.id.action_bar) private CWActionBar actionbar;
    @ViewInject(R.id.lin_location) private LinearLayout linPos;
    @ViewInject(R.id.tv_position) private TextView tvPosition;
    @ViewInject(R.id.choose_list) private ListView chooseList;
    private ChooseListAdapter adapter;
    private Intent fromIntent;
    /**
     * Backing list that is copied into the adapter; it is emptied and refilled on each successful
     * fetch.
     */
    private List<ChooseListItem> mData = new ArrayList<>();
    /**
     * The preselected or tapped hospital. It is found in new lists through indexOf, so the check
     * mark depends on Hospital's equals.
     */
    private ChooseListItem checkedItem;
    /**
     * City whose id is sent as area_id; set in initData2 and replaced by the location chooser's
     * result.
     */
    private City checkedCity;
    /**
     * Matched in onActivityResult so that only the location chooser's result changes the city.
     */
    private static final int request_code_choose_location = 0x01;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital_choose;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initData2();
        initView();
    }


    /**
     * 初始化UI
     */
    private void initView() {
        actionbar.setTitle("医院");
        linPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen city becomes the preselected value, and list type 0 opens the province
                // list.
                Intent intent = new Intent(HospitalChooseActivity.this, ListChooseActivity.class);
                intent.putExtra("selected_value", new Gson().toJson(checkedCity));
                intent.putExtra("list_type", 0);
                startActivityForResult(intent, request_code_choose_location);
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData2() {
        fromIntent = getIntent();
        String checkVal = fromIntent.getStringExtra("selected_value");
        checkedItem =  ConvertUtil.strToBean(checkVal, Hospital.class);
        adapter = new ChooseListAdapter(this);
        adapter.clear();
        adapter.addData(mData);
        chooseList.setAdapter(adapter);
        Hospital cHos = (Hospital)checkedItem;
        // With no incoming hospital, or one whose city id is 0, a fixed default city is used and
        // the label keeps its layout text. Otherwise the city is rebuilt from the hospital's
        // province and city ids, and its name is shown.
        if(cHos == null || cHos.getCityId()==0){
            checkedCity = new City(1,39);
        }else {
            checkedCity = new City(cHos.getProvinceId(), cHos.getCityId());
            tvPosition.setText(cHos.getCityName());
        }
        // Loads hospitals right away for the city just chosen.
        getHospitals();

        chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckIndex(position);
                adapter.notifyDataSetChanged();
                checkedItem = (Hospital) adapter.getItem(position);
                ((Hospital) checkedItem).setCityName(tvPosition.getText().toString());
                // The result travels in the same Intent that started this screen, under the same
                // key it arrived with.
                fromIntent.putExtra("selected_value", new Gson().toJson(checkedItem));
                setResult(Activity.RESULT_OK, fromIntent);
                HospitalChooseActivity.this.finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes the city; a cancelled location pick keeps the
        // current city and list.
        if(requestCode == request_code_choose_location
                && resultCode == Activity.RESULT_OK
                && data != null){
            String checkVal = data.getStringExtra("selected_value");
            checkedCity = ConvertUtil.strToBean(checkVal, City.class);
            tvPosition.setText(checkedCity.getName());
            // Refetches so the list matches the newly chosen city.
            getHospitals();
        }
    }


    private void getHospitals() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.add("area_id", checkedCity.getId());
        NetworkApi.newInstance().getHospitals(params,new CallBack() {
            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                System.out.println("result = " + result);
                List<Hospital> hospitalList = new Gson().fromJson(result, new TypeToken<List<Hospital>>() {
                }.getType());
                // Both the backing list and the adapter are cleared before refilling, so a reload
                // after a city change replaces the rows instead of appending to them.
                mData.clear();
                adapter.clear();
                mData.addAll(hospitalList);
                adapter.addData(mData);
                // If the preselected hospital is not in this city's list, indexOf gives -1 and
                // that value is passed as the check index.
                adapter.setCheckIndex(mData.indexOf(checkedItem));
            }

            @Override
            protected void onError(VolleyError error) {
                hideLoadDialog();
                // String concatenation turns a null message into the text "null" instead of
                // passing null.
                ToastUtil.showToast(getActivity(), "" + error.getMessage());
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                ToastUtil.showToast(getActivity(), R.string.no_net);
            }
        }, this);
    }

}
