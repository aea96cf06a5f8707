/*
 * Binds each DoctorEntity to a row of item_doctor_layout: avatar, name, working hours, skill, up
 * to three certificate thumbnails and a foldable introduction. The fold state is kept in
 * doctor.show and the expanded-text state in doctor.showMore. Because these flags live on the
 * entity rather than on the views, a recycled row redraws to match its doctor on the next bind.
 * When the description is open, the code waits for one layout pass and then checks whether the
 * last line of the introduction is ellipsized; only then does it show the "show all" link.
 * toggleLike flips a DynamicEntity's like flag and count, then refreshes the list.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.DoctorEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;

import java.util.List;

/**
 * One row per doctor, backed by the list given to the constructor; the click handlers change flags
 * on the entities themselves.
 */
public class DoctorAdapter extends CommonAdapter<DoctorEntity> {
    private DynamicPicItemView.OnActionListener actionListener;
    private boolean expandAll = false;

    public DoctorAdapter(Context context, List<DoctorEntity> list) {
        super(context, R.layout.item_doctor_layout, list);
    }

    public void setExpandAll(boolean bol) {
        expandAll = bol;
    }

    public void setActionListener(DynamicPicItemView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final DoctorEntity doctor, final int position) {
        final TextView contentText = holder.getView(R.id.tv_content);
        final TextView moreText = holder.getView(R.id.tv_more);
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.img_head);
        ImageLoader.with(headImg)
                .load(doctor.header_url)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        holder.setText(R.id.tv_name, doctor.name);
        holder.setText(R.id.tv_time, "工作时间：" + doctor.work_time);
        holder.setText(R.id.tv_area, "擅长：" + doctor.skill);

        final ImageView arrowImage = holder.getView(R.id.iv_arrow);
        final IconFontView foldIcon = holder.getView(R.id.tv_fold);
        final LinearLayout descLayout = holder.getView(R.id.ll_desc);

        // The branch reads doctor.show before it is flipped below, so it applies the opposite of
        // the current state. For example, show false opens the description, and show then becomes
        // true.
        foldIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doctor.show) {
                    arrowImage.setImageResource(R.mipmap.arrow_up_blue);
                    foldIcon.setText(R.string.fold);
                    descLayout.setVisibility(View.VISIBLE);
                    // A global layout listener is added on each open and removes itself after its
                    // first pass.
                    contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // An ellipsis count above zero on the last line means the introduction
                            // was cut off. While showMore is true the link stays visible as "收起"
                            // even with no ellipsis, since the text is then fully shown.
                            if (doctor.showMore || contentText.getLayout().getEllipsisCount(contentText.getLineCount() - 1) > 0) {
                                moreText.setVisibility(View.VISIBLE);
                                moreText.setText(doctor.showMore ? "收起" : "显示全部");
                            } else {
                                moreText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    arrowImage.setImageResource(R.mipmap.arrow_down_black);
                    foldIcon.setText(R.string.unfold);
                    descLayout.setVisibility(View.GONE);
                }
                // The flag is flipped only after the views are updated, so the check above saw the
                // old value.
                doctor.show = !doctor.show;
            }
        });

        //证书
        if (doctor.certs.size() > 0) {
            holder.getView(R.id.rl_cert).setVisibility(View.VISIBLE);
            ImageView image1 = holder.getView(R.id.iv_cert1);
            image1.setVisibility(View.VISIBLE);
            // The image is centre-cropped first and then rounded with radius 6, so the corners are
            // cut on the cropped image.
            Glide.with(context)
                    .load(doctor.certs.get(0))
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 6)})
                    .into(image1);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager at index 0 with every certificate URL, so the user can swipe
                    // to the others; the other slots pass 1 and 2.
                    ImagePageActivity.startPagerWithUrls(context, 0, doctor.certs.toArray(new String[doctor.certs.size()]));
                }
            });
        } else {
            // With no certificates the whole certificate block is hidden; the branch above shows
            // it again for a recycled row.
            holder.getView(R.id.rl_cert).setVisibility(View.GONE);
        }

        if (doctor.certs.size() > 1) {
            ImageView image2 = holder.getView(R.id.iv_cert2);
            image2.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(doctor.certs.get(1))
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 6)})
                    .into(image2);
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePageActivity.startPagerWithUrls(context, 1, doctor.certs.toArray(new String[doctor.certs.size()]));
                }
            });
        } else {
            // Hides only this slot; the block itself stays visible when there is at least one
            // certificate.
            holder.getView(R.id.iv_cert2).setVisibility(View.GONE);
        }

        if (doctor.certs.size() > 2) {
            ImageView image3 = holder.getView(R.id.iv_cert3);
            image3.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(doctor.certs.get(2))
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, 6)})
                    .into(image3);
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePageActivity.startPagerWithUrls(context, 2, doctor.certs.toArray(new String[doctor.certs.size()]));
                }
            });
        } else {
            holder.getView(R.id.iv_cert3).setVisibility(View.GONE);
        }

        // The text is set before the layout listener below is added, so the ellipsis check
        // measures this doctor's introduction.
        holder.setText(R.id.tv_content, doctor.introduction);
        // The open or closed look is reapplied on every bind; an open row sets up the ellipsis
        // check again, because the listener added on click belongs to the old bind.
        if (doctor.show) {
            arrowImage.setImageResource(R.mipmap.arrow_up_blue);
            foldIcon.setText(R.string.fold);
            descLayout.setVisibility(View.VISIBLE);
            contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (doctor.showMore || contentText.getLayout().getEllipsisCount(contentText.getLineCount() - 1) > 0) {
                        moreText.setVisibility(View.VISIBLE);
                        moreText.setText(doctor.showMore ? "收起" : "显示全部");
                    } else {
                        moreText.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            arrowImage.setImageResource(R.mipmap.arrow_down_black);
            foldIcon.setText(R.string.unfold);
            descLayout.setVisibility(View.GONE);
        }

        // Collapsing caps the text at three lines. Expanding calls setMaxHeight with the screen
        // height, which in TextView replaces the line limit with a pixel limit. The flag is
        // flipped after the views change.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor.showMore) {
                    moreText.setText("显示全部");
                    contentText.setMaxLines(3);
                } else {
                    moreText.setText("收起");
                    contentText.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels);
                }
                doctor.showMore = !doctor.showMore;
            }
        });
    }

    /**
     * A liked value of 1 becomes 0 and the count drops by one; any other value becomes 1 and the
     * count rises. For example, liked 0 with count 7 becomes liked 1 with count 8.
     * notifyDataChanged redraws the whole list, not just this position.
     */
    public void toggleLike(int position, DynamicEntity dynamic) {
        if (dynamic.liked == 1) {
            dynamic.liked = 0;
            dynamic.countLike--;
        } else {
            dynamic.liked = 1;
            dynamic.countLike++;
        }
        notifyDataChanged();
    }
}
