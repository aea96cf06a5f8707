/*
 * Binds feed posts (DynamicEntity) into item_dynamic rows. Each row shows the author's avatar,
 * name and time, text capped at five lines, and a picture and product block handled by
 * DynamicPicItemView. Posts with a product show a star score; other posts show a more icon
 * instead. Tapping the row opens the detail screen and tapping the avatar opens the author's page.
 * The more icon opens an action sheet with a single entry: delete for the post's owner, report for
 * anyone else. Delete asks for confirmation, posts to the delete endpoint and, on success,
 * broadcasts refresh events and removes the row.
 */
package com.rentelin.toothdiary.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.CommodityDetailActivity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.FeedbackActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.fragment.CommunityListFragment;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.ratingbar.RatingBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DynamicAdapter extends CommonAdapter<DynamicEntity> {
    /**
     * Defaults to true. The three-argument constructor can turn it off, and then product info is
     * not set even when a post carries a product.
     */
    private boolean showProduct = true;
    /**
     * Used only as the context for opening the feedback screen, so setActivity must be called
     * before a user picks report.
     */
    private Activity activity;
    //是否启用删除和转发按钮
    private boolean shareAndDeleteStatus = false;
    private DynamicPicItemView.OnActionListener actionListener;

    public DynamicAdapter(Context context, List<DynamicEntity> dataSource) {
        super(context, R.layout.item_dynamic, dataSource);
    }

    public DynamicAdapter(Context context, List<DynamicEntity> dataSource, boolean showProduct) {
        super(context, R.layout.item_dynamic, dataSource);
        this.showProduct = showProduct;
    }

    public void setShareAndDeleteStatus(boolean shareAndDeleteStatus) {
        this.shareAndDeleteStatus = shareAndDeleteStatus;
    }

    public void setActionListener(DynamicPicItemView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final DynamicEntity dynamic, final int position) {
        CircleImageView userHead = (CircleImageView) holder.getView(R.id.user_header_img);
        ImageLoader.with(userHead)
                .load(dynamic.dynamicUser.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();

        holder.setText(R.id.user_name_txt, dynamic.dynamicUser.getUserName());
        // createtime is passed to Date as epoch milliseconds and formatted as month, day, hour and
        // minute.
        holder.setText(R.id.issue_time_txt, DateUtil.format(new Date(dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, dynamic.dynamicUser);
            }
        });

        //文章内容
        TextView contentTxt = (TextView) holder.getView(R.id.dynamic_txt);
        // The five-line cap is set on every bind, so a recycled view cannot keep a different
        // limit.
        contentTxt.setMaxLines(5);
        holder.setText(R.id.dynamic_txt, dynamic.dynamicContent);

        DynamicPicItemView picItemView = (DynamicPicItemView) holder.getView(R.id.pic_item_view);
        picItemView.setDynamicData(position, dynamic);
        picItemView.setActionListener(actionListener);
        picItemView.setShareAndDeleteStatus(shareAndDeleteStatus); // 是否启用删除和转发按钮
        // Both conditions must hold; the product click builds the detail intent from the tapped
        // product.
        if (dynamic.product != null && showProduct) {
            picItemView.setProductInfo();
            picItemView.setOnClickProductListener(new DynamicPicItemView.OnProductClickListener() {
                @Override
                public void onProductClick(ProductEntity product) {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    // The commodity screen receives hospital id, product id and detail link under
                    // the keys hosId, id and detailLink.
                    intent.putExtra("hosId", product.hospitalId);
                    intent.putExtra("id", product.id);
                    intent.putExtra("detailLink", product.detailLink);
                    context.startActivity(intent);
                }
            });
        }
        //内容详细
        holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailActivity.startWithOptions(context, dynamic, false, shareAndDeleteStatus);
            }
        });

        IconFontView moreIcon = (IconFontView) holder.getView(R.id.more_icon);
        // Made visible here, but the product branch further down hides it again, so that later
        // branch decides the final state.
        moreIcon.setVisibility(View.VISIBLE);
        // The iv_visity marker is shown only when visibility equals 1.
        holder.getView(R.id.iv_visity).setVisibility(dynamic.visibility == 1 ? View.VISIBLE : View.GONE);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(dynamic, position);
            }
        });

        View starView = holder.getView(R.id.rl_stars);
        RatingBar ratingBar = holder.getView(R.id.star);
        TextView text = holder.getView(R.id.issue_time_txt);
        TextView timeText = holder.getView(R.id.tv_time_txt);
        TextView scoreText = holder.getView(R.id.tv_star_step);
        // Posts with a product swap the issue time for tv_time_txt and hide the more icon, so they
        // have no menu. The score string is parsed twice: "4.5" gives 4 stars through the int cast
        // and the text "4.5", while "4" gives the text "4.0". A null or non-numeric totalSocre
        // throws.
        if (dynamic.product != null) {
            text.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(DateUtil.format(new Date(dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
            ratingBar.setStar((int) Double.parseDouble(dynamic.totalSocre));
            scoreText.setText("" + Double.parseDouble(dynamic.totalSocre));
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the other adapters: liked 1 with count 3 becomes liked 0 with count 2, and any
     * other liked value becomes 1 with the count plus one.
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

    /**
     * 显示更多菜单
     */
    private void showMoreMenu(final DynamicEntity entity, final int position) {
        // The menu has exactly one entry, chosen by comparing the cached user's id with the
        // author's id.
        final UserEntitiy user = PreferenceCache.getUser();
        String[] menus = new String[]{user.userId == entity.dynamicUser.userId ? "删除" : "举报"};
        final ActionSheetDialog2 actionSheetDialog = new ActionSheetDialog2(context, menus, null);
        actionSheetDialog.setCancelable(false).show();
        actionSheetDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int which, long l) {
                // Only index 0 exists. Ownership is checked again to choose between the delete
                // confirmation and the feedback screen, and the sheet is dismissed after any
                // selection.
                switch (which) {
                    case 0:
                        if (user.userId == entity.dynamicUser.userId) {
                            CommonDialog.create(context)
                                    .hideTitle()
                                    .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View v, AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View v, AlertDialog dialog) {
                                            dialog.dismiss();
                                            // The confirmation dialog is closed before the request
                                            // starts, so the result arrives after it is gone.
                                            deleteDynamic(entity.dynamicId, position);
                                        }
                                    })
                                    .setContent(R.string.prompt_delete_dynamic).build(false, true).show();
                        } else {
                            FeedbackActivity.start(activity);
                        }
                        break;
                }
                actionSheetDialog.dismiss();
            }
        });
    }

    /**
     * Sends dynamicId as a POST parameter. Only onSuccess is overridden here; the response's own
     * success flag decides between removing the row and showing the server message.
     */
    private void deleteDynamic(final int dynamicId, final int position) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
            @Override
            public void onSuccess(LzyResponse<Object> data, Call call, Response response) {
                LogUtils.logResponse(data);
                if (data.isSuccess()) {
                    // Posts the cached user and a refresh event so that subscribers elsewhere can
                    // reload; nothing in this adapter subscribes.
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    // The static fragment instance is checked for null because that screen may not
                    // exist when the delete finishes.
                    if (CommunityListFragment.instance != null) {
                        CommunityListFragment.instance.loadDynamics();
                    }
                    // Removes the entry at the position captured when the menu was opened, then
                    // redraws the whole list.
                    DynamicAdapter.this.data.remove(position);
                    DynamicAdapter.this.notifyDataChanged();
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
