/*
 * Shows customer-service contact details. It loads the about-us data once on creation, fills the
 * hotline, QQ group and email rows, and keeps the hotline so that tapping it opens the dialer with
 * that number.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.AboutUsEntity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 联系客服：热线电话（点击拨号）、QQ群、邮箱
 */
public class ContactUsActivity extends BaseActivity {
    private TextView telTxt;
    private TextView qqTxt;
    private TextView emailTxt;
    /**
     * Null until the about-us response arrives. It is filled from the response's serverUrl field.
     */
    private String serverTel;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ContactUsActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("联系客服");
        telTxt = (TextView) findViewById(R.id.tv_contact_tel);
        qqTxt = (TextView) findViewById(R.id.tv_contact_qq);
        emailTxt = (TextView) findViewById(R.id.tv_contact_email);
        telTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the data loads, or when no hotline came back, do nothing.
                if (!TextUtils.isEmpty(serverTel)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serverTel)));
                }
            }
        });
        loadContact();
    }

    //关于我们里的客服信息
    private void loadContact() {
        OkGo.get(ApiUrls.aboutUsUrl).execute(new ErrorHandlingCallback<LzyResponse<AboutUsEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<AboutUsEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess() && response.data != null) {
                    serverTel = response.data.serverUrl;
                    // Null fields show as an empty value after the label instead of the text
                    // "null".
                    telTxt.setText("热线电话：" + (serverTel == null ? "" : serverTel));
                    qqTxt.setText("QQ群：" + (response.data.qqGroup == null ? "" : response.data.qqGroup));
                    emailTxt.setText("邮箱：" + (response.data.email == null ? "" : response.data.email));
                } else {
                    // Covers both a failed response and a successful one with no data, showing the
                    // server's message.
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
}
