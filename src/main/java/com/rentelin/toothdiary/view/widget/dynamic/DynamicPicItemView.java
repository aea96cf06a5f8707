/*
 * Feed item view for one posted entry with pictures: it inflates layout_dynamic_picture into
 * itself and binds a DynamicEntity's images, like and comment counts and like state.
 * setDynamicData must run before any click, because the like, comment, product and share handlers
 * all read the entity and position it stores. Like and comment taps are forwarded to an
 * OnActionListener, and product taps to an OnProductClickListener. Share taps open a share dialog.
 * Images are shown in a GridView whose column count and cell size depend on how many images there
 * are, through getColumnCount and the ImageAdapter2 adapter.
 */
package com.rentelin.toothdiary.view.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.list.CommonAdapter;
import com.android.only.core.base.adapter.list.ViewHolder;
import com.android.only.core.util.DensityUtils;
import com.android.only.core.util.ScreenUtils;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.ImageEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class DynamicPicItemView extends FrameLayout {
    private TextView likeCountView;
    private TextView likeIconView;
    private View likeLayout;
    private boolean shareAndDelete = false;
    private TextView commentCountView;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    private TextView shareIconView;
    private DynamicEntity entity;
    /**
     * Row index handed back in onLike so the owner can locate and refresh this row.
     */
    private int position;
    private OnProductClickListener productListener;
    private OnActionListener actionListener;
    private GridView picGrid;
    private TextView titleView;
    private View productLayout;

    public DynamicPicItemView(Context context) {
        this(context, null);
    }

    public DynamicPicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickProductListener(OnProductClickListener listener) {
        this.productListener = listener;
    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout becomes this FrameLayout's child and view
        // is this FrameLayout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_picture, this, true);
        picGrid = (GridView) view.findViewById(R.id.detail_gridv);
        likeCountView = (TextView) view.findViewById(R.id.like_count);
        likeIconView = (TextView) view.findViewById(R.id.like_icon);
        likeLayout = view.findViewById(R.id.like_layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        productLayout = view.findViewById(R.id.rl_product);
        productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set and the bound entity has a product;
                // entity itself must already be bound.
                if (productListener != null && entity.product != null) {
                    productListener.onProductClick(entity.product);
                }
            }
        });
        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onLike(position, entity);
            }
        });
        commentCountView = (TextView) view.findViewById(R.id.comment_count);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onComment(entity);
            }
        });
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        shareIconView = (TextView) view.findViewById(R.id.share_icon);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(entity);
            }
        });
    }

    public void setShareAndDeleteStatus(boolean shareAndDelete) {
        this.shareAndDelete = shareAndDelete;
        if (this.shareAndDelete) {
            shareIconView.setText(R.string.data_sent);
        } else {
            shareIconView.setText(R.string.data_sent);
        }
    }

    /**
     * A null entity is stored as-is, and the views keep whatever the previous binding showed.
     */
    public void setDynamicData(int position, DynamicEntity dynamicEntity) {
        this.position = position;
        this.entity = dynamicEntity;
        if (dynamicEntity != null) {
            bindImages(picGrid, dynamicEntity.images);
            // Counts of zero or below show as empty text, e.g. 0 gives "" and 12 gives "12".
            likeCountView.setText(dynamicEntity.countLike > 0 ? dynamicEntity.countLike + "" : "");
            commentCountView.setText(dynamicEntity.countComment > 0 ? dynamicEntity.countComment + "" : "");
            // Only liked == 1 selects the filled icon; any other value shows the plain one.
            likeIconView.setText(getResources().getString(dynamicEntity.liked == 1
                    ? R.string.like_fill : R.string.like));
        }
    }

    /**
     * Sets the grid's size, margins, columns and adapter from the image count; with no images the
     * grid is simply hidden.
     */
    private void bindImages(GridView dyn_grid, List<ImageEntity> images) {
        if (images == null || images.isEmpty()) {
            dyn_grid.setVisibility(GONE);
        } else {
            LinearLayout.LayoutParams lp = null;
            // Worked example on a 1080 px screen at three pixels per dp: itemWidth = (1080 − 60 −
            // 18) / 3 = 334, and width = 1080 − 334 − 69 = 677, room for two 334 px cells.
            if (images != null && images.size() == 4) {
                // Four images are laid out as a 2x2 grid, so the grid is narrowed by one column
                int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20f) - DensityUtils.dp2px(getContext(), 6f)) / 3;
                int width = ScreenUtils.getScreenWidth(getContext()) - itemWidth - DensityUtils.dp2px(getContext(), 23f);
                lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // The same 10 dp margin on all four sides applies in both width cases.
            int margin = DensityUtils.dp2px(getContext(), 10f);
            lp.setMargins(margin, margin, margin, margin);
            dyn_grid.setLayoutParams(lp);
            dyn_grid.setVisibility(VISIBLE);
            // The grid takes no focus, clicks or enabled state itself; taps are handled by each
            // picture's own listener set in the adapter.
            dyn_grid.setFocusable(false);
            dyn_grid.setClickable(false);
            dyn_grid.setEnabled(false);
            dyn_grid.setNumColumns(getColumnCount(images.size()));
            dyn_grid.setAdapter(new ImageAdapter2(getContext(), images));
        }
    }

    /**
     * Maps 1 image to 1 column, 4 to 2 (a 2x2 square), and any other count, including 2 and 3, to
     * 3 columns.
     */
    public int getColumnCount(int imageSize) {
        return imageSize == 1 ? 1 : imageSize == 4 ? 2 : 3;
    }

    /**
     * Binds each ImageEntity to a square picture cell sized from the screen width and opens the
     * pager on tap.
     */
    public class ImageAdapter2 extends CommonAdapter<ImageEntity> {

        public ImageAdapter2(Context mContext, List<ImageEntity> mDatas) {
            super(mContext, R.layout.detail_pic_item_gridview, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, final ImageEntity item, final int position) {
            if (item != null) {
                ImageView picView = (ImageView) holder.getView(R.id.detail_pic);
                // getCount is the number of images, so the column rule matches the one used in
                // bindImages.
                int columnCount = getColumnCount(getCount());
                int itemWidth = (ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 20f) - DensityUtils.dp2px(mContext, 6f)) / 3;
                int width = itemWidth;
                // A lone image spans two cells plus 3 dp; with the numbers above that is 334 × 2 +
                // 9 = 677 px.
                if (columnCount == 1) {
                    width = itemWidth * 2 + DensityUtils.dp2px(mContext, 3f);
                }
                picView.getLayoutParams().width = width;
                // Height equals width, so every cell is square.
                picView.getLayoutParams().height = width;
                Glide.with(mContext).load(item.getImageUrl()).asBitmap().into(picView);
                picView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pager on the full image list at the tapped position.
                        ImagePageActivity.startPagerWithEntities(mContext, position, mDatas);
                    }
                });
            }
        }
    }

    /**
     * Requires a bound entity with a non-null product; it shows the product row, and nothing shown
     * here hides it again.
     */
    public void setProductInfo() {
        titleView.setText(entity.product.title);
        productLayout.setVisibility(VISIBLE);
    }

    public void showShareDialog(DynamicEntity entity) {
        // The share title is the poster's user name followed by a fixed suffix.
        String title = entity.dynamicUser.getUserName() + "的动态";
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(getContext());
        // Every share callback is empty, so the dialog's outcome has no effect on this view.
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platformName) {
            }

            @Override
            public void onShareFailed() {
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismissed() {
            }
        });
        // Uses the first image as the thumbnail, none for a post with no images.
        shareDialogHelper.showSimpleShareDialog(title, entity.dynamicContent,
                entity.images == null || entity.images.isEmpty() ? "" : entity.images.get(0).getImageUrl(), ApiUrls.dynamicWebUrl + entity.dynamicId);
    }

    private void deleteDynamic(DynamicEntity entity) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", entity.dynamicId, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getContext(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> lzyResponse, Call call, Response response) {
                LogUtils.logResponse(lzyResponse);
                if (lzyResponse.isSuccess()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DynamicRefreshEvent());
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(lzyResponse.getMsg());
                }
            }
        });
    }

    /**
     * onLike gets the row position as well as the entity; onComment gets the entity only.
     */
    public interface OnActionListener {
        void onLike(int position, DynamicEntity entity);

        void onComment(DynamicEntity entity);
    }

    /**
     * Receives the product of the bound entity when the product row is tapped.
     */
    public interface OnProductClickListener {
        void onProductClick(ProductEntity product);
    }
}
