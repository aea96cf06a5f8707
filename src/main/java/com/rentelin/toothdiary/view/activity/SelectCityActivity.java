/*
 * City picker that loads the list of cities from the server into a three-column grid. When a city
 * is tapped, it returns the city's name to the caller and closes. start opens it for a result with
 * request code 123, and the choice comes back with result code 123 and a "city" extra.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.CityEntity;
import com.rentelin.toothdiary.view.adapter.CityAdapter;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectCityActivity extends BaseActivity {

    @BindView(R.id.rv_city)
    RecyclerView mRvCity;

    private List<CityEntity> cityList;
    private CityAdapter cityAdapter;

    /**
     * Takes an Activity rather than a Context because it calls startActivityForResult; the caller
     * receives the choice in its onActivityResult.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        activity.startActivityForResult(intent, 123);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("选择城市");
        mRvCity.setHasFixedSize(true);
        mRvCity.setLayoutManager(new GridLayoutManager(this, 3));
        // All four offsets are zero, so the cells sit edge to edge with no spacing added.
        mRvCity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        });
        cityList = new ArrayList<>();
        cityAdapter = new CityAdapter(this, cityList);
        // headerAndFooterWrapper and loadMoreWrapper are inherited fields; the RecyclerView gets
        // the outermost wrapper, which wraps cityAdapter.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(cityAdapter);
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        cityAdapter.setLoadMoreWrapper(loadMoreWrapper);
        mRvCity.setAdapter(loadMoreWrapper);
        loadCities();
    }

    /**
     * Appends the server's cities to cityList, which the adapter shares, then refreshes. It runs
     * once, from initContentView, so the list starts out empty.
     */
    private void loadCities() {
        OkGo.get(ApiUrls.hospitalCitysUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<CityEntity>>>(this,true) {
                    @Override
                    public void onSuccess(LzyResponse<List<CityEntity>> response, Call call, Response okResponse) {
                        LogUtils.logResponse(response);
                        List<CityEntity> data = response.data;
                        cityList.addAll(data);
                        cityAdapter.notifyDataChanged();
                    }
                });
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        cityAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String city) {
                Intent intent = new Intent();
                intent.putExtra("city",city);
                // The result code is 123 rather than RESULT_OK, so callers must compare against
                // 123 to read the "city" extra.
                setResult(123,intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
