/*
 * Lets the user pick one or more of four topics, saves the choice to the server and moves on to
 * the next screen. Each panel click flips that panel's checked flag, swaps its background between
 * the selected shape and the white shape, and adds or removes its id ("1" to "4") in selectedIds.
 * The confirm button joins the ids with "|" into one JSON field and posts it. On success it marks
 * the cached user as having topics and opens the next screen. selectedIds is created in
 * initContentView and must exist before any click arrives.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusActivity extends BaseActivity {

    /**
     * The four panels stand for topics with ids "1" to "4"; the generated binder fills these
     * fields.
     */
    @BindView(R.id.ll1)
    LinearLayout mLl1;
    @BindView(R.id.ll2)
    LinearLayout mLl2;
    @BindView(R.id.ll3)
    LinearLayout mLl3;
    @BindView(R.id.ll4)
    LinearLayout mLl4;
    @BindView(R.id.sure_btn)
    Button mSureBtn;

    /**
     * Each flag mirrors its panel, so it is true exactly when that panel's id is in selectedIds.
     */
    boolean checked1 = false;
    boolean checked2 = false;
    boolean checked3 = false;
    boolean checked4 = false;

    private ImmersionBar immersionBar4;
    /**
     * Holds ids in the order they were picked; the flags gate each add, so no id appears twice.
     */
    private ArrayList<String> selectedIds;
    private String selectedIdsText = "";


    /**
     * Finishes the calling activity, so pressing back from here does not return to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FocusActivity.class));
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_focus;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        immersionBar4 = ImmersionBar.with(this);
        // Dark status bar text; the bar is released in onDestroy.
        immersionBar4.statusBarDarkFont(true).init();
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        selectedIds = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar4 != null) {
            immersionBar4.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @RequiresApi(api = 16)
    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.sure_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each panel case toggles its own state. Selecting appends the id. Deselecting removes
            // it by value, so the other ids keep their order.
            case R.id.ll1:
                if (checked1) {
                    checked1 = false;
                    mLl1.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white));
                    selectedIds.remove("1");
                } else {
                    checked1 = true;
                    mLl1.setBackground(getResources().getDrawable(R.drawable.shape_check_corner));
                    selectedIds.add("1");
                }
                break;
            case R.id.ll2:
                if (checked2) {
                    checked2 = false;
                    mLl2.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white));
                    selectedIds.remove("2");
                } else {
                    checked2 = true;
                    mLl2.setBackground(getResources().getDrawable(R.drawable.shape_check_corner));
                    selectedIds.add("2");
                }
                break;
            case R.id.ll3:
                if (checked3) {
                    checked3 = false;
                    mLl3.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white));
                    selectedIds.remove("3");
                } else {
                    checked3 = true;
                    mLl3.setBackground(getResources().getDrawable(R.drawable.shape_check_corner));
                    selectedIds.add("3");
                }
                break;
            case R.id.ll4:
                if (checked4) {
                    checked4 = false;
                    mLl4.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white));
                    selectedIds.remove("4");
                } else {
                    checked4 = true;
                    mLl4.setBackground(getResources().getDrawable(R.drawable.shape_check_corner));
                    selectedIds.add("4");
                }
                break;

            case R.id.sure_btn:

                // With nothing selected, confirm only shows a toast asking for at least one topic
                // and sends no request.
                if (selectedIds.size() == 0) {
                    ToastUtils.show("请选择一个或多个关注问题");
                } else {

                    // Reset first, so a second tap on confirm does not append to the previous
                    // result.
                    selectedIdsText = "";
                    for (int i = 0; i < selectedIds.size(); i++) {
                        selectedIdsText += selectedIds.get(i) + "|";
                    }
                    // Drops the trailing separator. For picks "3" then "1" the loop builds "3|1|"
                    // and this leaves "3|1". The list is non-empty here, so the string always has
                    // a separator to cut.
                    selectedIdsText = selectedIdsText.substring(0, selectedIdsText.length() - 1);
                    Log.e("1233", "onClick: ids = " + selectedIdsText);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("ids", selectedIdsText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((PostRequest) OkGo.post(ApiUrls.saveToothTopicUserUrl)
                            .upJson(jsonObject))
                            .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                                // Runs when the server answers. If the response reports failure,
                                // the server's message is shown and the screen stays open so the
                                // user can try again.
                                @Override
                                public void onSuccess(LzyResponse<Object> entity, Call call, Response response) {
                                    LogUtils.logResponse(entity);
                                    if (entity.isSuccess()) {

                                        // The cached user is updated and saved so that other code
                                        // reading the cache sees the topics as chosen.
                                        UserEntitiy user = PreferenceCache.getUser();
                                        user.hasTopic = true;
                                        PreferenceCache.saveUser(user);

                                        // The next screen depends only on topic "1": with it,
                                        // ToothStateActivity opens, and with any selection that
                                        // lacks it, MainActivity opens.
                                        if (checked1){
                                            ToothStateActivity.start(FocusActivity.this);
                                        }else{
                                            MainActivity.start(FocusActivity.this);
                                        }
                                    } else {
                                        ToastUtils.show(entity.getMsg());
                                    }
                                }

                                // All error handling is left to ErrorHandlingCallback.
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                }
                            });


                }

                break;
        }
    }
}
