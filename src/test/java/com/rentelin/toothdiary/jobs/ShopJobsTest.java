/*
 * Runs the shop flows through Robolectric screens. Each test signs in with AppTest's helpers,
 * moves between screens by clicking views and following the next started activity, then checks
 * both the visible text and the server's Store. Every read of server.state() happens inside
 * synchronized on that object. Payment goes through RxPay: the test sets the next result before
 * tapping pay. A paid order also needs server.markOrderPaid once the PaySuccessActivity intent
 * appears, because the later screens read the paid state from the server. The helpers openProduct,
 * buyPaid and openOrders chain these steps, so a test can start from a paid order.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cuieney.sdk.rxpay.RxPay;
import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.activity.CommodityDetailActivity;
import com.rentelin.toothdiary.view.activity.EvaluateIssueActivity;
import com.rentelin.toothdiary.view.activity.NearHospitalActivity;
import com.rentelin.toothdiary.view.activity.OrderDetailActivity;
import com.rentelin.toothdiary.view.activity.OrderListActivity;
import com.rentelin.toothdiary.view.activity.PaySuccessActivity;
import com.rentelin.toothdiary.view.activity.SureOrderActivity;
import com.rentelin.toothdiary.view.activity.TuiReasonActivity;
import com.rentelin.toothdiary.view.activity.TuiVerifyActivity;

import server.Store;

/**
 * Buying a product (the payment stand-in answers unpaid unless the test says
 * otherwise), my orders, a refund and a review after use. A tall screen, so that every row of the
 * short lists is laid out.
 */
@Config(qualifiers = "h2000dp")
public class ShopJobsTest extends AppTest {

    /** Product detail, confirm the order; unpaid stays unpaid, a paid one shows its code. */
    @Test
    public void buyAProductUnpaidThenPaid() {
        Activity main = signInToMain("13924000001");
        Activity product = openProduct(main, "隐形矫正套餐");
        waitForText(product, "南山微笑口腔");
        assertTrue(screenText(product).contains("29800.00"));
        click(product, R.id.tv_buy);
        Activity order = followNext();
        assertTrue(order instanceof SureOrderActivity);
        type(order, R.id.et_tel, "13924000001");
        // expectToast requires the cancelled-payment toast to appear during the tap. The order is
        // still created on the server, which lastOrder then finds.
        expectToast("取消了支付", () -> click(order, R.id.tv_pay));
        // lastOrder keeps polling until some order carries this phone number, so the check waits
        // for the request to land.
        Store.Order unpaid = lastOrder("13924000001");
        assertEquals(0, unpaid.status);
        assertEquals("alipay", unpaid.channel);
        // The pay button is still shown, so the form stays open for a second attempt on the same
        // screen.
        assertTrue(order.findViewById(R.id.tv_pay).isShown());

        // The result has to be set before the tap. Then the form starts PaySuccessActivity instead
        // of showing a toast.
        RxPay.setNextPaymentResult(true);
        click(order, R.id.tv_pay);
        // waitFor retries until an intent is pending, so this blocks until the form has started
        // the next screen.
        Intent next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The order id travels in the "id" extra. A missing extra gives 0, and the lookup of the
        // verification code would then find no order.
        int orderId = next.getIntExtra("id", 0);
        // 支付宝回调后台：订单已付
        server.markOrderPaid(orderId);
        // The success screen is started only after the order is marked paid, so its request finds
        // the order already paid and holding a code.
        Activity success = launch(PaySuccessActivity.class, next);
        String code;
        synchronized (server.state()) {
            code = server.state().orders.get(orderId).verificationCode;
        }
        // The code is shown split after its fourth character. For example, "12345678" must appear
        // as "1234 5678".
        waitForText(success, code.substring(0, 4) + " " + code.substring(4));
        // A successful payment also finishes the order form.
        assertTrue(order.isFinishing());
    }

