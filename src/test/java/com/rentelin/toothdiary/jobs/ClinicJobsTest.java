package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.activity.AppointmentActivity;
import com.rentelin.toothdiary.view.activity.HosActivityDetailActivity;
import com.rentelin.toothdiary.view.activity.HospIntroduceActivity;
import com.rentelin.toothdiary.view.activity.HospitalDetailActivity;
import com.rentelin.toothdiary.view.activity.JoinActivity;
import com.rentelin.toothdiary.view.activity.MineAppointmentActivity;
import com.rentelin.toothdiary.view.activity.NearHospitalActivity;
import com.rentelin.toothdiary.view.activity.RecentActivity;
import com.rentelin.toothdiary.view.activity.SelectCityActivity;
import com.rentelin.toothdiary.view.activity.ShowInfoActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import server.Store;

/**
 * Nearby clinics, clinic details with doctors and activities, booking and managing
 * appointments.
 * A tall screen, so that every row of the short lists is laid out.
 */
@Config(qualifiers = "h2000dp")
public class ClinicJobsTest extends AppTest {

    /** The home shortcut lists the clinics of the set city; type chips, keyword and city filter them. */
    @Test
    public void findNearbyClinicsFilteredByTypeKeywordAndCity() {
        Activity near = openNearby("13923000001");
        waitForText(near, "南山微笑口腔");
        assertTrue(screenText(near).contains("福田齿科诊所"));
        assertFalse(screenText(near).contains("天河牙科中心"));
        assertTrue(screenText(near).contains("隐形矫正套餐"));

        // Pulled up at the end (no second page), each new filter still starts from the first page.
        View list = near.findViewById(R.id.pull_refresh_layout);
        expectToast("暂时没有更多数据了", () -> pullUp(list));
        tapText(near, "洗牙");
        waitFor(() -> !screenText(near).contains("南山微笑口腔"));
        assertTrue(screenText(near).contains("福田齿科诊所"));

        tapText(near, "全部");
        waitForText(near, "南山微笑口腔");
        expectToast("暂时没有更多数据了", () -> pullUp(list));
        EditText search = (EditText) near.findViewById(R.id.search_tip_edit);
        search.setText("隐形");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !screenText(near).contains("福田齿科诊所"));
        assertTrue(screenText(near).contains("南山微笑口腔"));

