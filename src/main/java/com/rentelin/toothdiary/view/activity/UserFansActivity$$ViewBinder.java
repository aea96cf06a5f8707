/*
 * Connects the fans screen's list and pull-refresh container to the activity's fields and clears
 * them on unbind. The binding's constructor does the required lookups by resource id, and unbind
 * nulls both fields and then its target, so unbinding twice throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserFansActivity$$ViewBinder<T extends UserFansActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call builds a separate binding; only the returned Unbinder can clear it.
        return new FansBinding<>(target, finder, source);
    }

    protected static class FansBinding<T extends UserFansActivity> implements Unbinder {
        protected T target;

        protected FansBinding(T target, Finder finder, Object source) {
            this.target = target;

            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                    RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout,
                    "field 'pullRefreshLayout'", SmartRefreshLayout.class);
        }

        @Override
        public void unbind() {
            // A null target shows unbind already ran, so a repeat call throws.
            if (null == target) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.recyclerView = null;
            target.pullRefreshLayout = null;
            target = null;
        }
    }
}
