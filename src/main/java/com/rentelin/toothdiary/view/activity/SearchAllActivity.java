/*
 * Search screen with a header of hot keywords fetched from the server, shown above the locally
 * stored search history; it swaps to a results fragment when a search runs. Searches start from
 * the Enter key, a hot keyword tap or a history tap, and all of them end in performSearch.
 * performSearch stores the keyword, switches visibility and loads results. Clearing or emptying
 * the text field switches back to the history list and reloads it from PreferenceCache.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.ActivityUtils;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.SearchAllEntity;
import com.rentelin.toothdiary.view.adapter.SearchRecordAdapter;
import com.rentelin.toothdiary.view.fragment.SearchFragement;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.rentelin.toothdiary.view.widget.flowlayout.FlowLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchAllActivity extends BaseActivity implements SearchRecordAdapter.RecordListener
{

    @BindView(R.id.search_tip_edit)
    ClearEditText searchTipEdit;
    @BindView(R.id.cancel_search_txt)
    TextView cancelSearchTxt;
    @BindView(R.id.search_record_view)
    RecyclerView searchRecordView;
    @BindView(R.id.article_list_layout)
    FrameLayout articleListLayout;
    private SearchFragement searchFragment;
    private String[] hotKeywords = new String[]{"牙套日记", "正颌手术", "术后", "带牙套是怎样的体验", "记录", "拔牙", "口腔异味", "智齿", "蛀牙"};
    private SearchRecordAdapter recordAdapter;
    /**
     * The same list instance the adapter displays, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<String> historyList;
    /**
     * Adapter chain: recordAdapter sits inside this header/footer wrapper, which sits inside the
     * load-more wrapper given to the RecyclerView.
     */
    private HeaderAndFooterWrapper headerAndFooterWrapper3;
    private LoadMoreWrapper loadMoreWrapper3;
    /**
     * Header inflated once in initWrappers, holding the hot keyword flow layout and the clear-all
     * button; it is attached to the list only after the hot keywords load.
     */
    private View headerView;
    private FlowLayout hotFlowLayout;
    private String currentKeyword;
    /**
     * This activity, used as the context inside anonymous callbacks.
     */
    private SearchAllActivity activity;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_search;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        searchRecordView.setLayoutManager(new LinearLayoutManager(this));
        searchRecordView.setHasFixedSize(true);
        historyList = new ArrayList<>();
        recordAdapter = new SearchRecordAdapter(this, historyList);
        recordAdapter.setListener(this);
        // initWrappers must run first, because the load-more wrapper built next wraps the
        // headerAndFooterWrapper3 created there.
        initWrappers();
        loadMoreWrapper3 = new LoadMoreWrapper(headerAndFooterWrapper3);
        recordAdapter.setLoadMoreWrapper(loadMoreWrapper3);
        searchRecordView.setAdapter(loadMoreWrapper3);
        setTitleBarVisibility(View.GONE);
        loadHotKeywords();
    }

    /**
     * Adds one clickable view per returned keyword to the header's flow layout, then attaches the
     * header and loads the history. If the response is not successful, neither the header nor the
     * history appears until the search text is cleared.
     */
    private void loadHotKeywords() {
        OkGo.get(ApiUrls.keywordListUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<String>>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<List<String>> response, Call call, Response okResponse) {
                        LogUtils.logResponse(response);
                        if (response.success) {
                            final List<String> data = response.data;
                            for (int i = 0; i < data.size(); i++) {
                                final View view = LayoutInflater.from(activity).inflate(R.layout.item_hot_keyword, null);
                                final TextView hotKeywordTxt = (TextView) view.findViewById(R.id.hot_keyword_txt);
                                hotKeywordTxt.setText(data.get(i));
                                // Each listener reads its own TextView, so the tapped keyword is
                                // the one searched; the cursor is moved to the end of the
                                // filled-in text.
                                hotKeywordTxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String keyword = hotKeywordTxt.getText().toString();
                                        searchTipEdit.setText(keyword);
                                        searchTipEdit.setSelection(keyword.length());
                                        performSearch(keyword);
                                    }
                                });
                                hotFlowLayout.addView(view);
                            }
                            // The header is added in this success path only, and this request runs
                            // only from initContentView.
                            headerAndFooterWrapper3.addHeaderView(headerView);
                            reloadSearchHistory();
                        }
                    }
                });

    }

    private void initWrappers() {
        headerAndFooterWrapper3 = new HeaderAndFooterWrapper(recordAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_article_search_header, null);
        hotFlowLayout = (FlowLayout) headerView.findViewById(R.id.hot_flow_layout);
        ImageView clearAll = (ImageView) headerView.findViewById(R.id.iv_clear_all);
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });
    }

    /**
     * Asks for confirmation, then empties both the shown list and the stored keywords; cancel only
     * dismisses the dialog.
     */
    private void confirmClearHistory() {
        CommonDialog.create(this).hideTitle()
                .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                historyList.clear();
                PreferenceCache.clearSearchKeywords();
                recordAdapter.notifyDataChanged();
                dialog.dismiss();
            }
        })
                .setContent(R.string.prompt_delete_search_record).build(false, true).show();
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
    }

    /**
     * Replaces the shown history with the keywords now stored in PreferenceCache, so searches made
     * since the last reload appear.
     */
    private void reloadSearchHistory() {
        historyList.clear();
        historyList.addAll(PreferenceCache.getSearchKeywords());
        recordAdapter.notifyDataChanged();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The clear button hides the results and shows the history list again.
        searchTipEdit.setOnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRecordView.setVisibility(View.VISIBLE);
                articleListLayout.setVisibility(View.GONE);
                //还原原始字段
                reloadSearchHistory();
            }
        });
        searchTipEdit.setOnKeyListener(keyListener);
        searchTipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit but acts only once the field is empty: results are hidden,
                // the keyboard closes and the history reloads, now including keywords from earlier
                // searches.
                if (TextUtils.isEmpty(searchTipEdit.getText().toString())) {
                    searchRecordView.setVisibility(View.VISIBLE);
                    articleListLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardForView(searchTipEdit);
                    //还原原始字段
                    reloadSearchHistory();
                }
            }
        });

        cancelSearchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Searches when Enter is released. Input that is only whitespace is wiped and a prompt is
     * shown, and wiping the text also triggers the empty-text handling in the watcher above.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (searchTipEdit != null && !TextUtils.isEmpty(searchTipEdit.getText())
                        && !TextUtils.isEmpty(searchTipEdit.getText().toString().trim())) {
                    String keyword = searchTipEdit.getText().toString();
                    performSearch(keyword);
                    // Returning true consumes the key, so the field does not handle Enter itself
                    // as well.
                    return true;
                } else {
                    searchTipEdit.setText("");
                    ToastUtils.show("请输入搜索内容");
                    return false;
                }
            } else {
                return false;
            }
        }
    };


    /**
     * Stores the keyword in history before the request, so it is saved even if the search fails.
     * The result area is shown at once and its fragment is replaced when the data arrives.
     */
    private void performSearch(final String keyword) {
        hideKeyboard();
        PreferenceCache.addSearchKeyword(keyword);
        searchRecordView.setVisibility(View.GONE);
        articleListLayout.setVisibility(View.VISIBLE);
        GetRequest request = OkGo.get(ApiUrls.searchAllUrl);
        request.params("keyword", keyword);
        request.execute(new ErrorHandlingCallback<LzyResponse<SearchAllEntity>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<SearchAllEntity> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                SearchAllEntity data = response.data;
                // The screen may have been left or closed while the search ran.
                if (!ActivityUtils.isAlive(SearchAllActivity.this)) return;
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws when
                // the response arrives after the activity's state was saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.article_list_layout, SearchFragement.newInstance(data,keyword)).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onRecordClick(String keyword) {
        searchTipEdit.setText(keyword);
        searchTipEdit.setSelection(keyword.length());
        performSearch(keyword);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboardForView(searchTipEdit);
    }
}
