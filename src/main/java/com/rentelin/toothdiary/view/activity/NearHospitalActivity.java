/*
 * Shows a paged list of nearby hospitals for one city, with a horizontal row of hospital types as
 * the list header. initContentView builds the adapter chain (hospital adapter inside a
 * header/footer wrapper inside a load-more wrapper), picks the city, and starts the first hospital
 * load and the type load. Pull-to-refresh, load-more, the search key and a city picked in
 * SelectCityActivity each reset or advance the shared PageHelper and then call loadHospitals.
 * loadHospitals posts a JSON query built from cityName, keyword, typeId and the pager, then
 * replaces or appends to hospitals, toggles the no-data view and ends the refresh animation.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.model.entity.ProductTypeEntity;
import com.rentelin.toothdiary.view.WrapContentLinearLayoutManager;
import com.rentelin.toothdiary.view.adapter.NearHospitalAdapter;
import com.rentelin.toothdiary.view.adapter.VideoTypeAdapter;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NearHospitalActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    @BindView(R.id.title_left_txt)
    TextView mTitleLeftTxt;
    @BindView(R.id.search_tip_edit)
    ClearEditText mSearchTipEdit;
    @BindView(R.id.city_search_txt)
    TextView mCitySearchTxt;
    @BindView(R.id.rv_hospital)
    RecyclerView mRvHospital;
    @BindView(R.id.tv_select_city)
    TextView mTvSelectCity;
    @BindView(R.id.rl_no)
    RelativeLayout mRlNo;
    /**
     * Private and only read in initContentView, where an empty list triggers the type load.
     */
    private List<Integer> typeIds = new ArrayList<>();

    /**
     * Empty means no keyword is sent; it is set from the search box when the search action fires.
     */
    public String keyword = "";//关键词
    /**
     * Zero means no type filter is sent, and it is also the only case in which an empty refresh
     * shows the no-data view.
     */
    public int typeId = 0;//类型

    public PageHelper pager;
    private NearHospitalAdapter hospitalAdapter;
    private List<HospitalListEntity> hospitals;

    private List<ProductTypeEntity> productTypes;//类型列表
    private VideoTypeAdapter typeAdapter;
    private RecyclerView typeRecyclerView;
    /**
     * Set by each successful response and read in onAfter to pick the footer and to enable or
     * disable load-more.
     */
    private boolean hasMore = true;//是否还有更多数据
    private NearHospitalActivity activity;
    /**
     * Null or empty makes loadHospitals send its default city instead.
     */
    private String cityName;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_near_hospital;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        mRvHospital.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        mRvHospital.setHasFixedSize(true);
        hospitals = new ArrayList<>();
        pager = new PageHelper();
        hospitalAdapter = new NearHospitalAdapter(this, hospitals);
        // Must run before the LoadMoreWrapper is built, because it creates headerAndFooterWrapper,
        // which that wrapper wraps. It also creates productTypes and typeAdapter, which
        // loadHospitalTypes uses.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        // The adapter is given the outermost wrapper, so its notifyDataChanged() calls reach the adapter
        // that the RecyclerView actually holds.
        hospitalAdapter.setLoadMoreWrapper(loadMoreWrapper);
        mRvHospital.setAdapter(loadMoreWrapper);
        // The cached location city takes priority over the profile city, and every occurrence of 市
        // is removed before the name is shown and sent.
        String cityM = PreferenceCache.getLocCity();
        if (!TextUtils.isEmpty(cityM)) {
            cityName = cityM.replaceAll("市", "");
            mCitySearchTxt.setText(cityName);
            loadHospitals();
        } else {
            // Falls back to the user's profile city when no location city is cached. This assumes
            // getUser() is non-null; with no profile city either, loadHospitals uses its default.
            String cityU = PreferenceCache.getUser().cityName;
            if (cityU != null) cityName = cityU.replaceAll("市", "");
            loadHospitals();
        }
        if (typeIds.size() == 0) loadHospitalTypes();
    }

    /**
     * Fetches the type list and rebuilds productTypes with a locally made, checked 全部 entry in
     * front of the server's items, so index 0 is the initial selection; the header row is made
     * visible only on success.
     */
    private void loadHospitalTypes() {
        OkGo.get(ApiUrls.hospitalProductTypesUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<ProductTypeEntity>>>(activity,
                        false) {
                    @Override
                    public void onSuccess(LzyResponse<List<ProductTypeEntity>> lzyResponse, Call
                            call, Response response) {
                        LogUtils.logResponse(lzyResponse);
                        if (lzyResponse.isSuccess()) {
                            List<ProductTypeEntity> data = lzyResponse.data;
                            // Clearing first keeps the list from holding the items twice if the
                            // load runs again.
                            productTypes.clear();
                            ProductTypeEntity entity = new ProductTypeEntity();
                            entity.name = "全部";
                            entity.isChecked = true;//设置为选中状态
                            productTypes.add(entity);
                            productTypes.addAll(data);
                            typeAdapter.notifyDataSetChanged();
                            typeRecyclerView.setVisibility(View.VISIBLE);
                        } else ToastUtils.show(lzyResponse.getMsg());
                    }
                });
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to the first page; the success callback then clears the old
                // items before adding the new ones.
                pager.reset();
                loadHospitals();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Switches the pager to load-more mode, so loadHospitals requests the next page and
                // appends the results.
                pager.loadMore();
                loadHospitals();
            }
        });
        mSearchTipEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs whether or not the IME action comes with a KeyEvent. A new
                // keyword starts again from the first page.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo
                        .IME_ACTION_SEARCH) {
                    // Trimming means a keyword of only spaces becomes empty, which loadHospitals
                    // treats as no keyword.
                    keyword = mSearchTipEdit.getText().toString().trim();
                    pager.reset();
                    loadHospitals();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Builds the query from the stored location, city, pager state, keyword and typeId, posts it,
     * and applies the response to hospitals through the callbacks below.
     */
    public void loadHospitals() {
        //{"lng":139.56,"lat":40.56,"city":"大连","pageIndex":1,"pageSize":10,"keyword":"","type
        // ":1}
        JSONObject obj = new JSONObject();
        try {
            obj.put("lng", PreferenceCache.getLon());
            obj.put("lat", PreferenceCache.getLat());
            if (TextUtils.isEmpty(cityName)) obj.put("city", "深圳");
            else {
                obj.put("city", cityName);
            }

            // On refresh the current index is sent. On load-more the index after it is sent, and
            // the pager advances once that page arrives.
            if (pager.isRefresh()) obj.put("pageIndex", String.valueOf(pager.getPageNo()));
            else obj.put("pageIndex", String.valueOf(pager.getPageNo() + 1));
            // The request size is ten times the pager's page size; pageIndex goes out as a string
            // while pageSize stays a number.
            obj.put("pageSize", pager.getPageSize() * 10);
            if (!TextUtils.isEmpty(keyword)) obj.put("keyword", keyword);
            // Only non-default filters are put in the body, so an empty keyword or a typeId of 0
            // leaves that key out entirely.
            if (typeId != 0) obj.put("type", typeId);
        } catch (JSONException e) {
            // A JSONException only prints the trace; the request still goes out with whatever keys
            // were put before it.
            e.printStackTrace();
        }
        Log.e("obj", "getNearHospital: obj == " + obj.toString());
        PostRequest request = OkGo.post(ApiUrls.nearHospitalListUrl);
        request.upJson(obj);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<HospitalListEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<HospitalListEntity>> lzyResponse, Call call,
                                  Response response) {
                LogUtils.logResponse(lzyResponse);
                final List<HospitalListEntity> data = lzyResponse.data;
                //如果是刷新，清空adapter的数据，重新加载数据
                if (pager.isRefresh()) {
                    hospitals.clear();
                    hospitalAdapter.notifyDataChanged();
                }
                if (data.size() > 0) {
                    hasMore = true;
                    // Example: on page 1 a load-more sends pageIndex "2"; only if that page comes
                    // back non-empty does nextPage move the pager, so an empty load-more leaves
                    // the page number at 1.
                    if (!pager.isRefresh()) pager.nextPage();
                    hospitals.addAll(data);
                    hospitalAdapter.notifyDataChanged();
                    mRvHospital.setVisibility(View.VISIBLE);
                    mRlNo.setVisibility(View.GONE);
                } else {
                    // An empty page hides the list only on a refresh with no type filter; with a
                    // type selected the list, and with it the type header, stays visible.
                    if (pager.isRefresh()&&typeId==0) {
                        mRvHospital.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                    }
                    // hasMore also turns false on an empty refresh, which disables load-more in
                    // onAfter.
                    hasMore = false;
                    ToastUtils.show("暂时没有更多数据了");
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<HospitalListEntity>> lzyResponse, @Nullable
                    Exception e) {
                // As the request's final callback, this also runs when onSuccess was not reached,
                // so the pull animation is ended either way.
                super.onAfter(lzyResponse, e);
                //刷新结束
                if (pager.isRefresh()) pullRefreshLayout.finishRefresh();
                else pullRefreshLayout.finishLoadmore();
                // An empty list gets the empty footer whatever hasMore says; a non-empty list gets
                // the finished footer only after an empty page came back.
                if (hospitals == null || hospitals.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) showLoadFinishFooter();
                }
                // Load-more stays enabled until a page comes back empty; when no response arrives,
                // hasMore keeps its previous value.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * 设置列表的头部（类型选择）和底部视图
     */
    private void initWrappers() {
        // hospitalAdapter must already exist here, since the wrapper takes it; initContentView
        // creates it just before calling this method.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(hospitalAdapter);
        //顶部布局(类型选择)
        View typeView = LayoutInflater.from(activity).inflate(R.layout.layout_video_flag, null);
        setupTypeRecycler(typeView);
        headerAndFooterWrapper.addHeaderView(typeView);
        //底部视图
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * 初始化横向的类型列表
     */
    private void setupTypeRecycler(View typeView) {
        // productTypes and typeAdapter share one list instance, so loadHospitalTypes can clear and
        // refill it in place and then only notify.
        productTypes = new ArrayList<>();
        typeAdapter = new VideoTypeAdapter(activity, productTypes);
        typeRecyclerView = typeView.findViewById(R.id.type_recycler_view);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecyclerView.setLayoutManager(layout);
        typeRecyclerView.setAdapter(typeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Hides the base activity's title bar; going back is handled by tv_back in onClick.
        setTitleBarVisibility(View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.city_search_txt, R.id.tv_select_city})
    public void onClick(View view) {
        // Both city views fall through to the same case and open SelectCityActivity with request
        // code 12.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.city_search_txt:
            case R.id.tv_select_city:
                Intent intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent, 12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 123 with data is handled, and the request code is not checked. Unlike
        // the startup path, the returned city is used as given, without removing 市, and the list
        // restarts from the first page.
        if (data != null && resultCode == 123) {
            String city = data.getStringExtra("city");
            cityName = city;
            mCitySearchTxt.setText(city);
            pager.reset();
            loadHospitals();
        }
    }
}