    /** Rules of the order form: the server's refusal of a bad phone shows; huabei sends the picked plan. */
    @Test
    public void orderFormShowsTheServersRefusalAndSendsTheInstalmentPlan() throws Exception {
        Activity main = signInToMain("13924000002");
        Activity product = openProduct(main, "超声波洗牙");
        waitForText(product, "福田齿科诊所");
        click(product, R.id.tv_buy);
        Activity order = followNext();
        // The short number gets past the screen. The error toast therefore comes back from the
        // request itself.
        type(order, R.id.et_tel, "12345");
        expectToast("手机号格式错误", () -> click(order, R.id.tv_pay));

        type(order, R.id.et_tel, "13924000002");
        // rl_hb picks the huabei channel and rl_fen_6 the six-part plan. The stored hbfqCost must
        // then contain hbfqNum 6.
        click(order, R.id.rl_hb);
        click(order, R.id.rl_fen_6);
        expectToast("取消了支付", () -> click(order, R.id.tv_pay));
        Store.Order o = lastOrder("13924000002");
        synchronized (server.state()) {
            assertEquals("huabei", o.channel);
            // Gson 的类在测试沙箱与后台之间不共用：按字段读出后只看其文本
            assertTrue(Store.Order.class.getField("hbfqCost").get(o).toString().contains("\"hbfqNum\":6"));
        }
    }

    /** My orders; ask a refund with a reason; the refund ends as the screen then shows. */
    @Test
    public void myOrdersAndARefund() {
        Activity main = signInToMain("13924000003");
        // buyPaid returns the id of an order already marked paid, which is why the list shows it
        // as unused.
        int orderId = buyPaid(main, "金属托槽矫正", "13924000003");
        Activity list = openOrders(main);
        waitForText(list, "金属托槽矫正");
        assertTrue(screenText(list).contains("未使用"));
        tapText(list, "金属托槽矫正");
        Activity detail = followNext();
        assertTrue(detail instanceof OrderDetailActivity);
        waitForText(detail, "金属托槽矫正");
        waitForText(detail, "退款");
        click(detail, R.id.tv_tui);
        Activity reason = followNext();
        assertTrue(reason instanceof TuiReasonActivity);
        tapText(reason, "选错时间");
        // Confirming sends the refund with the tapped reason before the verify screen opens. The
        // Store check below then reads the new status and the reason text.
        click(reason, R.id.sure_btn);
        Activity verify = followNext();
        assertTrue(verify instanceof TuiVerifyActivity);
        // The detail screen finishes, so each later state is checked on a freshly opened list.
        assertTrue(detail.isFinishing());
        synchronized (server.state()) {
            Store.Order o = server.state().orders.get(orderId);
            assertEquals(3, o.status);
            assertEquals("选错时间", o.refundReason);
        }
        // openOrders is called again each time, so the list reloads from the server instead of
        // showing an older screen.
        waitForText(openOrders(main), "退款中");
        // Completing the refund on the server is what moves the next reloaded list from the
        // pending label to the finished one.
        server.finishRefund(orderId, true);
        waitForText(openOrders(main), "退款成功");
    }

    /** A used order is reviewed with three ratings, text and a picture uploaded to the cloud stand-in. */
    @Test
    public void reviewAUsedOrderWithAPicture() throws Exception {
        Activity main = signInToMain("13924000004");
        int orderId = buyPaid(main, "隐形矫正套餐", "13924000004");
        // Marking the order used makes its row offer the review action.
        server.markOrderUsed(orderId);
        Activity list = openOrders(main);
        waitForText(list, "已使用");
        tapText(list, "评价");
        Activity review = followNext();
        assertTrue(review instanceof EvaluateIssueActivity);
        waitForText(review, "隐形矫正套餐");

        // 规则：内容为空、没打分都由屏幕拦下；图片先选好，每次发布都重新上传，拦下后仍能发出
        review.findViewById(R.id.edit_pick_img_view).findViewById(R.id.add).performClick();
        answerPicker(review, picture("review.jpg", Color.BLUE));
        // A picture is already attached, so this refusal comes only from the empty text. The next
        // refusal comes from the missing ambience stars.
        expectToast("请填写动态评价内容", () -> tapText(review, "发布"));
        type(review, R.id.content_edt, "矫正效果很好");
        expectToast("请给环境来个星级评价~！", () -> tapText(review, "发布"));

        // The three bars are rated 5, 4 and 3. The Store check expects them in this order as the
        // ambience, service and effect scores.
        rate(review, R.id.hj_star, 5);
        rate(review, R.id.fw_star, 4);
        rate(review, R.id.xg_star, 3);
        expectToast("动态评价发布成功", () -> tapText(review, "发布"));
        synchronized (server.state()) {
            assertEquals(3, server.state().orders.get(orderId).useStatus);
            Store.Dynamic d = null;
            // Scans every dynamic and keeps the last one tied to this order.
            for (Store.Dynamic x : server.state().dynamics.values()) if (x.orderId == orderId) d = x;
            assertNotNull(d);
            assertEquals("矫正效果很好", d.dynamicContent);
            assertEquals(5, d.ambienceScore);
            assertEquals(4, d.serviceScore);
            assertEquals(3, d.effectScore);
            // Exactly one image: the two refused attempts stored nothing, and only the successful
            // publish attached the picture.
            assertEquals(1, d.images.size());
        }
        waitForText(openOrders(main), "已评价");

        // 商品页的“动态评价”里有这条评价
        Activity product = openProduct(main, "隐形矫正套餐");
        // Switching to that tab loads the product's reviews, which must now include the new text.
        tapText(product, "动态评价");
        waitForText(product, "矫正效果很好");
    }

