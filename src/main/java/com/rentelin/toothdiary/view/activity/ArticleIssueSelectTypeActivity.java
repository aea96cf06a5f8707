/*
 * Lets the user pick one or more article types from a list loaded from the server, and sends the
 * choice back as an IdSetHolder event. The ids chosen earlier arrive as a serializable extra and
 * are given to the adapter to preselect. When the screen closes through onBackPressed, which the
 * Done action also calls, the adapter's set is posted on EventBus. The type list is fetched at
 * view init and again on each pull-to-refresh.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.IdSetHolder;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.ArticleTypeEntity;
import com.rentelin.toothdiary.view.adapter.ArticleIssueSelectTypeAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ArticleIssueSelectTypeActivity extends BaseActivity {

    /**
     * The set travels as a Serializable extra, and LinkedHashSet keeps the order in which the ids
     * were chosen.
     */
    public static void start(Context context, LinkedHashSet<Integer> selectTypeIds) {
        Intent intent = new Intent(context, ArticleIssueSelectTypeActivity.class);
        intent.putExtra("selectTypeIds", selectTypeIds);
        context.startActivity(intent);
    }

    LinkedHashSet<Integer> selectedIds;

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Casts the extra back to the set type. A missing extra gives null, which is replaced
        // below by an empty set so the adapter always receives a set.
        selectedIds = (LinkedHashSet<Integer>) getIntent().getSerializableExtra("selectTypeIds");
        if (selectedIds == null) {
            selectedIds = new LinkedHashSet<>();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_issue_select_type;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    ArticleIssueSelectTypeAdapter typeAdapter;
    List<ArticleTypeEntity> typeList;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("选择牙记类型");
        setRightAction("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is accepted only with at least one selected id. An empty set shows a toast
                // and keeps the screen open.
                if (typeAdapter.getSelectedTypeIds() != null && typeAdapter.getSelectedTypeIds().size() > 0) {
                    onBackPressed();
                } else {
                    ToastUtils.show("请至少选择一个类型");
                }
            }
        });
        // Views are bound here, before recyclerView and pullRefreshLayout are first used a few
        // lines down.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        typeList = new ArrayList<>();
        typeAdapter = new ArticleIssueSelectTypeAdapter(this, typeList);
        typeAdapter.setSelectedTypeIds(selectedIds);
        recyclerView.setAdapter(typeAdapter);
        // Automatic load-more is off, so only the pull-down refresh listener set in onDataInit
        // reloads the list.
        pullRefreshLayout.setEnableAutoLoadmore(false);
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        loadTypeList();
    }

    @Override
    public void onDataInit() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadTypeList();
            }
        });
    }

    private void loadTypeList() {
        OkGo.get(ApiUrls.toothTypeListUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<ArticleTypeEntity>>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<ArticleTypeEntity>> listLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(listLzyResponse);
                        if (listLzyResponse.isSuccess()) {
                            List<ArticleTypeEntity> tempList = listLzyResponse.data;
                            // The list is cleared and refilled in place, so the same list object
                            // passed to the adapter's constructor is the one that changes.
                            typeList.clear();
                            typeList.addAll(tempList);
                            typeAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show(listLzyResponse.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(LzyResponse<List<ArticleTypeEntity>> listLzyResponse, Exception e) {
                        super.onAfter(listLzyResponse, e);
                        pullRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        IdSetHolder holder = new IdSetHolder(typeAdapter.getSelectedTypeIds());
        EventBus.getDefault().post(holder);
        finish();
    }
}
