/*
 * Binds AskEntity search results, which are always questions, into item_ques_layout2. Each row
 * shows the author header, the title, colour-tinted tag chips, the counters, the first image as a
 * thumbnail and up to two lines of content. Tapping the row opens ProblemDetailActivity with the
 * AskEntity. Tapping the more icon forwards the item, operation code 1 and the position to the
 * SearchOperationListener stored by setListener. There is no oper branch and no margin adjustment
 * after layout, so every row takes the same path.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;

import java.util.List;

public class SearchWendaAdapter extends CommonAdapter<AskEntity> {
    public SearchWendaAdapter(Context context, List<AskEntity> list) {
        super(context, R.layout.item_ques_layout2, list);
    }

    @Override
    public void convert(RecyclerViewHolder helper, AskEntity item, int position) {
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

        helper.setText(R.id.tv_title, item.title);

        final TextView contentTxt = helper.getView(R.id.tv_content);
        final RelativeLayout rl_operation = helper.getView(R.id.rl_operation);
        final TextView option = helper.getView(R.id.tv_option);
        ImageView userHeaderImg = helper.getView(R.id.photo_img);

        List<MarkEntity> markEntityList = item.marks;
        LinearLayout flagLayout = helper.getView(R.id.ll_flag);
        if (markEntityList != null && markEntityList.size() > 0) {
            flagLayout.setVisibility(View.VISIBLE);
            // Old chips are cleared before each bind, so a recycled row shows only this item's
            // marks.
            flagLayout.removeAllViews();
            for (int j = 0; j < markEntityList.size(); j++) {
                MarkEntity entity = markEntityList.get(j);
                final TextView textView = new TextView(context);
                textView.setBackground(context.getResources().getDrawable(R.drawable.shape_flag_corner).mutate());
                textView.setText(entity.name);
                textView.setTextSize(12);
                textView.setPadding(15, 5, 15, 5);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20-pixel bottom margin gives vertical spacing between chips. Like the other
                // values here, it is raw pixels, not dp.
                params.setMargins(10, 0, 10, 20);
                textView.setLayoutParams(params);
                // The chip text is white. The background colour comes from each mark's own color
                // below.
                textView.setTextColor(Color.parseColor("#ffffff"));
                // Casting assumes shape_flag_corner inflates to a GradientDrawable. Drawables from
                // one resource can share state, so the background is mutated above to keep this tint local.
                // entity.color must parse as a colour string or this throws.
                GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                myGrad.setColor(Color.parseColor(entity.color));
                flagLayout.addView(textView);
            }
        } else {
            flagLayout.setVisibility(View.GONE);
        }

        rl_operation.setVisibility(View.VISIBLE);
        // Sets the label that reads "posted a question".
        option.setText("发布了问题");
        // The counters come straight from the question. Concatenating with "" turns them into
        // strings, and the third slot shows page_view.
        helper.setText(R.id.tv_like_count, item.stars + "");
        helper.setText(R.id.tv_com_count, item.comment_count + "");
        helper.setText(R.id.tv_share_count, item.page_view + "");

        contentTxt.setMaxLines(2);
        // The first image becomes a thumbnail, center-cropped and rounded with radius 6. An empty
        // list hides the thumbnail.
        if (item != null && item.images.size() > 0) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.images.get(0))
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(userHeaderImg);
        } else {
            userHeaderImg.setVisibility(View.GONE);
        }

        // The content view is hidden only when there is no text and no image. With an image but no
        // text, it shows a single space, so the view still takes up one line beside the thumbnail.
        if (TextUtils.isEmpty(item.content) && item.images.size() == 0) {
            contentTxt.setVisibility(View.GONE);
        } else {
            contentTxt.setVisibility(View.VISIBLE);
            if (item != null) {
                contentTxt.setText(TextUtils.isEmpty(item.content) ? " " : item.content);
            }
        }

        helper.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the whole AskEntity, with both flags false.
                ProblemDetailActivity.start(context, item, false, false);
            }
        });
        helper.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Operation code 1 matches the code QuesAdapter uses for question rows.
                    listener.onItemOperate(item, 1, position);
                }
            }
        });
    }

    private SearchOperationListener listener;

    public void setListener(SearchOperationListener listener) {
        this.listener = listener;
    }

    public interface SearchOperationListener {
        void onItemOperate(AskEntity entity, int operation, int position);
    }
}
