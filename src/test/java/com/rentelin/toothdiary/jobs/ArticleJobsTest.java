/*
 * Covers browsing, reading, searching, paging and writing articles, checked both on screen and in
 * the server's state. The tests reach screens by clicking views or visible texts and polling with
 * waitFor until the expected content appears. Articles are added or counted directly in
 * server.state() under its lock. clickToNext and clickTextToNext clear the queue of started
 * activities before clicking, so followNext returns the screen that click opened.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleIssueActivity;
import com.rentelin.toothdiary.view.activity.ArticleIssueSelectTypeActivity;
import com.rentelin.toothdiary.view.activity.ArticleListActivity;
import com.rentelin.toothdiary.view.activity.ArticleUserActivity;
import com.rentelin.toothdiary.view.activity.KepuListActivity;
import com.rentelin.toothdiary.view.activity.KepuTabListActivity;
import com.rentelin.toothdiary.view.activity.SearchAllActivity;
import com.rentelin.toothdiary.view.fragment.ArticleListFragment;
import com.rentelin.toothdiary.view.fragment.KepuListFragment;
import com.rentelin.toothdiary.view.fragment.SearchFragement;
import com.rentelin.toothdiary.view.widget.photogallery.ChooseImageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import server.Store;

/** Browse, read and search articles; write an article with a picture, then delete it. */
public class ArticleJobsTest extends AppTest {

    /**
     * Seeded articles that the filtering checks rely on: the first appears in the type tab checked
     * below, and only the second matches the search keyword.
     */
    private static final String SEED_TITLE_1 = "戴牙套的第一个月要注意什么";
    private static final String SEED_TITLE_2 = "正确刷牙的方法";

    @Test
    public void browseFromHomeToDetailAndAuthorColumn() {
        Activity main = home("13917000001");
        // 科普文章：最新的在最前（其他测试也可能发过文章）
        Store.Article top;
        int reads;
        synchronized (server.state()) {
            // The last value in the articles map's iteration is taken as the newest article, which
            // the list is expected to show.
            top = new ArrayList<>(server.state().articles.values()).get(server.state().articles.size() - 1);
            // The read count is taken before opening, so the later check can expect exactly one
            // more.
            reads = top.countRead;
        }
        Activity list = clickToNext(main, R.id.home_entry_kepu);
        assertTrue(list instanceof KepuListActivity);
        waitForText(list, top.articleTitle);

        Activity detail = clickTextToNext(list, top.articleTitle);
        assertTrue(detail instanceof ArticleDetailActivity);
        scrollDown(detail);
        // Waits for the first item that has text; items whose content is null are passed over.
        for (Store.ContentItem item : top.contentItemList) {
            if (item.content != null) {
                waitForText(detail, item.content);
                break;
            }
        }
        // This article belongs to another user, so the detail screen must offer no delete.
        assertFalse(screenText(detail).contains("删除"));
        // One reading counts once: the home rows show it on the next start.
        ListView rows = (ListView) launch(MainActivity.class).findViewById(R.id.home_recommend_list);
        waitFor(() -> rows.getChildCount() > 0);
        // One reading must add exactly one: with 5 reads before, the first home row must now show
        // "6".
        assertEquals(String.valueOf(reads + 1), textOf(rows.getChildAt(0).findViewById(R.id.tv_share_count)).trim());

        Activity column = clickToNext(detail, R.id.rl_user);
        assertTrue(column instanceof ArticleUserActivity);
        // The column header shows the author's article count, worked out from the same server
        // state.
        waitForText(column, articlesOf(top.userId) + "篇文章");
        synchronized (server.state()) {
            assertTrue(screenText(column).contains(server.state().users.get(top.userId).userNick));
        }
        assertTrue(screenText(column).contains(top.articleTitle));
        click(column, R.id.attention_btn);
        waitForText(column, "已关注");
        synchronized (server.state()) {
            // Following writes a follow row from this user to the author, with 0 as the middle
            // key.
            assertNotNull(Store.find(server.state().follows, user("13917000001").userId, 0, top.userId));
        }
    }

