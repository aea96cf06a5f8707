/*
 * Lets the user build an ordered list of image file paths shown in a RecyclerView, either as a
 * horizontal row or as a grid of columnCount columns. A trailing add cell is shown while fewer
 * than maxCount images exist. Attributes are read first, then the list, spacing and cell size are
 * set up, then the adapter and, if draggable, drag support, since each step uses values from the
 * step before. Changes go through imgUrlList, the adapter renders it, and removals, clear, setData
 * and addData report the new count to the OnCountChangeListener.
 */
package com.rentelin.toothdiary.view.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.common.image.transformation.DragTransformation;
import com.android.only.core.util.DensityUtils;
import com.android.only.core.util.ScreenUtils;
import com.bumptech.glide.load.Transformation;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.decoration.BaseGridSpacingItemDecoration;
import com.rentelin.toothdiary.common.decoration.ItemTouchHelperCallback;
import com.rentelin.toothdiary.common.decoration.OnRecyclerItemClickListener;
import com.rentelin.toothdiary.common.decoration.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义编辑模式的多图选择控件
 */
public class EditPickImgView extends LinearLayout {

    private static final String TAG = "EditPickImgView";

    private static final int DEFAULT_MAX_COUNT = 3;//默认最大图片数
    private static final int ORIENTATION_HORIZONTAL = 0;//横向布局
    private static final int ORIENTATION_VERTICAL = 1;//网格布局
    private static final int DEFAULT_COLUMN_COUNT = 3;//默认列数
    private static final int DEFAULT_SPACING = 8;//默认item间隔
    private static final boolean DEFAULT_DRAGGABLE = true;//默认可拖拽
    private Context context;
    private RecyclerView recyclerView;
    private int layoutMode;//布局模式
    private int maxCount;//最大可选图片数
    private int columnCount;//每行显示个数
    private int spacing;//控件item间隔
    private boolean draggable;//是否可拖拽排序
    /**
     * Computed in initView from the screen width and used as the width and height of every cell.
     */
    private int itemSize;//每格的尺寸
    /**
     * Both stay null unless draggable is true.
     */
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback touchCallback;
    /**
     * The list the view reads and changes; it is handed to the adapter as its data, and clear and
     * setData replace it.
     */
    private List<String> imgUrlList;
    private PickImageAdapter adapter;
    private OnAddClickListener addClickListener;
    private OnCountChangeListener countChangeListener;
    /**
     * When true, bindItem hides the delete button of each cell it binds.
     */
    private boolean deleteHidden = false;


    public EditPickImgView(Context context) {
        this(context, null);
    }

