/*
 * Walks a new user's first screens and the home tab. After signIn the braces dates screen comes
 * first, its next step reaches MainActivity, MainActivity then starts the topic screen, and the
 * topics chosen decide whether the tooth state screen follows. Wheel dialogs are worked by
 * synthetic touch drags (drag) and their buttons are found by text (clickText). The server's
 * braces, calenders, likes and articles are then read back under its state lock. Picked days are
 * compared both as DAY strings and as the millis of those days' midnights, so a picked day must
 * round-trip exactly.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.CalenderEntity;
import com.rentelin.toothdiary.view.activity.FocusActivity;
import com.rentelin.toothdiary.view.activity.SetToothDateActivity;
import com.rentelin.toothdiary.view.activity.ToothRecordActivity;
import com.rentelin.toothdiary.view.activity.ToothStateActivity;
import com.rentelin.toothdiary.view.activity.ToothTypeActivity;
import com.rentelin.toothdiary.view.widget.dialog.NumPickView;

import server.Store;

/**
 * Topics and tooth state, braces dates, the tooth record calendar, the home dashboard.
 */
public class OnboardingHomeJobsTest extends AppTest {

    /**
     * Parsing with this pattern yields local midnight, which is the millis the app is expected to
     * store for a picked day.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    @Test
    public void newUserPicksTopicsThenToothStateAndReachesTheTabs() {
        Activity dates = signIn("13916000001");
        // Skipping the dates leads to MainActivity, which itself starts the topic screen, hence
        // two followNext calls.
        click(dates, R.id.tv_next);
        assertTrue(followNext() instanceof MainActivity);
        Activity focus = followNext();
        assertTrue(focus instanceof FocusActivity);

        // Nothing picked: a message, and nothing saved.
        expectToast("请选择一个或多个关注问题", () -> click(focus, R.id.sure_btn));
        assertFalse(user("13916000001").hasTopic);

        // A tap toggles: 1 on, off, 3 on, 1 on gives "3|1".
        click(focus, R.id.ll1);
        click(focus, R.id.ll1);
        click(focus, R.id.ll3);
        click(focus, R.id.ll1);
        click(focus, R.id.sure_btn);
        Activity state = followNext();
        assertTrue(state instanceof ToothStateActivity);
        Store.User user = user("13916000001");
        assertTrue(user.hasTopic);
        // Topics are stored in tap order, not sorted, and the toggled-off first tap of ll1 leaves
        // no trace.
        assertEquals("3|1", user.topicIds);
        assertTrue(PreferenceCache.getUser().hasTopic);

        // Topic 1 chosen: the tooth state screen. Its second entry sets the braces dates (no skip
        // there); its first asks the tooth type, then opens the tabs, with no second detour.
        click(state, R.id.ll2);
        Activity dates2 = followNext();
        assertTrue(dates2 instanceof SetToothDateActivity);
        assertEquals(View.GONE, dates2.findViewById(R.id.tv_next).getVisibility());
        // The dates screen is closed so the test goes on from the tooth state screen's other
        // entry.
        dates2.finish();
        click(state, R.id.ll1);
        Activity type = followNext();
        assertTrue(type instanceof ToothTypeActivity);
        // The background's constant state stands for the checked look: one tap changes it, and a
        // second tap restores the original, so rl2 toggles.
        Object unchecked = type.findViewById(R.id.rl2).getBackground().getConstantState();
        click(type, R.id.rl2);
        assertNotEquals(unchecked, type.findViewById(R.id.rl2).getBackground().getConstantState());
        click(type, R.id.rl2);
        assertEquals(unchecked, type.findViewById(R.id.rl2).getBackground().getConstantState());
        click(type, R.id.sure_btn);
        Activity main = followNext();
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.tab_home));
        // No further activity has been started after the tabs, which is the no-second-detour rule.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bracesDatesArePickedSavedAndReadBackThenRefreshTheHomeTimer() throws Exception {
        Activity dates = signIn("13916000011");

        click(dates, R.id.begin_time_layout);
        // The wheels open at today, so dragging the first wheel back two rows gives the same day
        // two years ago, which is the begin string below.
        drag(wheels(ShadowDialog.getLatestDialog()).get(0), -2);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        String begin = DAY.format(yearsAgo(2));
        assertEquals(begin, text(dates, R.id.begin_time_txt));
        // Setting a begin date also fills the last check-up date with the same day.
        assertEquals(begin, text(dates, R.id.last_time_txt));

        click(dates, R.id.last_time_layout);
        // One row later than the begin date gives the date one year ago.
        drag(wheels(ShadowDialog.getLatestDialog()).get(0), 1);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        String last = DAY.format(yearsAgo(1));
        assertEquals(last, text(dates, R.id.last_time_txt));

        click(dates, R.id.interval_time_layout);
        Dialog interval = ShadowDialog.getLatestDialog();
        // Dragging one row lands on 2周, which is stored as diagnosisInterval 2.
        drag((NumPickView) interval.findViewById(R.id.numPickView), 1);
        interval.findViewById(R.id.tvConfirm).performClick();
        assertEquals("2周", text(dates, R.id.interval_time_txt));

        click(dates, R.id.sure_btn);
        assertTrue(followNext() instanceof MainActivity);
        Store.Braces braces = braces("13916000011");
        // beginTime is cast to long so the long overload of assertEquals compares it with the
        // midnight millis.
        assertEquals(DAY.parse(begin).getTime(), (long) braces.beginTime);
        assertEquals(DAY.parse(last).getTime(), (long) braces.lastDiagnosisTime);
        assertEquals(2, braces.diagnosisInterval);
        // Nothing was saved when the screen loaded: that "无戴牙套" answer is not shown as a message.
        assertFalse(ShadowToast.showedToast("无戴牙套"));

        // Through the topics to the tabs; the mine tab's 牙齿纪念日 row reads the dates back.
        Activity focus = followNext();
        click(focus, R.id.ll2);
        click(focus, R.id.sure_btn);
        Activity main = followNext();
        SimpleDateFormat cn = new SimpleDateFormat("yyyy年MM月dd日");
        waitForText(main, "开始：" + cn.format(DAY.parse(begin)));
        // This is whole days since the begin date's midnight, with integer division dropping the
        // partial current day.
        long days = (System.currentTimeMillis() - DAY.parse(begin).getTime()) / (24 * 3600 * 1000L);
        assertEquals("已戴牙套 " + days + " 天", text(main, R.id.tv_timer_days));
        click(main, R.id.tab_mine);
        assertEquals(cn.format(DAY.parse(begin)), text(main, R.id.tv_tooth_date));
        click(main, R.id.rl_guanzhu);
        // The request intent is peeked before it is followed, so the edit screen's result can
        // later be handed back to main against it.
        Intent request = shadowOf(main).peekNextStartedActivity();
        Activity edit = followNext();
        assertTrue(edit instanceof SetToothDateActivity);
        waitForText(edit, "2周");
        assertEquals(begin, text(edit, R.id.begin_time_txt));
        assertEquals(last, text(edit, R.id.last_time_txt));
        assertEquals(View.GONE, edit.findViewById(R.id.tv_next).getVisibility());

        // A later check-up before the start date is refused.
        click(edit, R.id.last_time_layout);
        // Starting from one year ago, two rows back gives three years ago, which is earlier than
        // the begin date two years ago. The last date therefore stays unchanged.
        drag(wheels(ShadowDialog.getLatestDialog()).get(0), -2);
        expectToast("请确认带牙套时间~！", () -> clickText(ShadowDialog.getLatestDialog(), "确定"));
        assertEquals(last, text(edit, R.id.last_time_txt));

        // A new interval of 1个月: saved, result 456, and the home timer reloads with the next check-up.
        click(edit, R.id.interval_time_layout);
        interval = ShadowDialog.getLatestDialog();
        // The new interval is stored as 4, and the next check-up below is the last date plus 28
        // days, four weeks.
        drag((NumPickView) interval.findViewById(R.id.numPickView), 3);
        interval.findViewById(R.id.tvConfirm).performClick();
        click(edit, R.id.sure_btn);
        waitFor(() -> edit.isFinishing());
        // Result code 456 is what the mine tab receives on return. It is passed to main by hand
        // with receiveResult, using the intent peeked earlier.
        assertEquals(456, shadowOf(edit).getResultCode());
        assertEquals(4, braces("13916000011").diagnosisInterval);
        shadowOf(main).receiveResult(request, 456, shadowOf(edit).getResultIntent());
        click(main, R.id.tab_home);
        Calendar next = Calendar.getInstance();
        next.setTime(DAY.parse(last));
        // For example, a last check-up on some day plus 28 days gives the next check-up that the
        // home tab must show.
        next.add(Calendar.DAY_OF_MONTH, 28);
        waitForText(main, "下次复诊：" + cn.format(next.getTime()));
    }

    @Test
    public void aStartDateInTheFutureIsRefusedAndNoBracesSavesNothing() {
        Activity dates = signIn("13916000012");
        click(dates, R.id.begin_time_layout);
        // One row later than today is a date in the future, so the start is refused and its text
        // stays empty.
        drag(wheels(ShadowDialog.getLatestDialog()).get(0), 1);
        expectToast("请确认带牙套时间~！", () -> clickText(ShadowDialog.getLatestDialog(), "确定"));
        assertEquals("", text(dates, R.id.begin_time_txt));

        // Before a start date no check-up date is taken.
        click(dates, R.id.last_time_layout);
        // Confirming the check-up picker with no start set leaves the field empty.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("", text(dates, R.id.last_time_txt));

        // 无戴牙套: on to the tabs with nothing saved.
        assertEquals("无戴牙套", text(dates, R.id.tv_next));
        click(dates, R.id.tv_next);
        assertTrue(followNext() instanceof MainActivity);
        assertNull(braces("13916000012"));
    }

    @Test
    public void toothRecordIsMarkedFromTheHomeTimerSavedAndShownAgain() throws Exception {
        Activity main = signInToMain("13916000021");

        // The home timer card opens the record screen; no record yet, so the form is empty.
        click(main, R.id.home_timer_layout);
        ToothRecordActivity record = (ToothRecordActivity) followNext();
        assertEquals("", text(record, R.id.begin_time_txt));

        // Type 牙套, a start 1 year ago, no end.
        click(record, R.id.record_type_layout);
        // The type dialog's first ListView: item 0 is 牙套, stored as type 0, and item 1 is 术后,
        // stored as type 1.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals("牙套", text(record, R.id.record_type));
        click(record, R.id.begin_time_layout);
        // One row back from today gives the start one year ago.
        drag(wheels(ShadowDialog.getLatestDialog()).get(0), -1);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        String start = DAY.format(yearsAgo(1));
        assertEquals(start, text(record, R.id.begin_time_txt));
        click(record, R.id.submit_btn);
        waitFor(() -> record.isFinishing());

        Store.Calender saved = calender("13916000021");
        assertEquals(0, saved.type);
        assertEquals(DAY.parse(start).getTime(), saved.starttime);
        // An empty end date is stored as 0.
        assertEquals(0, saved.endtime);

        // Opened again, the record screen shows the saved record from getUserCalender.
        click(main, R.id.home_timer_layout);
        Activity again = followNext();
        assertEquals("牙套", text(again, R.id.record_type));
        assertEquals(start, text(again, R.id.begin_time_txt));
        assertEquals("", text(again, R.id.end_time_txt));
    }

    @Test
    public void aRecordNeedsATypeAndAStartAndAfterSurgeryHasNoEndDate() throws Exception {
        signIn("13916000022");
        // As the home timer card opens it before any record exists.
        Intent intent = new Intent();
        // The cast selects one putExtra overload, since a bare null argument would be ambiguous.
        // The screen thus opens with an explicit null record.
        intent.putExtra(CalenderEntity.class.getName(), (CalenderEntity) null);
        Activity record = launch(ToothRecordActivity.class, intent);
        expectToast("选择记录类型", () -> click(record, R.id.submit_btn));

        // 术后: the end row goes, the start is the surgery date.
        click(record, R.id.record_type_layout);
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals("术后", text(record, R.id.record_type));
        assertEquals("手术时间", text(record, R.id.begin_time_label));
        assertEquals(View.GONE, record.findViewById(R.id.end_time_layout).getVisibility());

        // A picked date is cleared by its icon, and then the start is missing.
        click(record, R.id.begin_time_layout);
        // Confirming without a drag takes today.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        String today = DAY.format(new java.util.Date());
        assertEquals(today, text(record, R.id.begin_time_txt));
        // While a date is set, the icon clears it. With the field empty, the same icon opens the
        // picker again, as the later tap shows.
        click(record, R.id.begin_time_icon);
        assertEquals("", text(record, R.id.begin_time_txt));
        expectToast("选择开始时间", () -> click(record, R.id.submit_btn));
        // The refused submit created no calendar record on the server.
        assertNull(calender("13916000022"));

        click(record, R.id.begin_time_icon);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        click(record, R.id.submit_btn);
        waitFor(() -> record.isFinishing());
        Store.Calender saved = calender("13916000022");
        assertEquals(1, saved.type);
        // The surgery date is stored as today's midnight millis.
        assertEquals(DAY.parse(today).getTime(), saved.starttime);
    }

    @Test
    public void homeShowsNoTimerBannersAndRecommendationsWithTheirLikes() {
        Activity dates = signIn("13916000031");
        click(dates, R.id.tv_next);
        followNext();
        Activity focus = followNext();
        // Topic 4 alone goes straight to the tabs, unlike topic 1, which brings in the tooth state
        // screen.
        click(focus, R.id.ll4);
        click(focus, R.id.sure_btn);
        Activity main = followNext();

        waitForText(main, "还没有设置戴牙套的时间");
        ViewPager pager = find(main.findViewById(R.id.home_banner), ViewPager.class).get(0);
        // The banner pager has one page per banner seeded on the server.
        assertEquals(seedCount("banners"), pager.getAdapter().getCount());
        ListView list = (ListView) main.findViewById(R.id.home_recommend_list);
        waitFor(() -> list.getChildCount() > 0);
        Store.Article first = newestArticle();
        View row = list.getChildAt(0);
        assertEquals(first.articleTitle, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The first recommendation row is the newest article, and its like count equals that
        // article's likes on the server.
        assertEquals(String.valueOf(articleLikes(first.articleId)), ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());

        // The row opens the article, where the user likes it; the home rows show the new count on the next start.
        row.findViewById(R.id.ll_layout).performClick();
        Activity detail = followNext();
        // The count is taken before the like, so the wait can look for exactly one more.
        int before = articleLikes(first.articleId);
        click(detail, R.id.like_layout);
        waitFor(() -> articleLikes(first.articleId) == before + 1);
        detail.finish();
        // A fresh MainActivity reloads the list, which is where the new count must appear.
        Activity later = launch(MainActivity.class);
        ListView again = (ListView) later.findViewById(R.id.home_recommend_list);
        waitFor(() -> again.getChildCount() > 0);
        assertEquals(String.valueOf(before + 1), ((TextView) again.getChildAt(0).findViewById(R.id.tv_like_count)).getText().toString());
    }

    // ---- helpers ----

    private static Store.Article newestArticle() {
        synchronized (server.state()) {
            Store.Article newest = null;
            for (Store.Article a : server.state().articles.values()) {
                newest = a; // the stand-in lists the last added first
            }
            return newest;
        }
    }

    /**
     * Every like is its own Mark entry, so the article's count is the number of entries with the
     * article target type and this id.
     */
    private static int articleLikes(int articleId) {
        int likes = 0;
        synchronized (server.state()) {
            for (Store.Mark m : server.state().likes) {
                if (m.targetType == Store.ARTICLE && m.targetId == articleId) {
                    likes++;
                }
            }
        }
        return likes;
    }

