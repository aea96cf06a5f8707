/*
 * Custom LinearLayout that inflates a ListView and shows each ImageFolder as a row with a cover
 * thumbnail, a name and an image count. Tapping a row reports that folder to
 * OnFolderSelectedListener. setImageFolderList stores the list as given and refreshes the rows;
 * until then the list shows no rows.
 */
package com.rentelin.toothdiary.view.widget.photogallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DensityUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.photogallery.mode.ImageFolder;

import java.io.File;
import java.util.List;

/**
 * 封装 图片文件夹列表
 */
public class ImageFolderListLayout extends LinearLayout {
    /**
     * Null until setImageFolderList is called; getCount treats null as zero rows.
     */
    private List<ImageFolder> folders;
    private OnFolderSelectedListener listener;
    private FolderAdapter adapter;

    public ImageFolderListLayout(Context context) {
        super(context);
        initView();
    }

    public ImageFolderListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageFolderListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflated with attachToRoot true, so rootView is this layout itself.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.layout_image_folder, this, true);
        ListView listView = rootView.findViewById(R.id.listView);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
    }

    public void setListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    public void setImageFolderList(List<ImageFolder> folders) {
        this.folders = folders;
        adapter.notifyDataSetChanged();
    }

    private class FolderAdapter extends BaseAdapter {
        /**
         * Thumbnails load at 105 by 80 dp, converted to pixels once for each adapter.
         */
        private int thumbnailWidth = DensityUtils.dp2px(getContext(), 105);
        private int thumbnailHeight = DensityUtils.dp2px(getContext(), 80);

        @Override
        public int getCount() {
            return folders == null ? 0 : folders.size();
        }

        public ImageFolder getFolder(int position) {
            return folders.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getFolder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder viewHolder;
            // Row views are reused through the tag holder, so bindView must reset every field of a
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.listview_item_image_folder, null);
                viewHolder = new FolderViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FolderViewHolder) convertView.getTag();
            }
            bindView(viewHolder, position);
            return convertView;
        }

        private void bindView(FolderViewHolder viewHolder, int position) {
            final ImageFolder folder = getFolder(position);
            // A non-subfolder is the all-images entry and gets the all_album label, the same one
            // ChooseImageActivity uses.
            if(folder.isSubFolder()) {
                viewHolder.nameView.setText(folder.getName());
            } else {
                viewHolder.nameView.setText(R.string.all_album);
            }
            viewHolder.countView.setText(getContext().getString(
                    R.string.album_image_count, folder.getCount()));
            ImageLoader.with(viewHolder.thumbnailView)
                    .override(thumbnailWidth, thumbnailHeight).load((Object) new File(folder.getCoverPath())).animate(false).show();
            // The listener is set again on every bind because a recycled row may now show a
            // different folder.
            viewHolder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setListener are ignored.
                    if(listener != null) {
                        listener.onFolderSelected(folder);
                    }
                }
            });
        }
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(ImageFolder folder);
    }


    /**
     * Caches the row's child views so findViewById runs once for each inflated row.
     */
    private class FolderViewHolder {
        View rootView;
        ImageView thumbnailView;
        TextView nameView;
        TextView countView;

        public FolderViewHolder(View rootView) {
            this.rootView = rootView;
            this.thumbnailView = (ImageView) rootView.findViewById(R.id.imageView);
            this.nameView = (TextView) rootView.findViewById(R.id.nameTextView);
            this.countView = (TextView) rootView.findViewById(R.id.countTextView);
        }

    }
}
