/*
 * Binds the doctor list fragment's recyclerView and pullRefreshLayout fields to their layout ids
 * in the source as soon as bind is called, and clears them again on unbind. The unbinder holds the
 * target until then, and the lookups fail if either view is missing from the layout.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class DoctorListFragment$$ViewBinder<T extends DoctorListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new DoctorListFragmentUnbinder<>(target, finder, source);
    }

    protected static class DoctorListFragmentUnbinder<T extends DoctorListFragment> implements Unbinder {
        protected T target;

        protected DoctorListFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                // Reached on a repeated unbind, since the first call dropped the target reference.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.pullRefreshLayout = null;
                this.target = null;
            }
        }
    }
}