        // The soft keyboard's search key sends its action with no key event.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(near, "福田齿科诊所");
        click(near, R.id.city_search_txt);
        Activity cities = followNext();
        assertTrue(cities instanceof SelectCityActivity);
        waitForText(cities, "广州");
        tapText(cities, "广州");
        returnResult(near, cities);
        waitForText(near, "天河牙科中心");
        assertFalse(screenText(near).contains("南山微笑口腔"));
        assertEquals("广州", ((TextView) near.findViewById(R.id.city_search_txt)).getText().toString());
    }

    /** A clinic's details, its doctors, the latest activities and joining one. */
    @Test
    public void clinicDetailsDoctorsActivitiesAndJoin() {
        Activity near = openNearby("13923000002");
        waitForText(near, "南山微笑口腔");
        tapText(near, "南山微笑口腔");
        Activity detail = followNext();
        assertTrue(detail instanceof HospitalDetailActivity);
        waitForText(detail, "专注牙齿矫正十年。");
        waitForText(detail, "金属托槽矫正");

        click(detail, R.id.tv_hos_detail_introduce);
        Activity intro = followNext();
        assertTrue(intro instanceof HospIntroduceActivity);
        waitForText(intro, "李医生");

        click(detail, R.id.tv_hos_detail_recent);
        Activity recent = followNext();
        assertTrue(recent instanceof RecentActivity);
        waitForText(recent, "免费口腔检查周");
        tapText(recent, "免费口腔检查周");
        Activity act = followNext();
        assertTrue(act instanceof HosActivityDetailActivity);
        waitForText(act, "到店即可免费口腔检查一次。");

        click(act, R.id.tv_act_join);
        Activity join = followNext();
        assertTrue(join instanceof JoinActivity);
        type(join, R.id.et_name, "张三");
        pickTimeAndAge(join);
        click(join, R.id.aa);
        expectToast("提交成功", () -> click(join, R.id.login_btn));
        assertTrue(join.isFinishing());
        Store.Appointment a = lastAppointment("张三");
        assertEquals(Integer.valueOf(1), a.activity_id);
        assertEquals(1, a.hospital_id);
        assertEquals("1", a.server_tag);
    }

    /** Book at a clinic (an empty name is caught), see it in my appointments, cancel it, then see it go once removed. */
    @Test
    public void bookAnAppointmentThenSeeAndCancelIt() {
        Activity near = openNearby("13923000003");
        waitForText(near, "福田齿科诊所");
        tapText(near, "福田齿科诊所");
        Activity detail = followNext();
        click(detail, R.id.tv_hos_detail_reserve);
        Activity book = followNext();
        assertTrue(book instanceof AppointmentActivity);
        // 姓名为空：由屏幕拦下
        expectToast("请输入姓名", () -> click(book, R.id.login_btn));
        type(book, R.id.et_name, "李四");
        pickTimeAndAge(book);
        click(book, R.id.bb);
        click(book, R.id.cc);
        type(book, R.id.et_doc, "牙龈出血");
        expectToast("预约成功", () -> click(book, R.id.login_btn));
        Store.Appointment a = lastAppointment("李四");
        assertEquals(2, a.hospital_id);
        assertEquals("2,3", a.server_tag);
        assertEquals("牙龈出血", a.remark);
        assertEquals("1995年", a.age);

        Activity mine = openMineRow(R.id.rl_edit);
        assertTrue(mine instanceof MineAppointmentActivity);
        waitForText(mine, "福田齿科诊所");
        assertTrue(screenText(mine).contains("2,3"));
        tapText(mine, "取消预约");
        clickDialogButton("确定");
        waitForText(mine, "已取消");
        synchronized (server.state()) {
            assertEquals(2, a.status);
            // the clinic then removes it: a pull to refresh empties the list
            server.state().appointments.remove(a.id);
        }
        ((RefreshLayout) mine.findViewById(R.id.pull_refresh_layout)).autoRefresh();
        waitFor(() -> !screenText(mine).contains("福田齿科诊所"));
    }

    /** Empty results: an unfiltered search with no match shows the empty view instead of the list. */
    @Test
    public void aSearchWithoutMatchShowsTheEmptyView() {
        Activity near = openNearby("13923000004");
        waitForText(near, "南山微笑口腔");
        EditText search = (EditText) near.findViewById(R.id.search_tip_edit);
        search.setText("没有这家");
        expectToast("暂时没有更多数据了", () -> search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        waitFor(() -> near.findViewById(R.id.rl_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, near.findViewById(R.id.rv_hospital).getVisibility());
    }

    /**
     * Booking from a product's 预约 (the product's clinic, no time picked is caught); once the
     * clinic has received the visitor the row shows 已到店, cannot be cancelled, and its details
     * show the doctor's notes.
     */
    @Test
    public void bookFromAProductThenSeeTheDoctorsNotesOnceArrived() {
        Activity near = openNearby("13923000005");
        waitForText(near, "隐形矫正套餐");
        ShopJobsTest.tapListRow(near, "隐形矫正套餐");
        Activity product = ShopJobsTest.followNextLaidOut();
        click(product, R.id.rl_yue);
        Activity book = followNext();
        assertTrue(book instanceof AppointmentActivity);
        type(book, R.id.et_name, "王五");
        expectToast("请选择预约时间", () -> click(book, R.id.login_btn));
        pickTimeAndAge(book);
        expectToast("预约成功", () -> click(book, R.id.login_btn));
        Store.Appointment a = lastAppointment("王五");
        assertEquals(1, a.hospital_id);
        server.markReserveArrived(a.id, "李医生", "轻度拥挤", "半年复查");

        Activity mine = openMineRow(R.id.rl_edit);
        waitForText(mine, "已到店");
        tapText(mine, "已到店");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(mine, R.id.tv_info);
        Activity info = followNext();
        assertTrue(info instanceof ShowInfoActivity);
        waitForText(info, "医生建议：半年复查");
        assertTrue(screenText(info).contains("门诊：南山微笑口腔"));
        assertTrue(screenText(info).contains("状态：已到店"));
    }

    // ---- helpers ----

    /** Signs a new user in (no location, no region: the screen's default city) and opens 附近门诊 from the home tab. */
    private static Activity openNearby(String phone) {
        Activity main = signInToMain(phone);
        click(main, R.id.home_entry_near);
        Activity near = followNext();
        assertTrue(near instanceof NearHospitalActivity);
        return near;
    }

    /** Opens a row of the mine tab. */
    private static Activity openMineRow(int row) {
        Activity main = launch(MainActivity.class);
        click(main, R.id.tab_mine);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main, row);
        return followNext();
    }

    private static void pickTimeAndAge(Activity form) {
        click(form, R.id.rl_appointment_time);
        clickDialogButton("确定");
        click(form, R.id.rl_age);
        clickDialogButton("确定");
    }

    /** Hands the picked city back to the screen that asked for it. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private static Store.Appointment lastAppointment(String name) {
        synchronized (server.state()) {
            Store.Appointment last = null;
            for (Store.Appointment a : server.state().appointments.values()) if (name.equals(a.name)) last = a;
            assertNotNull(last);
            return last;
        }
    }

    private static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
        idle();
    }
}
