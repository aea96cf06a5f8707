/*
 * Binds a list of appointments. Each row shows the hospital logo and name, the contact name and
 * phone, the weekday and time of the visit, the service tag, a status label and the creation time.
 * Tapping the hospital opens its details by hospital id, and the info link opens ShowInfoActivity
 * by appointment id, both through the "id" extra. Only a row with status 0 offers cancellation:
 * its status label opens a confirm dialog, and confirming sends a PUT and asks the hosting
 * MineAppointmentActivity to reload.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.AppointmentEntity;
import com.rentelin.toothdiary.view.activity.HospitalDetailActivity;
import com.rentelin.toothdiary.view.activity.MineAppointmentActivity;
import com.rentelin.toothdiary.view.activity.ShowInfoActivity;
import com.lzy.okgo.OkGo;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AppointmentAdapter extends CommonAdapter<AppointmentEntity> {

    public AppointmentAdapter(Context context, List<AppointmentEntity> data) {
        super(context, R.layout.item_appointment_layout, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final AppointmentEntity appointment, int position) {
        // The default user icon is shown until the logo has loaded.
        ImageLoader.with((ImageView) holder.getView(R.id.iv_logo))
                .load(appointment.hospital_logo_url)
                .placeholder(R.mipmap.default_user_icon).show();
        holder.setText(R.id.tv_hospital_name, appointment.hospital_name);
        holder.getView(R.id.rl_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HospitalDetailActivity.class);
                intent.putExtra("id", appointment.hospital_id);
                context.startActivity(intent);
            }
        });
        holder.setText(R.id.tv_name, appointment.name);
        holder.setText(R.id.tv_tel, appointment.tel);

        // time and created_at are read as epoch milliseconds. The visit shows as the Chinese
        // weekday name, a space, then month, day, hour and minute.
        Date date = new Date(appointment.time);
        DateUtil.Week week = DateUtil.getWeek(date);
        String dateStr = DateUtil.format(date, DateUtil.DateStyle.MM_DD_HH_MM_CN);
        holder.setText(R.id.tv_date, week.getChineseName() + " " + dateStr);
        holder.setText(R.id.tv_content, appointment.server_tag);

        // Status codes map to labels: 0 shows the cancel-appointment action, 1 means arrived and
        // is the only status that shows the info link, 2 means cancelled and 3 means expired.
        if (appointment.status == 0) {
            holder.setText(R.id.tv_status, "取消预约");
            holder.getView(R.id.tv_info).setVisibility(View.GONE);
        }else if (appointment.status == 1) {
            holder.setText(R.id.tv_status, "已到店");
            holder.getView(R.id.tv_info).setVisibility(View.VISIBLE);
        }else if (appointment.status == 2) {
            holder.setText(R.id.tv_status, "已取消");
            holder.getView(R.id.tv_info).setVisibility(View.GONE);
        }else if (appointment.status == 3) {
            holder.setText(R.id.tv_status, "已过期");
            holder.getView(R.id.tv_info).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time, DateUtil.format(new Date(appointment.created_at), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));

        holder.getView(R.id.tv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps on the label do nothing unless the status is 0. The dialog's confirm button
                // first dismisses the dialog and then cancels by appointment id.
                if (appointment.status == 0) {
                    CommonDialog.create(context).hideTitle()
                            .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    dialog.dismiss();
                                    cancelAppointment(appointment.id);
                                }
                            })
                            .setContent("是否取消这次预约？").build(false, true).show();
                }
            }
        });

        holder.getView(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ShowInfoActivity.class);
                intent.putExtra("id", appointment.id);
                context.startActivity(intent);
            }
        });
    }

    /***
     * 取消预约
     */
    private void cancelAppointment(int id) {
        // Appends the id to the cancel endpoint and sends a PUT. On a successful response the
        // adapter's context is cast to MineAppointmentActivity to reload the list, so this adapter
        // must be created with that activity as its context.
        OkGo.put(ApiUrls.cancelReserveUrl+id)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                        if(response.success){
                            ((MineAppointmentActivity)context).loadAppointments();
                        }
                    }
                });
    }
}
