/*
 * Lists recommended users, each with a follow toggle. convert binds the avatar, nickname and
 * signature, and sets the button's text and background from the entity's attention flag. A click
 * calls attention, which posts the opposite state to the server. Only after the server confirms
 * does it flip the flag on the same entity and redraw the list, so the button never shows a state
 * the server rejected.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.TuiJianUserEntity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关注推荐：没有关注任何人时显示的推荐用户，每行一个关注按钮
 */
public class GunzhuTuijianAdapter extends CommonAdapter<TuiJianUserEntity> {

    public GunzhuTuijianAdapter(Context context, List<TuiJianUserEntity> list) {
        // Every row is inflated from item_user_list and bound from the entity at its position.
        super(context, R.layout.item_user_list, list);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final TuiJianUserEntity user, int position) {
        ImageView headerImg = holder.getView(R.id.user_header_img);
        // If the avatar fails to load, default_user_icon is shown instead.
        Glide.with(context).load(user.userHeader).error(R.mipmap.default_user_icon).into(headerImg);
        holder.setText(R.id.user_name_txt, user.userNick);
        // A null signature becomes empty text instead of being passed to setText.
        holder.setText(R.id.user_signature_txt, user.userSignature == null ? "" : user.userSignature);
        TextView attentionView = holder.getView(R.id.tv_attention);
        // attention 为 1 表示已关注
        attentionView.setText(user.attention == 1 ? "已关注" : "关注");
        attentionView.setBackgroundResource(user.attention == 1 ? R.drawable.click_gray_border_bg : R.drawable.shape_corner_theme_4);
        // The listener captures this row's entity, so the toggle acts on the user drawn here even
        // though each bind installs a new listener.
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention(user);
            }
        });
    }

    //关注或取消关注推荐用户
    private void attention(final TuiJianUserEntity user) {
        OkGo.post(ApiUrls.attentionUserUrl)
                .params("targetUserId", user.userId)
                .params("type", user.attention == 1 ? 0 : 1)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            // Flips the same entity the request was built from. For example, 1
                            // becomes 0, and the redrawn button reads "关注" with the theme
                            // background.
                            user.attention = user.attention == 1 ? 0 : 1;
                            notifyDataChanged();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }
}