    @Test
    public void typeTabsHotListPagingAndSearch() {
        Activity main = home("13917000002");
        // 分类页的第一个 tab 是“牙齿矫正”（type 1）
        KepuTabListActivity.start(main, 0);
        Activity tabs = followNext();
        assertTrue(tabs instanceof KepuTabListActivity);
        // The fragment at index 0 is the first tab's list, and it must list only the first seeded
        // article.
        final KepuListFragment first = (KepuListFragment) fragmentAt((FragmentActivity) tabs, 0);
        waitFor(() -> textOf(first.getView()).contains(SEED_TITLE_1));
        assertFalse(textOf(first.getView()).contains(SEED_TITLE_2));

        // 搜索：关键字只命中一篇，“文章”页只列出它
        Activity search = clickToNext(tabs, R.id.icon);
        assertTrue(search instanceof SearchAllActivity);
        type(search, R.id.search_tip_edit, "巴氏");
        EditText edit = (EditText) search.findViewById(R.id.search_tip_edit);
        // Both the key down and the key up are sent, so the search is submitted as a full Enter
        // press.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Polls the static instance until the search fragment has been created.
        final SearchFragement results = waitFor(() -> SearchFragement.instance);
        // The child fragment at index 1 is taken as the articles page.
        final Fragment articles = waitFor(() -> results.getChildFragmentManager().getFragments().get(1));
        assertTrue(articles instanceof ArticleListFragment);
        waitFor(() -> textOf(articles.getView()).contains(SEED_TITLE_2));
        assertFalse(textOf(articles.getView()).contains(SEED_TITLE_1));

        // 作者的列表分页：12 篇，先 10 篇，滑到底再 2 篇，下拉刷新回到第一页的 10 篇
        int me = user("13917000002").userId;
        synchronized (server.state()) {
            for (int i = 1; i <= 12; i++) {
                Store.Article a = new Store.Article();
                a.articleId = server.state().newId();
                a.userId = me;
                a.articleTitle = "分页文章" + i;
                a.typeIds = Arrays.asList(4);
                // Twelve articles make a full page of 10 plus 2; article 3 gets 1000 reads so it
                // tops the hot list.
                a.countRead = i == 3 ? 1000 : 0;
                Store.ContentItem text = new Store.ContentItem();
                text.content = "第" + i + "篇的正文";
                a.contentItemList.add(text);
                server.state().articles.put(a.articleId, a);
            }
        }
        ArticleListActivity.startByUser(main, "我的收藏", me);
        Activity mine = followNext();
        final RecyclerView rows = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // count() drops the footer row, so a full first page reads 10.
        waitFor(() -> count(rows) == 10);
        // Scrolls far past the end to reach the bottom, which loads the next page: 10 + 2 = 12.
        rows.scrollBy(0, 100000);
        waitFor(() -> count(rows) == 12);
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) mine.findViewById(R.id.pull_refresh_layout);
        ((RefreshLayout) pull).autoRefresh();
        waitFor(() -> !pull.isRefreshing());
        // After refreshing, only the first page is loaded again, so the list drops back from 12 to
        // 10 rows.
        assertEquals(10, count(rows));

