/*
 * Binds the fragment's RecyclerView and RefreshLayout fields by resource id through a Finder and
 * returns an Unbinder that later nulls those two fields. The Unbinder holds the target between
 * bind and unbind.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AnswerListFragment$$ViewBinder<T extends AnswerListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new FragmentUnbinder<>(target, finder, source);
    }

    protected static class FragmentUnbinder<T extends AnswerListFragment> implements Unbinder {
        protected T target;

        protected FragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // ButterKnife's findRequiredViewAsType gets the field name for its error message, so a
            // missing id or a view of the wrong type fails here, at bind time.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind nulls target, so a second unbind reaches this line and throws. Each
            // bind must be paired with exactly one unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Only the views bound here are cleared. Views found by initHeaderViews stay referenced
            // by the fragment.
            target.recyclerView = null;
            target.pullRefreshLayout = null;

            this.target = null;
        }
    }
}