    // ---- helpers ----

    /** 附近门诊 from the home tab, then the product row. */
    private static Activity openProduct(Activity main, String title) {
        // Clearing pending starts makes followNext return the near-hospital screen, not a screen
        // started earlier in the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main, R.id.home_entry_near);
        Activity near = followNext();
        assertTrue(near instanceof NearHospitalActivity);
        waitForText(near, title);
        tapListRow(near, title);
        // followNextLaidOut is used because the product screen's pager must exist before the
        // server's answers are handled.
        Activity product = followNextLaidOut();
        assertTrue(product instanceof CommodityDetailActivity);
        return product;
    }

    /** Buys a product through the order form with a payment the test lets succeed; the payment's notice marks it paid. */
    private static int buyPaid(Activity main, String title, String phone) {
        Activity product = openProduct(main, title);
        waitForText(product, title);
        click(product, R.id.tv_buy);
        Activity order = followNext();
        type(order, R.id.et_tel, phone);
        RxPay.setNextPaymentResult(true);
        click(order, R.id.tv_pay);
        // Same steps as the first test, but it stops before launching the success screen. Only the
        // order id and the paid mark are needed.
        Intent next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        int orderId = next.getIntExtra("id", 0);
        server.markOrderPaid(orderId);
        return orderId;
    }

    /** The mine tab's 订单 row. */
    private static Activity openOrders(Activity main) {
        click(main, R.id.tab_mine);
        // Cleared after the tab switch, so the next started activity is the one opened by the
        // order row.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main, R.id.rl_order);
        Activity list = followNext();
        assertTrue(list instanceof OrderListActivity);
        return list;
    }

    /**
     * Returns the last matching order in the map's iteration order. The lock is taken anew on each
     * poll, so the server can write between attempts.
     */
    private static Store.Order lastOrder(String mobile) {
        return waitFor(() -> {
            synchronized (server.state()) {
                Store.Order last = null;
                for (Store.Order o : server.state().orders.values()) if (mobile.equals(o.mobile)) last = o;
                return last;
            }
        });
    }

    /** Taps the rating bar on its n-th star. */
    private static void rate(Activity activity, int id, int stars) {
        View bar = activity.findViewById(id);
        // Aims at the middle of the n-th of five equal slots across the bar. A width of 500 with 4
        // stars gives 500 × 3.5 / 5 = 350.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        // A down and an up at the same time and point make a single tap on that spot.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * followNext as Android runs a start: the screen is laid out (its pager's pages made) before
     * any answer to its requests is handled, so the stand-in is held until the screen is up.
     */
    static Activity followNextLaidOut() {
        // Waits for the pending start, then loads the activity class by its name.
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity;
            // Holding the Store lock while start runs keeps answers from being produced until the
            // screen is built. settle then lets the queued work run.
            synchronized (server.state()) {
                activity = start(type, intent);
            }
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a list (an AdapterView) that shows this text. */
    static void tapListRow(Activity activity, String text) {
        // assertNotNull uses the text as its message, so a missing row names what was looked for.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // The row is mapped back to its adapter position and id, so performItemClick calls the
        // list's listener as a real tap would.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        // idle runs the work the click posted before the caller looks for the next screen.
        idle();
    }
}
