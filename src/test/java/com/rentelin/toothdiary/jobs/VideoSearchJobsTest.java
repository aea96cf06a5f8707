/*
 * Drives the video and search flows through the app under Robolectric, reusing QuestionJobsTest's
 * view and seeding helpers and checking both the screen and the server's Store. The video test
 * goes from the community video list to a video's detail page and then to the author's column,
 * checking the player addresses, and checks that a like and a collect show up as store records.
 * The search test goes through an empty keyword, results split across pager tabs, a keyword with
 * no match, and search history kept in PreferenceCache and then cleared.
 */
package com.rentelin.toothdiary.jobs;

import static com.rentelin.toothdiary.jobs.QuestionJobsTest.clickInRow;
import static com.rentelin.toothdiary.jobs.QuestionJobsTest.findType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jzvd.JZVideoPlayer;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.SearchAllActivity;
import com.rentelin.toothdiary.view.activity.VideoDetailActivity;
import com.rentelin.toothdiary.view.activity.VideoUserActivity;

import server.Store;

/** Watch videos; search. */
@Config(qualifiers = "h2000dp")
public class VideoSearchJobsTest extends AppTest {

    @Test
    public void watchAVideoWithRelatedVideosAndTheAuthorsColumnThenLikeCollectAndComment() {
        Activity main = signInToMain("13920270001");
        int me = PreferenceCache.getUser().userId;
        // 社区标签的第三页「视频」：视频列表，行内播放器拿到视频地址
        click(main, R.id.tab_community);
        tapText(main, "视频");
        waitForText(main, "冲牙器的用法");
        View row = findText(main.getWindow().getDecorView(), "冲牙器的用法");
        // Climbs from the title to the ancestor that holds a player, so the player found belongs
        // to this video's row.
        while (findType(row, JZVideoPlayer.class) == null) {
            row = (View) row.getParent();
        }
        JZVideoPlayer inline = (JZVideoPlayer) findType(row, JZVideoPlayer.class);
        // The inline player must already carry the video file's address on the upload host.
        assertEquals("http://" + server.uploadHost() + "/media/video2.mp4", String.valueOf(inline.getCurrentUrl()));

        // 视频详情：播放器拿到这个视频的地址，下面是相关视频
        tapText(main, "冲牙器的用法");
        final Activity detail = followNext();
        assertTrue(detail instanceof VideoDetailActivity);
        waitForText(detail, "戴牙套也能把牙缝冲干净。");
        JZVideoPlayer player = (JZVideoPlayer) detail.findViewById(R.id.videoplayer);
        assertEquals("http://" + server.uploadHost() + "/media/video2.mp4", String.valueOf(player.getCurrentUrl()));
        waitForText(detail, "隐形牙套怎么戴");

        // 点赞、收藏、评论
        click(detail, R.id.like_layout);
        // Polls until the store holds a like by me of type VIDEO with id 2.
        waitFor(() -> Store.find(server.state().likes, me, Store.VIDEO, 2) != null);
        click(detail, R.id.favor_layout);
        waitFor(() -> Store.find(server.state().collects, me, Store.VIDEO, 2) != null);
        click(detail, R.id.add_comment_txt);
        // An empty comment is refused with a prompt before anything is sent.
        expectToast("说点什么吧…", () -> click(detail, R.id.comment_send_btn));
        type(detail, R.id.comment_edit, "学到了");
        click(detail, R.id.comment_send_btn);
        waitForText(detail, "学到了");

        // 作者的视频专栏
        click(detail, R.id.rl_user);
        Activity column = followNext();
        assertTrue(column instanceof VideoUserActivity);
        // The column header shows the author's video count.
        waitForText(column, "2条视频");
        waitForText(column, "隐形牙套怎么戴");
    }

    @Test
    public void searchFindsWhatTheStandInHoldsKeepsAndClearsHistoryAndCatchesAnEmptyKeyword() {
        Activity main = signInToMain("13920280001");
        // Seeds a question containing the keyword, so the search has a result under the question
        // tab as well as the video.
        QuestionJobsTest.addQuestion(1, "冲牙器每天用几次", "");
        click(main, R.id.tab_community);
        click(main, R.id.icon);
        Activity search = followNext();
        assertTrue(search instanceof SearchAllActivity);
        // Waits for a suggestion, so the search page has finished loading.
        waitForText(search, "种植牙");

        // 空的关键字：页面拦下
        expectToast("请输入搜索内容", () -> enter(search, "  "));

        // 关键字找到视频和问题；各标签页
        enter(search, "冲牙");
        waitForText(search, "冲牙器的用法");
        waitForText(search, "冲牙器每天用几次");
        // A video whose title lacks the keyword must not be among the results.
        assertFalse(screenText(search).contains("我的矫正第100天"));
        tapText(search, "问答");
        ViewPager pages = search.findViewById(R.id.content_viewpager);
        waitFor(() -> {
            // frames pass (the pager scrolls as it is drawn); then the page in view lists the question, not the video
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pages.computeScroll();
            for (int i = 0; i < pages.getChildCount(); i++) {
                String shown = textOf(pages.getChildAt(i));
                // The child whose left edge equals the pager's scroll offset is the page in view;
                // only it decides the result, and other pages are skipped.
                if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return shown.contains("冲牙器每天用几次") && !shown.contains("冲牙器的用法");
            }
            return false;
        });
        // The newest keyword is stored first in the history.
        assertEquals("冲牙", PreferenceCache.getSearchKeywords().get(0));

        // 再搜一个找不到的词：之前的结果不再显示
        enter(search, "没有这个词");
        // Results of the previous search must disappear when the new keyword finds nothing.
        waitFor(() -> !screenText(search).contains("冲牙器"));

        // 搜索时离开界面，回来后看到结果
        enter(search, "冲牙");
        awayWhileAnswered(search);
        waitForText(search, "冲牙器的用法");

        // 清空输入回到历史；清空历史
        type(search, R.id.search_tip_edit, "");
        waitFor(() -> lines(search).contains("冲牙"));
        click(search, R.id.iv_clear_all);
        // Clearing history asks for confirmation in a dialog first.
        View sure = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(sure);
        sure.performClick();
        idle();
        assertTrue(PreferenceCache.getSearchKeywords().isEmpty());
        assertFalse(lines(search).contains("冲牙"));
    }

    /** Types the keyword and presses Enter on the search box. */
    static void enter(Activity activity, String text) {
        EditText edit = (EditText) activity.findViewById(R.id.search_tip_edit);
        edit.setText(text);
        // A full Enter press, down and then up, as a real keyboard sends it.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static java.util.List<String> lines(Activity activity) {
        // Splitting on newlines makes contains() match whole lines only, so "冲牙" matches the
        // history entry but not the line "冲牙器的用法".
        return java.util.Arrays.asList(screenText(activity).split("\n"));
    }
}
