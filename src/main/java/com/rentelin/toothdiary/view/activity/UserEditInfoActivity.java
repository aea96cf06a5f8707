/*
 * Edits the signed-in user's profile: a user entity arrives through the launching intent, fills
 * the form, and is then updated in place. A date picker writes the birth date, and a province
 * screen's result writes the area ids and names into the entity. On save, each field is checked in
 * turn and the form plus the entity's phone and area ids are posted to the update endpoint. A
 * successful reply is cached, broadcast on EventBus and closes the screen; a failed one shows the
 * server message. The userEntity read in onPreInit is the shared state for filling the form,
 * applying the location result and building the save request.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.util.TimePickerUtils;
import com.rentelin.toothdiary.model.entity.ProvinceEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import android.support.annotation.Nullable;

public class UserEditInfoActivity extends BaseActivity {

    /**
     * The entity travels as a serializable extra keyed by its class name; onPreInit must read it
     * back with the same key.
     */
    public static void start(Activity activity, UserEntitiy userEntitiy) {
        Intent intent = new Intent(activity, UserEditInfoActivity.class);
        intent.putExtra(UserEntitiy.class.getName(), userEntitiy);
        activity.startActivity(intent);
    }

    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.sex_radio_group)
    RadioGroup sexRadioGroup;
    @BindView(R.id.birth_tv)
    TextView birthTv;
    @BindView(R.id.birth_layout)
    RelativeLayout birthLayout;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.location_layout)
    RelativeLayout locationLayout;
    @BindView(R.id.limit_label_txt)
    TextView limitLabelTxt;
    @BindView(R.id.content_edt)
    EditText contentEdt;
    @BindView(R.id.signature_layout)
    RelativeLayout signatureLayout;

    /**
     * The user being edited. onActivityResult writes the chosen area into it, and saveProfile
     * reads the phone and area ids from it. onViewInit fills the form only when it is non-null.
     */
    private UserEntitiy userEntity;

    @Override
    protected void onPreInit(@Nullable Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Reads the extra under the same class-name key that start writes.
        userEntity = (UserEntitiy) getIntent().getSerializableExtra(UserEntitiy.class.getName());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_edit_info;
    }

    @Override
    public void initContentView(@Nullable Bundle savedInstanceState) {
        // Views must be bound before anything below touches them; the right-hand "保存" action is
        // the only path to saveProfile.
        ButterKnife.bind(this);

        setTitle("个人资料");
        setRightAction("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    @Override
    public void onViewInit() {
        super.onViewInit();

        if (null != userEntity) {
            nameEt.setText(userEntity.getUserName());
            // Puts the cursor after the existing name so typing appends to it.
            nameEt.setSelection(userEntity.getUserName().length());
            // Sex 0 checks male and 1 checks female; any other value leaves both unchecked, so
            // saveProfile will refuse to save until one is picked.
            switch (userEntity.userSex) {
                case 0://男
                    male.setChecked(true);
                    female.setChecked(false);
                    break;
                case 1://女
                    male.setChecked(false);
                    female.setChecked(true);
                    break;
                default:
                    male.setChecked(false);
                    female.setChecked(false);
            }
            // The stored birth string is shown unchanged; the picker handler later parses this
            // same text in YYYY_MM_DD style.
            birthTv.setText(userEntity.userBirth);
            locationTv.setText(userEntity.getLocationData());
            contentEdt.setText(userEntity.getUserSignature());
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picker opens.
                KeyboardUtils.hideKeyboardForView(getCurrentFocus());
                // The picker starts at the current time unless a birth date is already shown, in
                // which case it opens on that date parsed from the label.
                long currentTime = new Date().getTime();
                if (!TextUtils.isEmpty(birthTv.getText().toString())) {
                    currentTime = DateUtil.parse(birthTv.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD).getTime();
                }

                TimePickerUtils.showTimePicker(UserEditInfoActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date) {
                                // The chosen date is written back in the same YYYY_MM_DD style
                                // that the click handler parses, so reopening the picker starts on
                                // it.
                                birthTv.setText(DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD));
                            }
                        }, TimePickerView.Type.YEAR_MONTH_DAY,
                        currentTime);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is handed to the province screen. The area chosen there is read back
                // in onActivityResult through the "province", "city" and "district" extras.
                SelectProvinceActivity.start(UserEditInfoActivity.this, userEntity);
            }
        });

        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining-characters label is recomputed on every edit of the signature.
                updateSignatureLimit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result carrying an intent is read as an
        // area choice. Each level is applied only if present, so a result without a district keeps
        // the old district id and name.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ProvinceEntity province = (ProvinceEntity) data.getSerializableExtra("province");
            ProvinceEntity city = (ProvinceEntity) data.getSerializableExtra("city");
            ProvinceEntity district = (ProvinceEntity) data.getSerializableExtra("district");
            if (null != province) {
                userEntity.userProvince = province.id;
                userEntity.provinceName = province.areaname;
            }
            if (null != city) {
                userEntity.userCity = city.id;
                userEntity.cityName = city.areaname;
            }
            if (null != district) {
                userEntity.userDistrict = district.id;
                userEntity.districtName = district.areaname;
            }
            // The label is rebuilt from the entity's combined location text after the new ids and
            // names are stored.
            locationTv.setText(userEntity.getLocationData());
        }
    }

    /**
     * Shows how many of 140 characters remain, clamped at zero. For example, 30 characters give
     * 110, and 150 characters are clamped to 140 and give 0. The text itself is never truncated
     * here.
     */
    private void updateSignatureLimit() {
        int count = contentEdt.getText().toString().length();

        if (count > 140) {
            count = 140;
        }

        String limitTxt = getString(R.string.user_intro_limit, (140 - count));
        limitLabelTxt.setText(limitTxt);
    }

    /**
     * 保存个人资料
     */
    private void saveProfile() {
        // The checks run in this order: nickname, sex, birth date, location, signature. The first
        // one that fails shows a toast and returns before any request is sent.
        String userNickname = nameEt.getText().toString();

        if (TextUtils.isEmpty(userNickname)) {
            ToastUtils.show("请输入用户昵称");
            return;
        }

        int userSex;

        if (male.isChecked()) {
            userSex = 0;
        } else if (female.isChecked()) {
            userSex = 1;
        } else {
            ToastUtils.show("请选择性别");
            return;
        }

        String userBirth = birthTv.getText().toString();
        if (TextUtils.isEmpty(userBirth)) {
            ToastUtils.show("请设置出生日期");
            return;
        }

        // Location is checked through the label text, not the entity's ids.
        if (TextUtils.isEmpty(locationTv.getText().toString())) {
            ToastUtils.show("选择省市");
            return;
        }

        String userEdit = contentEdt.getText().toString();
        if (TextUtils.isEmpty(userEdit)) {
            ToastUtils.show("请填写个性签名");
            return;
        }

        // Nickname, sex, birth date and signature come from the form. Phone and area ids come from
        // the entity, which already holds any area picked in onActivityResult.
        PostRequest request = OkGo.post(ApiUrls.updateUserInfoUrl);
        request.params("userPhone", userEntity.userPhone);
        request.params("userNick", userNickname);
        request.params("userSex", userSex);
        request.params("userBirth", userBirth);
        request.params("userProvince", userEntity.userProvince);
        request.params("userCity", userEntity.userCity);
        request.params("userDistrict", userEntity.userDistrict);
        request.params("userSignature", userEdit);
        request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> lzyResponse, Call call, Response response) {
                LogUtils.logResponse(lzyResponse);
                if (lzyResponse.isSuccess()) {
                    // This local variable shadows the field, so the edited entity is reached below
                    // through UserEditInfoActivity.this.
                    UserEntitiy userEntity = lzyResponse.data;
                    // The server reply does not supply the token, so it is taken from the cached
                    // user; the city id and name are taken from the edited entity, overriding what
                    // the server returned.
                    userEntity.token = PreferenceCache.getToken();
                    userEntity.cityName = UserEditInfoActivity.this.userEntity.cityName;
                    userEntity.userCity = UserEditInfoActivity.this.userEntity.userCity;
                    // The merged user is cached first, then UserCarrier and DynamicRefreshEvent
                    // are posted so subscribers see the new data, and only then is the screen
                    // closed.
                    PreferenceCache.saveUser(userEntity);
                    EventBus.getDefault().post(new UserCarrier(userEntity));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    finish();
                } else {
                    // On a server-side failure the message is shown and the screen stays open with
                    // the form intact for another try.
                    ToastUtils.show(lzyResponse.getMsg());
                }
            }
        });
    }
}
