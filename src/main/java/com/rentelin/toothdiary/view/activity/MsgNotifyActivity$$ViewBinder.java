/*
 * Wires MsgNotifyActivity's list and SmartRefreshLayout into its m-prefixed fields and clears them
 * again. bind builds a Binding that finds both views by id through the Finder. Each lookup is
 * required and cast to the concrete type. unbind nulls both fields and the target reference.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgNotifyActivity$$ViewBinder<T extends MsgNotifyActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends MsgNotifyActivity> implements Unbinder {
        protected T target;

        protected Binding(T target, Finder finder, Object source) {
            this.target = target;
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
            target.mPullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", SmartRefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A cleared target means unbind already ran once; the second call fails with
            // IllegalStateException rather than nulling fields of nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mRecyclerView = null;
            target.mPullRefreshLayout = null;
            this.target = null;
        }
    }
}
