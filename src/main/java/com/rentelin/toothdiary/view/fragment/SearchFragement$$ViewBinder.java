/*
 * Binds the search screen's tab indicator and view pager by ID, then clears them again. bind
 * returns an unbinder whose constructor fills both fields at once. Its unbind sets them back to
 * null and drops the target, so it may run only once per bind.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

public class SearchFragement$$ViewBinder<T extends SearchFragement>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new SearchFragmentUnbinder<>(target, finder, source);
    }

    protected static class SearchFragmentUnbinder<T extends SearchFragement>
            implements Unbinder {
        protected T target;

        protected SearchFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when source lacks the ID or the view is not a
            // FixedIndicatorView, so the layout must hold both IDs.
            target.dynamicTabIndicator =
                    finder.findRequiredViewAsType(source, R.id.dynamic_tab_indicator,
                            "field 'dynamicTabIndicator'", FixedIndicatorView.class);
            target.contentViewpager =
                    finder.findRequiredViewAsType(source, R.id.content_viewpager,
                            "field 'contentViewpager'", ViewPager.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means this binding was already cleared, so a second call throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.dynamicTabIndicator = null;
                target.contentViewpager = null;
                this.target = null;
            }
        }
    }
}
