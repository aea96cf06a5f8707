/*
 * Binds the fragment's RecyclerView and RefreshLayout fields to the views with matching IDs in the
 * given source, and clears them on unbind. bind() returns a ProblemViewBinding. Its constructor
 * does both lookups right away and then holds the target until unbind() is called.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class UcProblemFragment$$ViewBinder<T extends com.rentelin.toothdiary.view.fragment.UcProblemFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new UcProblemFragment$$ViewBinder.ProblemViewBinding<T>(target, finder, source);
    }

    /**
     * Keeps the target only until unbind(). A null target means the bindings were already cleared.
     */
    protected static class ProblemViewBinding<T extends com.rentelin.toothdiary.view.fragment.UcProblemFragment> implements Unbinder {
        protected T target;

        protected ProblemViewBinding(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType 如果找到对应 ID 的 view，就返回，否则抛出异常
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A repeated unbind() finds target null and throws rather than passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Clearing the fields means the fragment holds no bound views after unbind().
            target.recyclerView = null;
            target.pullRefreshLayout = null;

            this.target = null;
        }
    }
}