    /**
     * The user lookup runs before the lock is taken. The result is null when no braces were saved.
     */
    private static Store.Braces braces(String phone) {
        int id = user(phone).userId;
        synchronized (server.state()) {
            return server.state().braces.get(id);
        }
    }

    private static Store.Calender calender(String phone) {
        int id = user(phone).userId;
        synchronized (server.state()) {
            return server.state().calenders.get(id);
        }
    }

    /** Size of a seed list of the stand-in (read reflectively: its Gson classes live in another class loader). */
    private static int seedCount(String name) {
        try {
            int n = 0;
            synchronized (server.state()) {
                for (Object ignored : (Iterable<?>) Store.class.getField(name).get(server.state())) {
                    n++;
                }
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps the current time of day. DAY.format drops it when the tests compare dates.
     */
    private static java.util.Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    private static List<NumPickView> wheels(Dialog dialog) {
        // The tests take index 0 as the first wheel in the order find returns them.
        return find(dialog.getWindow().getDecorView(), NumPickView.class);
    }

    /**
     * Clicks the first TextView in the dialog whose text matches exactly, then idles so the
     * click's work runs. It throws when nothing matches.
     */
    private static void clickText(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Drags a wheel as a finger does, by the given number of rows (positive: later items). */
    private static void drag(NumPickView wheel, int rows) {
        // A row is a fifth of the wheel's height once it is laid out, otherwise 40dp. With a
        // height of 200px, rows = 2 moves the finger up 80px, from y 500 to 420. A negative count
        // moves it down.
        float row = wheel.getHeight() > 0 ? wheel.getHeight() / 5f
                : 40 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        float y = 500;
        // The down, move and up events are 50ms apart, and idle() then lets the wheel settle and
        // report its value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        idle();
    }
}
