/*
 * Binds the fragment's recycler list and pull-to-refresh views from the source by id, and each
 * lookup fails if the view is missing or of the wrong type. The unbinder keeps the target between
 * bind and unbind, and unbind sets both view fields back to null.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SearchWenDaFragment$$ViewBinder<T extends SearchWenDaFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends SearchWenDaFragment> implements Unbinder {
        protected T target;
        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws, so each binding can be
            // released only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.recyclerView = null;
            target.pullRefreshLayout = null;

            this.target = null;
        }
    }
}
