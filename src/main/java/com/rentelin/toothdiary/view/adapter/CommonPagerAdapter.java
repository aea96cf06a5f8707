/*
 * Serves as a base ViewPager adapter over a list. Each page is built by a subclass's bindView from
 * the item at its position, optionally starting from an inflated layout. The returned view is both
 * added to the container and used as the page's key object, and the context is held only through a
 * weak reference.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CommonPagerAdapter<T>  extends PagerAdapter {

    protected List<T> items;
    protected WeakReference<Context> contextRef;
    private int layoutRes;

    public CommonPagerAdapter(List<T> items, Context context) {
        this.items = items;
        contextRef = new WeakReference<>(context);
    }

    /**
     * When layoutRes is 0, nothing is inflated and bindView receives null, so the subclass must
     * build the page view itself.
     */
    public CommonPagerAdapter(List<T> items, Context context,int layoutRes) {
        this.items = items;
        contextRef = new WeakReference<>(context);
        this.layoutRes = layoutRes;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        T bindData = items.get(position);
        View childView = (layoutRes != 0) ? LayoutInflater.from(contextRef.get()).inflate(layoutRes, null) : null;
        // The view returned here is the page key: isViewFromObject compares by identity, and
        // destroyItem removes the same view from the container.
        View bindView = this.bindView((Context)this.contextRef.get(), childView, bindData);
        container.addView(bindView);
        return bindView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected abstract View bindView(Context context, View view, T item);

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * Only swaps the list reference; nothing here tells the pager to refresh.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

}
