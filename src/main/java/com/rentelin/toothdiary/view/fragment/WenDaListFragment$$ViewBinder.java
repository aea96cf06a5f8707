/*
 * Butter Knife binder that fills WenDaListFragment's recyclerView and pullRefreshLayout from the
 * given source and later clears them. bind only creates a ViewBinding, whose constructor looks up
 * both views. unbind nulls both fields and the held target, so a second unbind on the same binding
 * throws IllegalStateException.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class WenDaListFragment$$ViewBinder<T extends WenDaListFragment>  implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new WenDaListFragment$$ViewBinder.ViewBinding<>(target, finder, source);
    }

    protected static class ViewBinding<T extends WenDaListFragment> implements Unbinder {
        protected T target;

        protected ViewBinding(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType is used for both ids, so a layout that lacks either view
            // fails during binding rather than leaving a null field on the fragment.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.pullRefreshLayout = null;
                this.target = null;
            }
        }
    }
}
