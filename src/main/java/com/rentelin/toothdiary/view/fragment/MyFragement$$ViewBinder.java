/*
 * Wires each view field of MyFragement to the view with the matching resource id inside a source
 * object, and later clears those fields again. bind builds a Bindings object, whose constructor
 * does every lookup at once, and returns it as the Unbinder. Calling unbind on that object nulls
 * the same fields. The calls must come in that order, and unbind works once per bind, because a
 * second call finds the target already cleared.
 */
package com.rentelin.toothdiary.view.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.SuperCircleView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Entry point that receives the fragment to fill and the object its views are searched in; when
 * MyFragement binds itself, the source is its content view.
 */
public class MyFragement$$ViewBinder<T extends MyFragement> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new Bindings<T>(target, finder, source);
    }

    /**
     * Holds the target between bind and unbind, and the field also serves as the spent flag once
     * it is set to null.
     */
    protected static class Bindings<T extends MyFragement> implements Unbinder {
        protected T target;

        /**
         * The target is stored before any lookup, so the reference is in place even if a later
         * lookup throws.
         */
        protected Bindings(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup throws if the id is absent from the source or the view is not of the
            // given type, and the quoted field description goes into the message. A layout lacking
            // any of these ids therefore fails at bind time rather than later through a null
            // field.
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
            target.userHeaderImg = finder.findRequiredViewAsType(source, R.id.user_header_img, "field 'userHeaderImg'", CircleImageView.class);
            target.nicknameTxt = finder.findRequiredViewAsType(source, R.id.nickname_txt, "field 'nicknameTxt'", TextView.class);
            target.userSignatureTxt = finder.findRequiredViewAsType(source, R.id.user_signature_txt, "field 'userSignatureTxt'", TextView.class);
            target.userInfoLayout = finder.findRequiredViewAsType(source, R.id.user_info_layout, "field 'userInfoLayout'", RelativeLayout.class);
            target.dynamicCount = finder.findRequiredViewAsType(source, R.id.dynamic_count, "field 'dynamicCount'", TextView.class);
            target.dynamicLayout = finder.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'dynamicLayout'", LinearLayout.class);
            target.foucsCount = finder.findRequiredViewAsType(source, R.id.foucs_count, "field 'foucsCount'", TextView.class);
            target.foucsLayout = finder.findRequiredViewAsType(source, R.id.foucs_layout, "field 'foucsLayout'", LinearLayout.class);
            target.fansCount = finder.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
            target.fansLayout = finder.findRequiredViewAsType(source, R.id.fans_layout, "field 'fansLayout'", LinearLayout.class);
            target.favorLy = finder.findRequiredViewAsType(source, R.id.favor_ly, "field 'favorLy'", RelativeLayout.class);
            target.userInfoLy = finder.findRequiredViewAsType(source, R.id.user_info_ly, "field 'userInfoLy'", RelativeLayout.class);
            target.userAccountLy = finder.findRequiredViewAsType(source, R.id.user_account_ly, "field 'userAccountLy'", RelativeLayout.class);
            target.bindAccountLy = finder.findRequiredViewAsType(source, R.id.bind_account_ly, "field 'bindAccountLy'", RelativeLayout.class);
            target.pushSetApp = finder.findRequiredViewAsType(source, R.id.push_set_app, "field 'pushSetApp'", RelativeLayout.class);
            target.shareApp = finder.findRequiredViewAsType(source, R.id.share_app, "field 'shareApp'", RelativeLayout.class);
            target.tucaoLy = finder.findRequiredViewAsType(source, R.id.tucao_ly, "field 'tucaoLy'", RelativeLayout.class);
            target.aboutusLayout = finder.findRequiredViewAsType(source, R.id.aboutus_layout, "field 'aboutusLayout'", RelativeLayout.class);
            target.cacheTxt = finder.findRequiredViewAsType(source, R.id.cache_txt, "field 'cacheTxt'", TextView.class);
            target.clearCacheLayout = finder.findRequiredViewAsType(source, R.id.clear_cache_layout, "field 'clearCacheLayout'", RelativeLayout.class);
            target.calenderTypeTxt = finder.findRequiredViewAsType(source, R.id.calender_type_txt, "field 'calenderTypeTxt'", TextView.class);
            target.calenderDaysTxt = finder.findRequiredViewAsType(source, R.id.calender_days_txt, "field 'calenderDaysTxt'", TextView.class);
            target.calenderLayout = finder.findRequiredViewAsType(source, R.id.calender_layout, "field 'calenderLayout'", LinearLayout.class);
            target.mSuperCircleView = finder.findRequiredViewAsType(source, R.id.superview, "field 'mSuperCircleView'", SuperCircleView.class);
            target.textView = finder.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);
        }

        /**
         * Nulls every field the constructor set, so the fragment no longer holds views from a
         * destroyed hierarchy; the fragment's network callbacks test some of these fields for null
         * to detect this state.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind fails here instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.pullRefreshLayout = null;
            target.userHeaderImg = null;
            target.nicknameTxt = null;
            target.userSignatureTxt = null;
            target.userInfoLayout = null;
            target.dynamicCount = null;
            target.dynamicLayout = null;
            target.foucsCount = null;
            target.foucsLayout = null;
            target.fansCount = null;
            target.fansLayout = null;
            target.favorLy = null;
            target.userInfoLy = null;
            target.userAccountLy = null;
            target.bindAccountLy = null;
            target.pushSetApp = null;
            target.shareApp = null;
            target.tucaoLy = null;
            target.aboutusLayout = null;
            target.cacheTxt = null;
            target.clearCacheLayout = null;
            target.calenderTypeTxt = null;
            target.calenderDaysTxt = null;
            target.calenderLayout = null;
            target.mSuperCircleView = null;
            target.textView = null;

            // Dropping the target marks these bindings as used up, which is what the check above
            // tests.
            this.target = null;
        }
    }
}
