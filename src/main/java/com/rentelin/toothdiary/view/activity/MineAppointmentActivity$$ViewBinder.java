/*
 * Binds the two views of a MineAppointmentActivity. The constructor of
 * MineAppointmentActivityBindings looks up the list and the refresh layout by id as required views
 * of their declared types. unbind sets both fields and the stored target back to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MineAppointmentActivity$$ViewBinder<T extends MineAppointmentActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new MineAppointmentActivityBindings<>(target, finder, source);
    }

    protected static class MineAppointmentActivityBindings<T extends MineAppointmentActivity> implements Unbinder {
        protected T target;

        protected MineAppointmentActivityBindings(T target, Finder finder, Object source) {
            this.target = target;
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call throws, because the first call already set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.recyclerView = null;
            target.pullRefreshLayout = null;

            this.target = null;
        }
    }
}
