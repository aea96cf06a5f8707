/*
 * Connects the profile-edit screen's layout views to the activity's fields and later clears them.
 * bind hands back an EditInfoBinding whose constructor looks up every required view by resource id
 * in the source and assigns it to the matching field as the expected widget type. unbind nulls
 * each of those fields and then its own target reference. The activity's fields are usable only
 * between bind and unbind, and one binding can be unbound only once.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

/**
 * 个人资料编辑
 */

public class UserEditInfoActivity$$ViewBinder<T extends UserEditInfoActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // A new binding object is built on every call, and the returned Unbinder is the only
        // handle that can later clear these particular field assignments.
        return new EditInfoBinding<>(target, finder, source);
    }

    protected static class EditInfoBinding<T extends UserEditInfoActivity> implements Unbinder {
        protected T target;

        /**
         * Each lookup is required, so a missing id or a view of a different type fails here
         * instead of leaving a null field. The quoted text names the field in that failure.
         */
        protected EditInfoBinding(T target, Finder finder, Object source) {
            this.target = target;

            target.nameEt = finder.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'",
                    EditText.class);
            target.male = finder.findRequiredViewAsType(source, R.id.male, "field 'male'",
                    RadioButton.class);
            target.female = finder.findRequiredViewAsType(source, R.id.female, "field 'female'",
                    RadioButton.class);
            target.sexRadioGroup = finder.findRequiredViewAsType(source, R.id.sex_radio_group,
                    "field 'sexRadioGroup'", RadioGroup.class);
            target.birthTv = finder.findRequiredViewAsType(source, R.id.birth_tv, "field 'birthTv'",
                    TextView.class);
            target.birthLayout = finder.findRequiredViewAsType(source, R.id.birth_layout,
                    "field 'birthLayout'", RelativeLayout.class);
            target.locationTv = finder.findRequiredViewAsType(source, R.id.location_tv,
                    "field 'locationTv'", TextView.class);
            target.locationLayout = finder.findRequiredViewAsType(source, R.id.location_layout,
                    "field 'locationLayout'", RelativeLayout.class);
            target.limitLabelTxt = finder.findRequiredViewAsType(source, R.id.limit_label_txt,
                    "field 'limitLabelTxt'", TextView.class);
            target.contentEdt = finder.findRequiredViewAsType(source, R.id.content_edt,
                    "field 'contentEdt'", EditText.class);
            target.signatureLayout = finder.findRequiredViewAsType(source, R.id.signature_layout,
                    "field 'signatureLayout'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            // A null target means unbind already ran on this binding, so a second call throws
            // instead of silently doing nothing.
            if (null == target) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.nameEt = null;
            target.male = null;
            target.female = null;
            target.sexRadioGroup = null;
            target.birthTv = null;
            target.birthLayout = null;
            target.locationTv = null;
            target.locationLayout = null;
            target.limitLabelTxt = null;
            target.contentEdt = null;
            target.signatureLayout = null;
            // Dropping the target last both releases the activity and marks this binding as spent
            // for the check above.
            target = null;
        }
    }
}
