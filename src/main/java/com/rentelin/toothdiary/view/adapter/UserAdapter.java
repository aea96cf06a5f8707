/*
 * Binds each user in a recycler list to a row with avatar, name, signature and a follow button. A
 * tap on the row opens that user's center screen. A tap on the follow button only reports the user
 * id and current attention value to the registered listener; changing the state and redrawing the
 * row are left to that listener.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

import java.util.List;

public class UserAdapter extends CommonAdapter<UserEntitiy> {
    private OnAttentionClickListener listener;

    public void setListener(OnAttentionClickListener listener) {
        this.listener = listener;
    }

    public UserAdapter(Context context, List<UserEntitiy> mDatas) {
        super(context, R.layout.item_user_list, mDatas);
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, final UserEntitiy entity, int position) {
        View headerImg =  viewHolder.getView(R.id.user_header_img);
        // The default user icon is shown as a placeholder while the avatar loads.
        ImageLoader.with((CircleImageView) headerImg).load(entity.userHeader).placeholder(R.mipmap.default_user_icon).show();
        viewHolder.setText(R.id.user_name_txt, entity.getUserName());
        viewHolder.setText(R.id.user_signature_txt, entity.getUserSignature());
        final TextView attentionView = (TextView) viewHolder.getView(R.id.tv_attention);
        // attention 0 means not followed and shows the follow label on the theme background; any
        // other value shows the followed label with a gray border.
        attentionView.setText(entity.attention == 0 ? "关注" : "已关注");
        attentionView.setBackgroundResource(entity.attention == 0 ? R.drawable.shape_corner_theme_4 : R.drawable.click_gray_border_bg);
        viewHolder.getView(R.id.user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, entity);
            }
        });
        // A new listener is set on every bind, so a recycled row always reports the entity it
        // currently shows.
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attention value is the one captured at bind time; the row shows a new value
                // only after its data changes and it is bound again.
                if (listener != null) listener.onAttentionClick(entity.userId, entity.attention);
            }
        });

    }

    public interface OnAttentionClickListener {
        void onAttentionClick(int userId, int attention);
    }
}
