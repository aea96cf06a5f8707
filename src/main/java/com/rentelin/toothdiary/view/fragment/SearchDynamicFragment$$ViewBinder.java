/*
 * Binds the search feed fragment's list and pull-to-refresh views by ID, then clears them again.
 * bind returns an unbinder whose constructor fills both fields at once. Its unbind sets them back
 * to null and drops the target, so it may run only once per bind.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SearchDynamicFragment$$ViewBinder<T extends SearchDynamicFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new DynamicFragmentUnbinder<>(target, finder, source);
    }

    protected static class DynamicFragmentUnbinder<T extends SearchDynamicFragment>
            implements Unbinder {
        protected T target;

        protected DynamicFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when source lacks the ID or the view has the wrong
            // type, so the layout must hold both IDs.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView,
                    "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout =
                    finder.findRequiredViewAsType(source, R.id.pull_refresh_layout,
                            "field 'pullRefreshLayout'", RefreshLayout.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            // A null target means this binding was already cleared, so a second call throws
            // instead of doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.pullRefreshLayout = null;
                this.target = null;
            }
        }
    }
}
