/*
 * Lets the user pick a province, then a city, then an optional district from a server-backed list,
 * and returns the choice to the caller. It starts from the area stored on the user passed in by
 * start. currentLevel drives one shared list. Tapping a header text or picking an item sets the
 * level and calls loadAreas with the parent id. The response then refills areas and marks the
 * entry kept for that level as selected. The confirm action in the title bar returns the three
 * entities with RESULT_OK.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ProvinceEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.SelectAreaAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectProvinceActivity extends BaseActivity implements CommonAdapter.OnItemClickListener<ProvinceEntity> {

    @BindView(R.id.prompt_txt)
    TextView promptTxt;
    @BindView(R.id.province_txt)
    TextView provinceTxt;
    @BindView(R.id.city_txt)
    TextView cityTxt;
    @BindView(R.id.district_txt)
    TextView districtTxt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout pullRefreshLayout;

    /**
     * One adapter over the areas list is reused for all three levels; only the list contents and
     * the selected entry change.
     */
    private SelectAreaAdapter areaAdapter;

    // Level shown in the list: 0 = province, 1 = city, 2 = district
    private int currentLevel = 0;
    /**
     * Shared with the adapter by reference, so loadAreas must clear and refill this same list
     * rather than replace it.
     */
    private List<ProvinceEntity> areas;
    private UserEntitiy user;
    /**
     * The current choice per level. A null or empty id means that level is not chosen yet, which
     * the click handlers test before going deeper.
     */
    private ProvinceEntity province;
    private ProvinceEntity city;
    private ProvinceEntity district;


    /**
     * Opens the picker with request code 1. The result intent carries "province", "city" and
     * "district" extras, and "district" may be null.
     */
    public static void start(Activity activity, UserEntitiy user) {
        Intent intent = new Intent(activity, SelectProvinceActivity.class);
        intent.putExtra(UserEntitiy.class.getName(), user);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Requires the caller to pass a user extra; the id fields are turned into strings by
        // concatenation to build the initial selections.
        user = (UserEntitiy) getIntent().getSerializableExtra(UserEntitiy.class.getName());
        province = new ProvinceEntity(user.userProvince + "", user.provinceName);
        city = new ProvinceEntity(user.userCity + "", user.cityName);
        district = new ProvinceEntity(user.userDistrict + "", user.districtName);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_province;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Views must be bound before the list and refresh layout below are configured.
        ButterKnife.bind(this);
        setTitle("选择省市区");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        areas = new ArrayList<>();
        areaAdapter = new SelectAreaAdapter(this, areas);
        areaAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(areaAdapter);
        // Only pull-down refresh stays enabled; the list is never paged.
        pullRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        // The first load always fetches top-level areas (parent id "0") while currentLevel is
        // still 0.
        loadAreas("0");
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Confirm needs a province and a city with ids; the district is optional and is passed
        // through even when null.
        setRightAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (province == null || TextUtils.isEmpty(province.id)) {
                    ToastUtils.show("请选择省份");
                } else if (city == null || TextUtils.isEmpty(city.id)) {
                    ToastUtils.show("请选择城市");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    setResult(RESULT_OK, intent);
                    SelectProvinceActivity.this.finish();
                }
            }
        });
        // Going back to the province list does not clear the chosen city or district; they are
        // cleared only when a new province is picked in onItemClick.
        provinceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaAdapter.setSelectedArea(province);
                currentLevel = 0;
                loadAreas("0");
            }
        });
        cityTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A city list can only be shown under a chosen province, because the province id
                // is the parent id of the request.
                if (province == null || TextUtils.isEmpty(province.id)) {
                    ToastUtils.show("请选择省份");
                } else {
                    areaAdapter.setSelectedArea(city);
                    currentLevel = 1;
                    loadAreas(province.id);
                }
            }
        });
        districtTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The district list needs a chosen city id as its parent, so a province alone is
                // not enough here.
                if (city == null || TextUtils.isEmpty(city.id)) {
                    ToastUtils.show("请选择省市");
                } else {
                    areaAdapter.setSelectedArea(district);
                    currentLevel = 2;
                    loadAreas(city.id);
                }
            }
        });
    }

    /**
     * Advances through the levels. A pick at level 0 or 1 stores the model, clears every deeper
     * choice and its text, moves one level down and loads the children. At level 2 there is
     * nothing deeper, so it only marks the district and redraws the current list.
     */
    @Override
    public void onItemClick(View view, ProvinceEntity model, int position) {
        switch (currentLevel) {
            case 0:
                province = model;
                provinceTxt.setText(province.areaname);
                // Deeper choices are cleared because they belonged to the old parent. Confirm
                // therefore needs a new city again, and the district extra becomes null unless one
                // is picked.
                city = null;
                cityTxt.setText("");
                district = null;
                districtTxt.setText("");
                // The level is set before the request so the response marks the entry for this new
                // level. For example, after a province pick the city list opens with city, now
                // null, as the selection.
                currentLevel = 1;
                loadAreas(model.id);
                break;
            case 1:
                city = model;
                cityTxt.setText(city.areaname);
                district = null;
                districtTxt.setText("");
                currentLevel = 2;
                loadAreas(model.id);
                break;
            // Level 2 makes no request, so the adapter must be told here to redraw with the new
            // selection.
            case 2:
                district = model;
                districtTxt.setText(district.areaname);
                areaAdapter.setSelectedArea(model);
                areaAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, ProvinceEntity model, int position) {

    }

    /**
     * Fetches the children of the given parent id and shows them in place of the current list.
     * Which entry is highlighted depends on currentLevel when the response arrives, not when the
     * request was sent.
     */
    private void loadAreas(String id) {
        GetRequest request = OkGo.get(ApiUrls.fullAreaUrl);
        request.params("parentId", id);

        request.execute(new ErrorHandlingCallback<LzyResponse<List<ProvinceEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<ProvinceEntity>> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // Clearing and adding keeps the adapter's list reference valid. On a failed
                    // response the old list stays and only the server message is shown.
                    areas.clear();
                    areas.addAll(response.data);
                    // Each level maps to the entity held for it, so the tapped headers and
                    // onItemClick only need to set currentLevel first.
                    switch (currentLevel) {
                        case 0:
                            areaAdapter.setSelectedArea(province);
                            break;
                        case 1:
                            areaAdapter.setSelectedArea(city);
                            break;
                        case 2:
                            areaAdapter.setSelectedArea(district);
                            break;
                    }
                    areaAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

}
