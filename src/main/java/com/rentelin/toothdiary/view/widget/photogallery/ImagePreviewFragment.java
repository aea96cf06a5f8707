/*
 * Shows a swipeable pager of local image files, taking a path list and a start position from the
 * arguments built by newInstance. setupPages inflates one page per path up front, and the pager is
 * rebuilt on every change. removeCurrentImage takes out the path at the current page, moves to a
 * neighbour, rebuilds, and tells the host activity (cast to MediaChooseActivity) when no pages
 * remain. It relies on pager and inflater, so it works only after onViewCreated.
 */
package com.rentelin.toothdiary.view.widget.photogallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.only.core.common.image.ImageLoader;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.photogallery.mode.Images;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends Fragment {


    ViewPager pager;
    MypageAdapter pageAdapter;
    LayoutInflater inflater;
    /**
     * Page to select after each rebuild; starts at the "pos" argument.
     */
    private int currentPosition;
    /**
     * Paths from the "allImages" argument; removeCurrentImage removes entries from it.
     */
    private ArrayList imagePaths;

    public static ImagePreviewFragment newInstance(ArrayList<String> allImages, int pos) {

        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("allImages", allImages);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    public ImagePreviewFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePaths = getArguments().getStringArrayList("allImages");
            currentPosition = getArguments().getInt("pos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_image_preview_fragemnt, container, false);
    }

    public void loadImage(String url, ImageView imageView) {
        ImageLoader.with(imageView).load((Object) new File(url)).show();
    }

    /**
     * Returns the removed path, or null when no pages were left. Example: 3 images on page 2;
     * after removal the size is 2, and 2 is not below 2, so currentPosition becomes 1. Removing
     * page 1 instead keeps position 1, which now shows the former third image.
     */
    public String removeCurrentImage() {

        String path = null;
        // With no pages, the host is told the preview is empty and nothing is removed.
        if (pageViews.size() <= 0) {
            ((MediaChooseActivity) getActivity()).onPreviewEmpty();
        } else {
            int currentItem = pager.getCurrentItem();

            //get current item path
            path = (String) imagePaths.remove(pager.getCurrentItem());
            //move next item to position pager
            if (currentItem < imagePaths.size()) {
                currentPosition = currentItem;
            } else {
                currentPosition = imagePaths.size() - 1;
            }
            setupPages(imagePaths);

            if (pageViews.size() == 0) {
                ((MediaChooseActivity)getActivity()).onPreviewEmpty();
            }
        }
        return path;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // Kept for setupPages, which inflates pages later, including on each removal.
        inflater = getLayoutInflater(savedInstanceState);
        setupPages(imagePaths);
    }

    /**
     * One view per path, index-aligned with imagePaths.
     */
    List<View> pageViews = new ArrayList<>();
    /**
     * A null list leaves the pager untouched. The jump is skipped for position 0, because a new
     * adapter already starts there.
     */
    private void setupPages(List<Images> mListImages) {
        if (mListImages != null) {
            pageViews.clear();
            for (int i = 0; i < mListImages.size(); i++) {
                View view = inflater.inflate(R.layout.pageitem_view, null);
                ImageView image = (ImageView) view.findViewById(R.id.iv_image);
                loadImage(imagePaths.get(i).toString(), image);
                pageViews.add(view);
            }
            // Old page views are removed before the new adapter takes over.
            pager.removeAllViews();
            pageAdapter = new MypageAdapter(pageViews);
            pager.setAdapter(pageAdapter);
            if(currentPosition > 0 && currentPosition < mListImages.size()) {
                pager.setCurrentItem(currentPosition, false);
            }
        }

    }

    /**
     * Each page object is its view, so isViewFromObject compares by identity.
     */
    public class MypageAdapter extends PagerAdapter {
        List<View> views;
        /**
         * How many more getItemPosition calls must answer POSITION_NONE.
         */
        private int pendingRefreshCount = 0;

        public MypageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if(pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view list is shared with the fragment and may have shrunk, so positions past its
            // end are skipped.
            if (views.size() > position) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the held view and returns it as the page key.
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