        // 热门：阅读最多的排在最前
        ArticleListActivity.startOnlyHot(main, "热门牙记", true);
        Activity hot = followNext();
        waitForText(hot, "分页文章3");
        String text = screenText(hot);
        // The most-read article must come before the seeded one in the hot list's text.
        assertTrue(text.indexOf("分页文章3") < text.indexOf(SEED_TITLE_2));
    }

    @Test
    public void writeArticleWithPictureSeeItInTheListThenDeleteIt() throws Exception {
        String phone = "13917000003";
        Activity main = home(phone);
        // Clicks "发布" and then "文章", which opens the writing screen.
        Activity issue = clickTextToNext(main, "发布", "文章");
        assertTrue(issue instanceof ArticleIssueActivity);

        Activity types = clickToNext(issue, R.id.tv_add_type);
        assertTrue(types instanceof ArticleIssueSelectTypeActivity);
        waitForText(types, "口腔护理");
        clickText(types, "口腔护理");
        clickText(types, "完成");
        waitForText(issue, "类型已选");

        // 选图：ChooseImageActivity 以 "data" 交回所选路径
        click(issue, R.id.rl_add_pic);
        // Gives the picker's result a picture file, which the issue screen then uploads.
        answerPicker(issue, picture("tooth.jpg", Color.BLUE));

        type(issue, R.id.article_title_edit, "我的矫正第一周");
        type(issue, R.id.article_content_edt, "每天按时戴橡皮筋");
        expectToast("发布牙记成功", () -> clickText(issue, "发布"));
        final int me = user(phone).userId;
        // Polls until the server holds an article by this user; at that point the only one is the
        // article just posted.
        Store.Article mine = waitFor(() -> {
            synchronized (server.state()) {
                for (Store.Article a : server.state().articles.values()) if (a.userId == me) return a;
            }
            return null;
        });
        assertEquals("我的矫正第一周", mine.articleTitle);
        // The chosen type is stored as the type id [2].
        assertEquals(Arrays.asList(2), mine.typeIds);
        // The thumbnail URL must point at the upload host, and its last path segment must name a
        // stored file.
        assertTrue(mine.articleThum, mine.articleThum.startsWith("http://" + server.uploadHost() + "/"));
        synchronized (server.state()) {
            assertNotNull(server.state().files.get(mine.articleThum.substring(mine.articleThum.lastIndexOf('/') + 1)));
        }

        final Activity list = clickToNext(main, R.id.home_entry_kepu);
        waitForText(list, "我的矫正第一周");
        Activity detail = clickTextToNext(list, "我的矫正第一周");
        scrollDown(detail);
        waitForText(detail, "每天按时戴橡皮筋");
        clickText(detail, "删除");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms deletion in the dialog and expects its toast; the detail screen then closes.
        expectToast("牙记删除成功", () -> dialog.findViewById(com.android.only.core.R.id.core_dialog_sure).performClick());
        synchronized (server.state()) {
            assertNull(server.state().articles.get(mine.articleId));
        }
        assertTrue(detail.isFinishing());
        // The list must stop showing the deleted title once it reloads.
        waitFor(() -> !screenText(list).contains("我的矫正第一周"));
    }

    @Test
    public void issueScreenCatchesMissingTypeTitleAndBody() {
        Activity main = home("13917000004");
        Activity issue = clickTextToNext(main, "发布", "文章");
        // Checks are reached in this order: type first, then title, then body, each refused with
        // its own toast.
        expectToast("请选择牙记类型", () -> clickText(issue, "发布"));
        Activity types = clickToNext(issue, R.id.tv_add_type);
        waitForText(types, "牙齿矫正");
        expectToast("请至少选择一个类型", () -> clickText(types, "完成"));
        clickText(types, "牙齿矫正");
        clickText(types, "完成");
        waitForText(issue, "类型已选");
        type(issue, R.id.article_content_edt, "只有正文");
        expectToast("请填写牙记标题", () -> clickText(issue, "发布"));
        // The body is emptied so that only the title is set when the last check runs.
        type(issue, R.id.article_content_edt, "");
        type(issue, R.id.article_title_edit, "只有标题");
        expectToast("请填写牙记正文", () -> clickText(issue, "发布"));
        // None of the refused attempts may leave an article on the server.
        assertEquals(0, articlesOf(user("13917000004").userId));
    }

    // ---- helpers ----

    /** A new user lands on the tabs, with no screen left to follow. */
    private static Activity home(String phone) {
        Activity main = signInToMain(phone);
        assertTrue(main instanceof MainActivity);
        // Clears everything started on the way in, so the next followNext returns a screen opened
        // after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static Activity clickToNext(Activity activity, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(activity, id);
        return followNext();
    }

    /** Clicks each shown text in turn, then follows the screen the app started. */
    private static Activity clickTextToNext(Activity activity, String... texts) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (String text : texts) {
            clickText(activity, text);
        }
        return followNext();
    }

    /** Clicks the first clickable view holding the shown text (waiting for it). */
    private static void clickText(final Activity activity, final String text) {
        // Polls until a view showing this text is found under the window's root.
        View view = waitFor(() -> findText(activity.getWindow().getDecorView().getRootView(), text));
        while (!view.isClickable()) {
            // Climbs from the text view to its nearest clickable ancestor, since rows take the
            // click rather than the text itself.
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs pending work so the click's effects show before the caller goes on.
        idle();
    }

    /** Scrolls the screen's list past the article's web page to its text. */
    private static void scrollDown(Activity activity) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 1000);
        // Runs the scroll's pending layout so the next rows are bound before any text check.
        idle();
    }

    private static Fragment fragmentAt(final FragmentActivity activity, final int index) {
        return waitFor(() -> activity.getSupportFragmentManager().getFragments().get(index));
    }

    /** Article rows shown by a list (the adapter's count without the footer). */
    private static int count(RecyclerView rows) {
        // The list adds one footer row, so an adapter holding 11 items means 10 articles.
        return rows.getAdapter().getItemCount() - 1;
    }

    private static Store.Article article(int id) {
        synchronized (server.state()) {
            return server.state().articles.get(id);
        }
    }

    private static int articlesOf(int userId) {
        synchronized (server.state()) {
            int n = 0;
            // Counts the user's articles while holding the lock, so the count matches a single
            // moment of server state.
            for (Store.Article a : server.state().articles.values()) if (a.userId == userId) n++;
            return n;
        }
    }
}
