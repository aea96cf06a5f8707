/*
 * Binds ReplyEntity rows into the item_ques_layout2 layout and picks one of two layouts inside
 * convert: a posted question when oper is 2, an answer when oper is 1. Both branches fill the
 * shared author header, the counters and an optional thumbnail. Both then wire the row click to a
 * detail screen and the more-icon click to the OperationListener stored by setOperationListener,
 * using operation code 1 for questions and 2 for answers. The question branch also builds tag
 * chips and, once the text has been laid out, moves the operation bar through setViewMargins. Rows
 * whose oper is neither value get only the header and the title.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.ReplyEntity;
import com.rentelin.toothdiary.view.activity.AnswerDetailActivity;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;

import java.util.List;

public class QuesAdapter extends CommonAdapter<ReplyEntity> {
    public QuesAdapter(Context context, List<ReplyEntity> list) {
        super(context, R.layout.item_ques_layout2, list);
    }

    /**
     * item.userInfo is read without a null check, so every item must carry user info. The click
     * listeners capture this bind's item and position.
     */
    @Override
    public void convert(RecyclerViewHolder helper, ReplyEntity item, int position) {
        ImageView artImg = helper.getView(R.id.user_header_img);
        ImageLoader.with(artImg)
                .load(item.userInfo.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        helper.setText(R.id.user_name_txt, item.userInfo.userNick);
        // Tapping the avatar opens the author's user centre with the whole userInfo object.
        artImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.start(context, item.userInfo);
            }
        });
        // With no problem the title is left untouched, so the view keeps whatever text it already
        // held.
        if (item.problem != null)
            helper.setText(R.id.tv_title, item.problem.title);

        final TextView contentTxt = helper.getView(R.id.tv_content);
        final RelativeLayout rl_operation = helper.getView(R.id.rl_operation);
        final TextView option = helper.getView(R.id.tv_option);
        ImageView userHeaderImg = helper.getView(R.id.photo_img);

        // oper 2 lays the row out as a question the user posted. The oper 1 branch below lays it
        // out as an answer.
        if (item.oper == 2) {
            if (item.problem != null) {
                List<MarkEntity> markEntityList = item.problem.marks;
                LinearLayout flagLayout = helper.getView(R.id.ll_flag);
                if (markEntityList != null && markEntityList.size() > 0) {
                    flagLayout.setVisibility(View.VISIBLE);
                    // Old chips are cleared before new ones are added, so a rebound row does not
                    // pile them up. A row that showed 3 marks and is rebound to an item with 2
                    // ends with 2 chips, not 5.
                    flagLayout.removeAllViews();
                    for (int j = 0; j < markEntityList.size(); j++) {
                        MarkEntity entity = markEntityList.get(j);
                        final TextView textView = new TextView(context);
                        textView.setBackground(context.getResources().getDrawable(R.drawable.shape_input_corner_theme_4));
                        textView.setText(entity.name);
                        textView.setTextSize(12);
                        // Padding and margins here are raw pixels, not dp, so chip spacing changes
                        // with screen density.
                        textView.setPadding(15, 5, 15, 5);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 0, 10, 0);
                        textView.setLayoutParams(params);
                        textView.setTextColor(context.getResources().getColor(R.color.theme_color));
                        flagLayout.addView(textView);
                    }
                } else {
                    // An empty or null marks list hides the whole chip container.
                    flagLayout.setVisibility(View.GONE);
                }
            }

            rl_operation.setVisibility(View.VISIBLE);
            // Sets the label that reads "posted a question".
            option.setText("发布了问题");
            if (item.problem != null) {
                // Concatenating with "" turns the int counters into strings for setText. The third
                // slot shows page_view.
                helper.setText(R.id.tv_like_count, item.problem.stars + "");
                helper.setText(R.id.tv_com_count, item.problem.comment_count + "");
                helper.setText(R.id.tv_share_count, item.problem.page_view + "");
            }

            // The content is capped at two lines. The pre-draw check below relies on this cap.
            contentTxt.setMaxLines(2);
            // The thumbnail is the first problem image, center-cropped and then rounded with
            // radius 6.
            if (item.problem != null && item.problem.images.size() > 0) {
                userHeaderImg.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.problem.images.get(0))
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(userHeaderImg);
            } else {
                userHeaderImg.setVisibility(View.GONE);
            }

            // A row with no problem is laid out as one with no text; a problem needs a non-null
            // images list.
            if (item.problem == null || TextUtils.isEmpty(item.problem.content)) {
                // With no text, only the thumbnail decides the bar position. A top margin of -70
                // pulls the operation bar up beside the image, and 0 leaves it below.
                contentTxt.setVisibility(View.GONE);

                if (item.problem != null && item.problem.images.size() > 0)
                    setViewMargins(rl_operation, 34, -70, 0, 0);
                else
                    setViewMargins(rl_operation, 34, 0, 0, 0);
            } else {
                // This branch is only reached with a non-null problem, so the guard below always
                // passes.
                contentTxt.setVisibility(View.VISIBLE);
                if (item.problem != null) {
                    contentTxt.setText(TextUtils.isEmpty(item.problem.content) ? " " : item.problem.content);
                }

                // Once the text is laid out, pull the operation bar up beside the image when the content fits on one line
                final ViewTreeObserver observer = contentTxt.getViewTreeObserver();
                // The line count is only known after layout, so the margin decision waits for the
                // first pre-draw pass.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // One line of text with an image gives a top margin of -70, so the bar
                        // sits beside the thumbnail. Two lines with an image, or any text with no
                        // image, gives a margin of 0.
                        if (contentTxt.getLineCount() == 1 && item.problem.images.size() > 0)
                            setViewMargins(rl_operation, 34, -70, 0, 0);
                        else
                            setViewMargins(rl_operation, 34, 0, 0, 0);

                        // The listener removes itself so it runs once for each bind and does not
                        // keep resetting the margins on later frames.
                        contentTxt.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels this draw, so the frame is laid out again with
                        // the new margins before anything is shown.
                        return false;
                    }
                });
            }

            helper.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply id is only logged here. The detail screen receives the problem
                    // object itself.
                    final int id = item.reply != null ? item.reply.id : 0;
                    Log.e("JiaoZiVideoPlayer", "onClick: id = " + id);

                    ProblemDetailActivity.start(context, item.problem, false, false);
                }
            });
            helper.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (operationListener != null) {
                        Log.e("JiaoZiVideoPlayer", "onClick: 点击了是否收藏 == " + item.problem.isCollected);
                        // Operation code 1 tells the listener that this row is a question. The
                        // position passed is the one captured at bind time.
                        operationListener.onItemOperate(item, 1, position);
                    }
                }
            });
        } else if (item.oper == 1) {
            // The answer text is the first content item only. rl_reply is made visible only when
            // that item exists.
            if (item.reply != null && item.reply.contentItemList != null && item.reply.contentItemList.size() > 0) {
                contentTxt.setText(item.reply.contentItemList.get(0).content);

                helper.getView(R.id.rl_reply).setVisibility(View.VISIBLE);
            }

            rl_operation.setVisibility(View.VISIBLE);
            // Sets the answer label, which reads "answered".
            option.setText("回答了");
            if (item.reply != null) {
                // For answers the counters come from the reply, not from the problem.
                helper.setText(R.id.tv_like_count, item.reply.stars + "");
                helper.setText(R.id.tv_com_count, item.reply.comment_count + "");
                helper.setText(R.id.tv_share_count, item.reply.page_view + "");
            }

            contentTxt.setMaxLines(2);

            helper.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int id = item.reply != null ? item.reply.id : 0;
                    Log.e("JiaoZiVideoPlayer", "onClick: id = " + id);

                    // Passes an empty first argument, the problem id and the reply id, which is 0
                    // when there is no reply.
                    AnswerDetailActivity.start(context, "", item.problem.id, id);
                }
            });

            helper.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Operation code 2 tells the listener that this row is an answer.
                    if (operationListener != null)
                        operationListener.onItemOperate(item, 2, position);
                }
            });

            // The answer thumbnail comes from the reply's content icon URL and uses the same crop
            // and rounding as questions. An empty URL hides the image.
            if (item.reply != null && !TextUtils.isEmpty(item.reply.getContentIconImgUrl())) {
                userHeaderImg.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.reply.getContentIconImgUrl())
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(userHeaderImg);
            } else {
                userHeaderImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener stays null until setOperationListener is called. Until then, more-icon taps do
     * nothing.
     */
    private OperationListener operationListener;

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * In this adapter, operation is 1 for question rows and 2 for answer rows.
     */
    public interface OperationListener {
        void onItemOperate(ReplyEntity entity, int operation, int position);
    }

    /**
     * Margins are in pixels, and all four are overwritten. The change applies only when the view's
     * params support margins; otherwise the call does nothing. requestLayout is needed because
     * editing the params object in place does not trigger a new layout by itself.
     */
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