    public EditPickImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPickImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs, defStyle);
        initView();
        initData();
    }

    /**
     * 初始化自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditPickImgView, defStyle, 0);
        // Indices follow the EditPickImgView styleable; spacing is a dp value, converted to pixels
        // where it is used.
        layoutMode = typedArray.getInt(3, ORIENTATION_HORIZONTAL);
        maxCount = typedArray.getInteger(1, DEFAULT_MAX_COUNT);
        columnCount = typedArray.getInteger(2, DEFAULT_COLUMN_COUNT);
        spacing = typedArray.getInteger(4, DEFAULT_SPACING);
        draggable = typedArray.getBoolean(0, DEFAULT_DRAGGABLE);
        typedArray.recycle();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_edit_pick_img, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (layoutMode == ORIENTATION_HORIZONTAL) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // Auto measurement lets the RecyclerView size itself to its items when its size wraps
            // content.
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, spacing)));
            // The row fits columnCount cells between columnCount + 1 gaps across the screen width:
            // with a 1080 px screen, 3 columns and 96 px for the four gaps, itemSize = (1080 - 96)
            // / 3 = 328.
            itemSize = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, spacing * (columnCount + 1))) / columnCount;
        } else {
            recyclerView.addItemDecoration(new BaseGridSpacingItemDecoration(columnCount, DensityUtils.dp2px(context, spacing), BaseGridSpacingItemDecoration.IncludeEdgeType.LEFT_RIGHT_BOTTON));
            GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            // The grid shares the width among columnCount cells and columnCount gaps: with 1080 px
            // and 72 px of gaps for 3 columns, itemSize = (1080 - 72) / 3 = 336.
            itemSize = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, spacing * columnCount)) / columnCount;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imgUrlList = new ArrayList<>();
        // The adapter is built from imgUrlList, so the list must exist first.
        adapter = new PickImageAdapter();
        recyclerView.setAdapter(adapter);

        if (draggable) {
            touchCallback = new ItemTouchHelperCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {

                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh) {
                    // 添加按钮那一格不能拖动
                    if ((imgUrlList.size() < maxCount && vh.getLayoutPosition() != imgUrlList.size()) || imgUrlList.size() == maxCount) {
                        // When the list is full there is no add cell, so any cell may be dragged;
                        // otherwise position imgUrlList.size() is the add cell and is excluded.
                        itemTouchHelper.startDrag(vh);
                        // Delete buttons stay hidden for the whole drag and are shown again in
                        // onClear.
                        setDeleteVisible(false);
                        // The dragged cell's image is reloaded uncached at half itemSize with
                        // DragTransformation applied; onClear reloads it without the
                        // transformation.
                        ImageLoader.with(vh.itemView.findViewById(R.id.ratioImgv)).override(itemSize / 2, itemSize / 2).placeholder(0).animate(false).load(new File(imgUrlList.get(vh.getLayoutPosition()))).transform(new Transformation[]{new DragTransformation(context, 128)}).cacheable(false).show();
                    }
                }
            });

            touchCallback.setOnClearListener(new ItemTouchHelperCallback.OnClearListener() {
                @Override
                public void onClear(RecyclerView rv, RecyclerView.ViewHolder vh) {
                    //显示删除按钮
                    setDeleteVisible(true);
                    ImageLoader.with(vh.itemView.findViewById(R.id.ratioImgv)).override(itemSize / 2, itemSize / 2).placeholder(0).animate(false).load(new File(imgUrlList.get(vh.getLayoutPosition()))).cacheable(false).show();

                }
            });
        }
    }

    private void setDeleteVisible(boolean visible) {
        // Only image positions are visited, so the add cell is never touched.
        for (int i = 0; i < imgUrlList.size(); i++) {
            // findViewHolderForLayoutPosition returns null for cells not laid out, so those are
            // skipped.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder != null) {
                setDeleteVisible(holder, visible);
            }
        }
    }

    private void setDeleteVisible(RecyclerView.ViewHolder vh, boolean visible) {
        View deleteBtn = vh.itemView.findViewById(R.id.btn_del);
        // Cells without a delete button are left unchanged.
        if (deleteBtn != null) {
            if (visible) {
                deleteBtn.setVisibility(VISIBLE);
            } else {
                deleteBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * 适配器
     */
    private class PickImageAdapter extends CommonAdapter implements ItemTouchHelperCallback.OnItemMoveListener {

        /**
         * Receives imgUrlList as it is now; later replacements reach the adapter through setData.
         */
        public PickImageAdapter() {
            super(EditPickImgView.this.context, R.layout.view_edit_pick_img_item, imgUrlList);
        }

        @Override
        public void convert(RecyclerViewHolder holder, Object item, int position) {
            bindItem(holder, (String) item, position);
        }

        @Override
        public void onBind(RecyclerViewHolder holder, int position) {
            String item;
            // A position past the data is the add cell and gets a null path.
            if (position >= data.size()) {
                item = null;
            } else {
                item = (String) data.get(position);
            }
            bindItem(holder, item, position);
        }

        @Override
        public int getItemCount() {
            // With no data, only the add cell is shown.
            if (data == null) {
                return 1;
            }
            // One extra cell holds the add button unless the list is full: with maxCount 3, two
            // images give three cells with the add cell at position 2, and three images give three
            // image cells.
            return data.size() == maxCount ? data.size() : data.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Goes through onBind so the add cell, which has no entry in data, is handled.
            onBind((RecyclerViewHolder) holder, position);
        }

        public void bindItem(final RecyclerViewHolder holder, String path, int position) {
            // In grid mode the cell's own margins are cleared, leaving the gaps to the item
            // decoration added in initView.
            if (layoutMode == ORIENTATION_VERTICAL) {
                GridLayoutManager.LayoutParams paramRl = (GridLayoutManager.LayoutParams) ((RelativeLayout) holder.getView(R.id.content_relalayout)).getLayoutParams();
                paramRl.setMargins(0, 0, 0, 0);
            }
            View imgLayout = holder.getView(R.id.img_layout);
            ImageView ivAdd = (ImageView) holder.getView(R.id.add);
            View deleteView = holder.getView(R.id.btn_del);
            // Visibility is set on every bind because holders are recycled and may still carry
            // what setDeleteVisible gave them during a drag.
            if (deleteHidden) {
                deleteView.setVisibility(GONE);
            } else {
                deleteView.setVisibility(VISIBLE);
            }

            // This is the add cell: its position equals the image count, and there is still room.
            if (position == data.size() && data.size() < maxCount) {
                // INVISIBLE keeps the image layout's space while the add button is shown.
                imgLayout.setVisibility(INVISIBLE);
                ViewGroup.LayoutParams params = ivAdd.getLayoutParams();
                params.width = itemSize;
                params.height = itemSize;
                ivAdd.setVisibility(VISIBLE);

                ivAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time because the list may have filled since
                        // binding; the listener gets the free slots, so 1 image with maxCount 3
                        // passes 2.
                        if (data.size() < maxCount && addClickListener != null) {
                            addClickListener.onAddClick(maxCount - imgUrlList.size());
                        }
                    }
                });
            } else {
                ViewGroup.LayoutParams params = imgLayout.getLayoutParams();
                imgLayout.setVisibility(VISIBLE);
                ivAdd.setVisibility(GONE);
                params.width = itemSize;
                params.height = itemSize;
                // Decoded at half the cell size and not cached.
                ImageLoader.with(holder.getView(R.id.ratioImgv)).override(itemSize / 2, itemSize / 2).load(new File(path)).cacheable(false).show();

                holder.getView(R.id.btn_del).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > 0) {
                            // The holder's adapter position at click time is used, so a cell moved
                            // by dragging after it was bound removes its current entry.
                            removeImage(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // While the add cell exists, any move from or to it is ignored, which keeps it last.
            if (data == null ||
                    (data.size() < maxCount && (fromPosition == data.size() ||
                            toPosition == data.size()))) {
                return;
            }

            // Adjacent swaps move the item one step at a time: moving 0 to 2 swaps (0,1) and then
            // (1,2), so the item lands at 2 and the two items before it each move up one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSwiped(int position) {
            // Removes the swiped entry from the adapter's data and announces the removal.
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    private void removeImage(int pos) {
        try {
            // Read before removing, because a full list had no add cell and is about to gain one.
            boolean wasFull = imgUrlList.size() == maxCount;
            imgUrlList.remove(pos);
            adapter.notifyItemRemoved(pos);
            if (wasFull) {
                // With maxCount 3 and three images, removing position 1 leaves two, so the add
                // cell appears at position 2 and is announced as inserted; if the list was not
                // full, the add cell only shifts, which notifyItemRemoved already covers.
                adapter.notifyItemInserted(imgUrlList.size());
            }
            notifyCountChanged();
        } catch (Exception e) {
            // A failure, such as an out-of-range position, is only printed, and the count listener
            // is not called.
            e.printStackTrace();
        }
    }

    private void notifyCountChanged() {
        if (countChangeListener != null) {
            // A list set to null through setData counts as 0.
            if (imgUrlList == null) {
                countChangeListener.onCountChange(0);
            } else {
                countChangeListener.onCountChange(imgUrlList.size());
            }
        }
    }

    public void clear() {
        // The new empty list is passed to the adapter, and all cells are redrawn.
        imgUrlList = new ArrayList<>();
        adapter.setData(imgUrlList);
        adapter.notifyDataSetChanged();
        notifyCountChanged();
    }

    public void setData(List<String> imgUrlList) {
        // The view keeps the caller's list itself, so later removals and addData change that list;
        // with null, the adapter keeps its previous data while the reported count becomes 0.
        this.imgUrlList = imgUrlList;
        if (imgUrlList != null) {
            adapter.setData(imgUrlList);
        }
        adapter.notifyDataSetChanged();
        notifyCountChanged();
    }

    public void addData(List<String> list) {
        // Appends to the current list and redraws every cell, which also moves or removes the add
        // cell.
        imgUrlList.addAll(list);
        adapter.notifyDataSetChanged();
        notifyCountChanged();
    }

    public List<String> getImgUrlList() {
        // Returns the field itself, not a copy.
        return imgUrlList;
    }

    public EditPickImgView setOnAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
        // Returns this so setters can be chained.
        return this;
    }

    public EditPickImgView setOnCountChangeListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
        return this;
    }

    public interface OnAddClickListener {
        /**
         * Receives the number of free slots, computed as maxCount minus the current image count.
         */
        public void onAddClick(int maxCount);
    }

    public interface OnCountChangeListener {
        public void onCountChange(int count);
    }
}
