/*
 * Shows the search results held in a SearchAllEntity as four sections: articles, videos, problem
 * entries and dynamics. The entity comes only from the arguments set by newInstance, and initViews
 * builds one adapter per list from it; nothing is loaded here. Sections whose list is empty are
 * hidden. Each "more" label switches SearchFragement.instance to tab 1, 2, 3 or 4.
 */
package com.rentelin.toothdiary.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.only.core.base.fragment.BaseFragment;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.SearchAllEntity;
import com.rentelin.toothdiary.view.adapter.CommunityAdapter;
import com.rentelin.toothdiary.view.adapter.EatAdapter;
import com.rentelin.toothdiary.view.adapter.KepuAdapter;
import com.rentelin.toothdiary.view.adapter.SearchWendaAdapter;

public class SearchAllFragment extends BaseFragment {
    @BindView(R.id.rv_article)
    RecyclerView mRvArticle;
    @BindView(R.id.ll_article)
    LinearLayout mLlArticle;
    @BindView(R.id.rv_video)
    RecyclerView mRvVideo;
    @BindView(R.id.ll_video)
    LinearLayout mLlVideo;

    KepuAdapter kepuAdapter;
    EatAdapter eatAdapter;

    @BindView(R.id.rv_wenda)
    RecyclerView mRvWenda;
    @BindView(R.id.ll_wenda)
    LinearLayout mLlWenda;
    @BindView(R.id.rv_dynamic)
    RecyclerView mRvDynamic;
    @BindView(R.id.ll_dynamic)
    LinearLayout mLlDynamic;
    @BindView(R.id.tv_more_article)
    TextView tv_more_article;
    @BindView(R.id.tv_more_video)
    TextView tv_more_video;
    @BindView(R.id.tv_more_wenda)
    TextView tv_more_wenda;
    @BindView(R.id.tv_more_dynamic)
    TextView tv_more_dynamic;
    @BindView(R.id.tv_line)
    TextView tv_line;
    /**
     * Holds the Unbinder returned by the bind in initViews.
     */
    private Unbinder unbinder;

    /**
     * Kept in the arguments, so each instance has its own results and keeps them when recreated.
     */
    private SearchAllEntity entity;

    /**
     * The entity is stored under "entity" and read back in initViews.
     */
    public static SearchAllFragment newInstance(SearchAllEntity mDes) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", mDes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_search_all;
    }

    @Override
    public void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The arguments must hold the entity, and all four of its lists must be non-null, since
        // the adapters and size checks below use them directly.
        entity = (SearchAllEntity) getArguments().getSerializable("entity");
        // With nested scrolling off, none of the four lists sends nested scroll events to a
        // scrolling parent.
        mRvArticle.setNestedScrollingEnabled(false);
        mRvVideo.setNestedScrollingEnabled(false);
        mRvWenda.setNestedScrollingEnabled(false);
        mRvDynamic.setNestedScrollingEnabled(false);
        mRvArticle.setLayoutManager(new LinearLayoutManager(activity));
        mRvVideo.setLayoutManager(new LinearLayoutManager(activity));
        mRvWenda.setLayoutManager(new LinearLayoutManager(activity));
        mRvDynamic.setLayoutManager(new LinearLayoutManager(activity));

        // This replaces the manager set above for mRvVideo; since it reports that it cannot scroll
        // vertically, the list never scrolls by itself.
        mRvVideo.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRvVideo.setHasFixedSize(true);
        mRvDynamic.setHasFixedSize(true);
        // The dynamics list becomes a two-column grid, replacing the linear manager set above.
        mRvDynamic.setLayoutManager(new GridLayoutManager(activity, 2));
        mRvDynamic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = 0;
                // Even positions sit in the left column and get 10dp outside and 4dp inside; odd
                // positions mirror that. So position 3 gets left 4dp and right 10dp.
                switch (parent.getChildLayoutPosition(view) % 2) {
                    case 0:
                        outRect.left = dpToPx(10);
                        outRect.right = dpToPx(4);
                        break;
                    case 1:
                        outRect.left = dpToPx(4);
                        outRect.right = dpToPx(10);
                        break;
                }
            }
        });
        mRvArticle.setAdapter(new KepuAdapter(getContext(), entity.articleList));
        mRvVideo.setAdapter(new EatAdapter(getContext(), entity.videoList));
        mRvWenda.setAdapter(new SearchWendaAdapter(getContext(), entity.problem));
        mRvDynamic.setAdapter(new CommunityAdapter(getContext(), entity.dynamicList));
        // Each empty list hides its whole section.
        if(entity.articleList.size()==0) {
            mLlArticle.setVisibility(View.GONE);
        }
        if(entity.videoList.size()==0) {
            mLlVideo.setVisibility(View.GONE);
        }
        if(entity.problem.size()==0) {
            mLlWenda.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.GONE);
        }
        if(entity.dynamicList.size()==0) {
            mLlDynamic.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }
        // The clicks go through the static SearchFragement.instance, which must be set when a
        // label is tapped. Tabs 1 to 4 follow the order articles, videos, problem entries,
        // dynamics.
        tv_more_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragement.instance.selectTab(1);
            }
        });
        tv_more_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragement.instance.selectTab(2);
            }
        });
        tv_more_wenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragement.instance.selectTab(3);
            }
        });
        tv_more_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragement.instance.selectTab(4);
            }
        });
    }

    /**
     * Scales by screen density and truncates: 10dp at density 1.5 gives 15px, and 3dp gives 4px
     * rather than 4.5.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views on the root that BaseFragment's onCreateView returns; initViews binds
        // again and keeps that Unbinder.
        ButterKnife.bind(this, view);
        return view;
    }
}
