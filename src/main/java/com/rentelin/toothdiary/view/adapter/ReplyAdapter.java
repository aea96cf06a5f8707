/*
 * Binds ReplyDetailEntity answer rows into the same item_ques_layout2 layout that questions use.
 * It hides the action label and the title block, so the author, the answer text, the counters and
 * the thumbnail remain. Tapping the row opens AnswerDetailActivity for the answer's problem and
 * the answer's own id. Tapping the more icon hands the answer id and its isCollected value to the
 * CollectListener stored by setListener.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.ReplyDetailEntity;
import com.rentelin.toothdiary.view.activity.AnswerDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;

import java.util.List;

public class ReplyAdapter extends CommonAdapter<ReplyDetailEntity> {
    public ReplyAdapter(Context context, List<ReplyDetailEntity> list) {
        super(context, R.layout.item_ques_layout2, list);
    }

    /**
     * item.userInfo, item.problem and item.contentItemList are used without null checks, so each
     * item must carry all three.
     */
    @Override
    public void convert(RecyclerViewHolder helper, ReplyDetailEntity item, int position) {
        ImageView artImg = helper.getView(R.id.user_header_img);
        ImageLoader.with(artImg)
                .load(item.userInfo.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        helper.setText(R.id.user_name_txt, item.userInfo.userNick);
        artImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.start(context, item.userInfo);
            }
        });

        // The title text is set even though rl_title is hidden further down.
        helper.setText(R.id.tv_title, item.problem.title);
        // Only the first content item's text is shown; if the list is empty the text is
        // cleared.
        if (item != null && item.contentItemList.size() > 0)
            helper.setText(R.id.tv_content, item.contentItemList.get(0).content);
        else
            helper.setText(R.id.tv_content, "");

        RelativeLayout rl_reply = helper.getView(R.id.rl_reply);
        // The action label and the title row are hidden because an answer list needs neither.
        helper.getView(R.id.tv_option).setVisibility(View.GONE);
        helper.getView(R.id.rl_title).setVisibility(View.GONE);

        // oper 2 hides the bar with the counters. Any other value shows it and fills in stars,
        // comment_count and pageView as strings.
        if (item.oper == 2) {
            rl_reply.setVisibility(View.GONE);
        } else {
            rl_reply.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_like_count, item.stars + "");
            helper.setText(R.id.tv_com_count, item.comment_count + "");
            helper.setText(R.id.tv_share_count, item.pageView + "");
        }

        ImageView userHeaderImg = helper.getView(R.id.photo_img);
        // The thumbnail is the answer's content icon, center-cropped and rounded with radius 6. An
        // empty URL hides it.
        if (item != null && !TextUtils.isEmpty(item.getContentIconImgUrl())) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getContentIconImgUrl())
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(userHeaderImg);
        } else {
            userHeaderImg.setVisibility(View.GONE);
        }

        helper.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = item != null ? item.id : 0;
                Log.e("JiaoZiVideoPlayer", "onClick: id = " + id);

                // Passes an empty first argument, the problem id and this answer's id.
                AnswerDetailActivity.start(context, "", item.problem.id, id);
            }
        });
        helper.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the current isCollected value. The adapter does not toggle
                // it, so the caller decides the new state and refreshes the row.
                if (listener != null)
                    listener.onCollectChanged(item.id, item.isCollected);
            }
        });
    }

    /**
     * The listener stays null until setListener is called. Until then, more-icon taps are ignored.
     */
    private CollectListener listener;

    public void setListener(CollectListener listener) {
        this.listener = listener;
    }

    public interface CollectListener {
        void onCollectChanged(int id, int status);
    }
}
