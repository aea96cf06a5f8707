/*
 * Fills the fragment's recyclerView and pullRefreshLayout fields by looking up their layout ids in
 * the given source, and nulls them again on unbind. bind creates the unbinder, and its constructor
 * does both lookups at once. Both views must be in the layout or the required-view lookup fails,
 * and each binding may be unbound only once.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CommunityListFragment$$ViewBinder<T extends CommunityListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CommunityListFragmentUnbinder<>(target, finder, source);
    }

    protected static class CommunityListFragmentUnbinder<T extends CommunityListFragment> implements Unbinder {
        protected T target;

        protected CommunityListFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                // A second unbind call lands here, because the first one set target to null.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.pullRefreshLayout = null;
                this.target = null;
            }
        }
    }
}
