/*
 * Tests comments, likes, collections, follows and profile pages against the server's Store. Each
 * test signs in, seeds data as other users' posts where needed, drives the article, main and
 * profile screens by clicks, then waits for both the Store and the visible text to agree. Likes,
 * collections and follows are Store.Mark entries matched on user, target type and target id,
 * always read under synchronized(server.state()). Text is found through scrollTo, which steps the
 * first visible RecyclerView row by row, because rows off screen have no views. rowOf and
 * buttonInRow then climb from the found text to the row or button to tap.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.MineCollectActivity;
import com.rentelin.toothdiary.view.activity.MyCollectActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.VideoUserActivity;
import com.rentelin.toothdiary.view.fragment.AttentionListFragment;

import server.Store;

/** Comments, likes, collections, follows, profile pages. */
public class SocialGraphJobsTest extends AppTest {

    /** Comment with an emoji, reply to another's comment, like it, delete my own comment. */
    @Test
    public void commentReplyLikeAndDeleteOnArticle() {
        signIn("13919000001");
        // The user record's userId is what the Store lookups below match on.
        Store.User me = user("13919000001");
        // A comment by seed user 1 on article 1. The reply written later must carry its commentId
        // as parentId.
        Store.Comment other = seedComment(1, Store.ARTICLE, 1, "第一条评论");
        Activity detail = openArticle(1);
        waitShown(detail, "第一条评论");

        // 评论：输入文字，从表情面板选一个表情，发送
        click(detail, R.id.add_comment_txt);
        type(detail, R.id.comment_edit, "很有用");
        EditText edit = detail.findViewById(R.id.comment_edit);
        // The cursor is moved to the end so the emoji lands after the typed text, not at the
        // start.
        edit.setSelection(edit.length());
        click(detail, R.id.add_emoji_txt);
        // The first child of emoji_container is the emoji grid. Item 0 is its first emoji.
        AbsListView grid = (AbsListView) ((ViewGroup) detail.findViewById(R.id.emoji_container)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        String text = edit.getText().toString();
        // The edit box must hold the typed words followed by exactly that one emoji.
        assertEquals("很有用\uD83D\uDE00", text);
        click(detail, R.id.comment_send_btn);
        Store.Comment mine = waitFor(() -> findComment(me.userId, text));
        // A plain comment is stored with parentId 0. The reply below instead gets the tapped
        // comment's id.
        assertEquals(0, mine.parentId);
        waitShown(detail, text);

        // 回复别人的评论：点那条评论
        rowOf(detail, "第一条评论").performClick();
        assertEquals("回复 @" + "牙记小编", ((EditText) detail.findViewById(R.id.comment_edit)).getHint().toString());
        type(detail, R.id.comment_edit, "谢谢分享");
        click(detail, R.id.comment_send_btn);
        Store.Comment reply = waitFor(() -> findComment(me.userId, "谢谢分享"));
        assertEquals(other.commentId, reply.parentId);
        waitShown(detail, "谢谢分享");

        // 给那条评论点赞
        rowOf(detail, "第一条评论").findViewById(R.id.rl_star).performClick();
        // The like on a comment is a Mark of type 6 whose target is the comment id.
        waitFor(() -> find(server.state().likes, me.userId, 6, other.commentId));

        // 删除自己的评论：点自己的评论，在菜单里选"删除"
        rowOf(detail, text).performClick();
        // Tapping my own comment opens a menu dialog instead of reply mode. Its first item deletes
        // the comment.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AbsListView menu = findType(sheet.getWindow().getDecorView(), AbsListView.class);
        expectToast("删除成功", () -> menu.performItemClick(null, 0, 0));
        assertNull(findComment(me.userId, text));
        // scrollTo walks every row, so null means the comment is gone from the whole list, not
        // just scrolled away.
        assertNull(scrollTo(detail.getWindow().getDecorView(), text));

        // 删除自己的回复：回复从那条评论下消失
        rowOf(detail, "谢谢分享").performClick();
        AbsListView replyMenu = findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class);
        expectToast("删除成功", () -> replyMenu.performItemClick(null, 0, 0));
        assertNull(findComment(me.userId, "谢谢分享"));
        // Polled instead of asserted once, because the reply disappears only when the row is
        // rebuilt after the toast.
        waitFor(() -> scrollTo(detail.getWindow().getDecorView(), "谢谢分享") == null);
    }

    /** Like articles on their detail screens, see them under 我的点赞; like again to undo. */
    @Test
    public void likeContentShowsInMyLikesAndLikeAgainUndoes() {
        signInToMain("13919000002");
        Store.User me = user("13919000002");
        Activity first = openArticle(1);
        click(first, R.id.like_layout);
        waitFor(() -> find(server.state().likes, me.userId, Store.ARTICLE, 1));
        Activity second = openArticle(2);
        click(second, R.id.like_layout);
        waitFor(() -> find(server.state().likes, me.userId, Store.ARTICLE, 2));
        // The count text must equal the Store's count of article likes on article 2. waitFor
        // retries until the screen catches up.
        waitFor(() -> ((TextView) second.findViewById(R.id.like_count_txt)).getText().toString()
                .equals(String.valueOf(Store.count(server.state().likes, Store.ARTICLE, 2))));

        // openFromMine launches a new main screen each time, so the list loads again from the
        // server.
        Activity likes = openFromMine(R.id.ll_like);
        waitShown(likes, "戴牙套的第一个月要注意什么");
        waitShown(likes, "正确刷牙的方法");

        // 再点一次赞：取消，我的点赞里不再有它
        click(second, R.id.like_layout);
        waitFor(() -> find(server.state().likes, me.userId, Store.ARTICLE, 2) == null);
        likes = openFromMine(R.id.ll_like);
        waitShown(likes, "戴牙套的第一个月要注意什么");
        // Article 1 stays in the list; article 2 is absent even after scrolling through every row.
        assertNull(scrollTo(likes.getWindow().getDecorView(), "正确刷牙的方法"));
    }

    /** Collect an article, see it under 收藏 (and in the collections pager); collect again to undo. */
    @Test
    public void collectContentShowsInMyCollectionsAndCollectAgainUndoes() {
        signInToMain("13919000003");
        Store.User me = user("13919000003");
        Activity detail = openArticle(2);
        click(detail, R.id.favor_layout);
        waitFor(() -> find(server.state().collects, me.userId, Store.ARTICLE, 2));
        Activity first = openArticle(1);
        click(first, R.id.favor_layout);
        waitFor(() -> find(server.state().collects, me.userId, Store.ARTICLE, 1));

        Activity collections = openFromMine(R.id.rl_collect);
        assertTrue(collections instanceof MineCollectActivity);
        waitShown(collections, "正确刷牙的方法");
        Activity pager = launch(MyCollectActivity.class);
        ((ViewPager) pager.findViewById(R.id.order_viewpager)).setCurrentItem(2, false);
        waitShown(pager, "正确刷牙的方法");

        // 再点一次收藏：取消
        click(detail, R.id.favor_layout);
        waitFor(() -> find(server.state().collects, me.userId, Store.ARTICLE, 2) == null);
        collections = openFromMine(R.id.rl_collect);
        waitShown(collections, "戴牙套的第一个月要注意什么");
        assertNull(scrollTo(collections.getWindow().getDecorView(), "正确刷牙的方法"));
    }

    /**
     * With nobody followed the 关注 tab recommends users; follow one there, then the tab
     * shows that user's content, 关注 lists them and their 粉丝 list shows me; unfollow from 关注.
     */
    @Test
    public void followARecommendedUserThenSeeFeedFollowingsAndFansThenUnfollow() {
        Activity main = signInToMain("13919000004");
        Store.User me = user("13919000004");
        // With no follows stored yet, the tab shows recommended users whose rows carry the follow
        // button.
        View tab = followingTab(main);
        waitFor(() -> findTextContaining(tab, "牙记小编"));
        // buttonInRow climbs from the name text to the nearest ancestor that holds tv_attention,
        // so the button belongs to that row.
        TextView follow = (TextView) buttonInRow(tab, "牙记小编", R.id.tv_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> find(server.state().follows, me.userId, 0, 1));
        // The same TextView is checked again, so the label has to change in place without the list
        // reloading.
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // 他发了新动态；再进关注页：显示关注的人发的内容
        seedProfileContent(1, "关注后看到的动态");
        // A new main screen makes the tab load again. The dynamic seeded after following now
        // appears there.
        View feed = followingTab(launch(MainActivity.class));
        waitFor(() -> scrollTo(feed, "关注后看到的动态"));

        Activity followings = openFromMine(R.id.focus_layout);
        waitShown(followings, "牙记小编");
        // user_layout in the followed user's row opens their profile page.
        buttonInRow(followings.getWindow().getDecorView(), "牙记小编", R.id.user_layout).performClick();
        Activity center = followNext();
        assertTrue(center instanceof UserCenterActivity);
        click(center, R.id.fans_layout);
        Activity fans = followNext();
        // The fans list of the followed user must include my nickname.
        waitShown(fans, me.userNick);

        // 在关注列表里取消关注：列表重新加载，不再有他
        buttonInRow(followings.getWindow().getDecorView(), "牙记小编", R.id.tv_attention).performClick();
        waitFor(() -> find(server.state().follows, me.userId, 0, 1) == null);
        waitFor(() -> findTextContaining(followings.getWindow().getDecorView(), "牙记小编") == null);
    }

    /**
     * A commenter's avatar opens their profile page with the 动态, 相册 and 问答 tabs and a
     * follow button; a video author's column lists their videos.
     */
    @Test
    public void profilePageShowsTabsAndFollowsAndVideoColumnListsVideos() {
        signIn("13919000005");
        Store.User me = user("13919000005");
        // The dynamic is seeded and already liked by user 1, so its count starts at 1. My like
        // makes it 2, and undoing returns it to 1.
        int dynamic = seedProfileContent(2, "复诊后的第一张照片");
        synchronized (server.state()) {
            Store.toggle(server.state().likes, 1, Store.DYNAMIC, dynamic, true);
        }
        seedComment(2, Store.ARTICLE, 2, "医生来答疑");
        Activity detail = openArticle(2);
        // The avatar inside the comment row opens its author's profile page.
        rowOf(detail, "医生来答疑").findViewById(R.id.user_header_img).performClick();
        Activity center = followNext();
        waitShown(center, "复诊后的第一张照片");
        assertEquals("关注", ((TextView) center.findViewById(R.id.setting_btn)).getText().toString());

        // 赞一条别人赞过一次的动态，再点一次取消
        View root = center.getWindow().getDecorView();
        buttonInRow(root, "复诊后的第一张照片", R.id.like_layout).performClick();
        waitFor(() -> find(server.state().likes, me.userId, Store.DYNAMIC, dynamic));
        waitFor(() -> "2".equals(((TextView) buttonInRow(root, "复诊后的第一张照片", R.id.like_count)).getText().toString()));
        buttonInRow(root, "复诊后的第一张照片", R.id.like_layout).performClick();
        waitFor(() -> find(server.state().likes, me.userId, Store.DYNAMIC, dynamic) == null);
        waitFor(() -> "1".equals(((TextView) buttonInRow(root, "复诊后的第一张照片", R.id.like_count)).getText().toString()));
        ViewPager pages = center.findViewById(R.id.content_viewpager);
        // Page 1 holds the pictures and shows related_img once loaded. Page 2 holds the seeded
        // question's title.
        pages.setCurrentItem(1, false);
        waitFor(() -> center.findViewById(R.id.related_img) != null);
        pages.setCurrentItem(2, false);
        waitShown(center, "保持器要戴多久");

        // The same setting_btn follows the user. It then shows the followed label.
        click(center, R.id.setting_btn);
        waitFor(() -> find(server.state().follows, me.userId, 0, 2));
        waitFor(() -> "已关注".equals(((TextView) center.findViewById(R.id.setting_btn)).getText().toString()));

        // The video column is launched directly with the author's extras and lists that user's
        // videos from the server.
        Activity column = launch(VideoUserActivity.class, new Intent().putExtra("userId", 2)
                .putExtra("headUrl", "").putExtra("name", "李医生").putExtra("attention", 1));
        waitShown(column, "隐形牙套怎么戴");
        waitShown(column, "冲牙器的用法");
    }

    /**
     * Comment rules: a comment with more than two replies shows the first and last until expanded;
     * an empty comment is refused on the screen; with an expired session sending goes to login.
     */
    @Test
    public void repliesCollapseEmptyCommentIsRefusedAndExpiredSessionGoesToLogin() {
        signIn("13919000006");
        Store.User me = user("13919000006");
        Store.Comment root = seedComment(1, Store.ARTICLE, 1, "三条回复的评论");
        for (String text : new String[]{"回复甲", "回复乙", "回复丙"}) {
            // seedComment returns the stored object, so setting parentId afterwards turns each of
            // the three into a reply to the root comment.
            seedComment(2, Store.ARTICLE, 1, text).parentId = root.commentId;
        }
        Activity detail = openArticle(1);
        waitShown(detail, "三条回复的评论");
        View row = rowOf(detail, "三条回复的评论");
        // Collapsed, the row shows only the first and last replies; the middle one appears only
        // after expanding.
        assertNotNull(findTextContaining(row, "回复甲"));
        assertNotNull(findTextContaining(row, "回复丙"));
        assertNull(findTextContaining(row, "回复乙"));
        ((View) findTextContaining(row, "展开更多回复").getParent()).performClick();
        idle();
        waitShown(detail, "回复乙");

        click(detail, R.id.add_comment_txt);
        // An empty send is refused on the screen with a toast, so no request is made.
        expectToast("说点什么吧…", () -> click(detail, R.id.comment_send_btn));

        // The current token is expired on the server. The next send is rejected and the app opens
        // login.
        server.expireToken(PreferenceCache.getToken());
        type(detail, R.id.comment_edit, "会话过期后的评论");
        click(detail, R.id.comment_send_btn);
        assertTrue(followNext() instanceof LoginActivity);
        synchronized (server.state()) {
            // No comment by me is stored, so neither the empty send nor the one after expiry
            // reached the Store.
            for (Store.Comment c : server.state().comments.values()) assertTrue(c.userId != me.userId);
        }
    }

    /** Paging of 我的点赞: the first page holds ten rows; pulling up at the end loads the rest. */
    @Test
    public void myLikesLoadTenAtATimeAndMoreOnPullUp() {
        signInToMain("13919000007");
        Store.User me = user("13919000007");
        Store s = server.state();
        synchronized (s) {
            // Twelve dynamics are seeded, each liked by me, with two-digit numbers from 第01条赞 to
            // 第12条赞.
            for (int n = 1; n <= 12; n++) {
                Store.Dynamic d = new Store.Dynamic();
                d.dynamicId = s.newId();
                d.userId = 1;
                d.dynamicContent = String.format("第%02d条赞", n);
                d.createtime = System.currentTimeMillis();
                s.dynamics.put(d.dynamicId, d);
                Store.toggle(s.likes, me.userId, Store.DYNAMIC, d.dynamicId, true);
            }
        }
        Activity likes = openFromMine(R.id.ll_like);
        // Newest first, ten to a page: 12 down to 03 is ten rows, so 02 and 01 are left for the
        // next page.
        waitShown(likes, "第12条赞");
        waitShown(likes, "第03条赞");
        View root = likes.getWindow().getDecorView();
        assertNull(scrollTo(root, "第02条赞"));

        SmartRefreshLayout refresh = findType(root, SmartRefreshLayout.class);
        // A drag from y 800 to y 200 inside the refresh layout pulls up at the end of the list,
        // which loads the next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 800, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        // After loading more, the oldest row shows and the first page is still there.
        waitShown(likes, "第01条赞");
        waitShown(likes, "第12条赞");
    }

    /** 粉丝 shows whether I follow each fan; following one back there reloads the row as 已关注. */
    @Test
    public void fansShowMyFollowStateAndFollowBackReloadsTheRow() {
        signInToMain("13919000008");
        Store.User me = user("13919000008");
        synchronized (server.state()) {
            Store.toggle(server.state().follows, 1, 0, me.userId, true);
        }
        Activity fans = openFromMine(R.id.fans_layout);
        View root = fans.getWindow().getDecorView();
        TextView follow = (TextView) buttonInRow(root, "牙记小编", R.id.tv_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> find(server.state().follows, me.userId, 0, 1));
        // The button is looked up again because the row reloads, and the earlier view may no
        // longer be the one shown.
        waitFor(() -> "已关注".equals(((TextView) buttonInRow(root, "牙记小编", R.id.tv_attention)).getText().toString()));
    }

    // ---- helpers ----

    /** Setup: a public dynamic with a picture and a question by a seed user, as if they had posted them. */
    private static int seedProfileContent(int userId, String dynamic) {
        // All three ids come from newId under one lock. Only the dynamic's id is returned.
        Store s = server.state();
        synchronized (s) {
            Store.Dynamic d = new Store.Dynamic();
            d.dynamicId = s.newId();
            d.userId = userId;
            d.dynamicContent = dynamic;
            Store.Image i = new Store.Image();
            i.imageId = s.newId();
            i.imageUrl = "img/dynamic1.png";
            d.images.add(i);
            d.createtime = System.currentTimeMillis();
            s.dynamics.put(d.dynamicId, d);
            Store.Question q = new Store.Question();
            q.id = s.newId();
            q.userId = userId;
            q.title = "保持器要戴多久";
            q.content = "摘了牙套之后";
            q.created_at = q.updated_at = System.currentTimeMillis();
            s.questions.put(q.id, q);
            return d.dynamicId;
        }
    }

    /** The view of the 关注 tab on the community tab of the main screen. */
    private static View followingTab(Activity main) {
        click(main, R.id.tab_community);
        ViewPager pages = main.findViewById(R.id.content_viewpager);
        // Page 3 of the community pager is the follow tab.
        pages.setCurrentItem(3, false);
        idle();
        // AttentionListFragment sits as a child of a page fragment, so only fragments that are
        // added and have a view are searched.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!f.isAdded() || f.getView() == null) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof AttentionListFragment) return child.getView();
            }
        }
        throw new AssertionError("no 关注 tab");
    }

    /** The view with the id in the list row that shows the text. */
    private static View buttonInRow(View root, String text, int id) {
        View v = waitFor(() -> findTextContaining(root, text));
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The mine tab of the main screen, then one of its rows; returns the screen it opens. */
    private static Activity openFromMine(int row) {
        // A new MainActivity on every call means the opened list always loads fresh.
        Activity main = launch(MainActivity.class);
        click(main, R.id.tab_mine);
        click(main, row);
        return followNext();
    }

    private static Activity openArticle(int id) {
        ArticleEntity article = new ArticleEntity();
        article.articleId = id;
        // Only articleId is set on the entity. The screen loads everything else from the server.
        Activity detail = launch(ArticleDetailActivity.class, new Intent().putExtra(ArticleEntity.class.getName(), article));
        // loaded: its author shows, and its like, collect and follow act on what the server holds
        waitFor(() -> text(detail, R.id.user_name_txt).length() > 0);
        return detail;
    }

    /** Setup: a comment by a seed user, as if that user had written it. */
    private static Store.Comment seedComment(int userId, int type, int targetId, String content) {
        Store s = server.state();
        synchronized (s) {
            Store.Comment c = new Store.Comment();
            c.commentId = s.newId();
            c.userId = userId;
            c.targetType = type;
            c.targetId = targetId;
            c.commentContent = content;
            c.createtime = System.currentTimeMillis();
            s.comments.put(c.commentId, c);
            return c;
        }
    }

    private static Store.Comment findComment(int userId, String content) {
        synchronized (server.state()) {
            // A linear scan that returns the first comment matching both the user and the exact
            // text.
            for (Store.Comment c : server.state().comments.values()) if (c.userId == userId && content.equals(c.commentContent)) return c;
        }
        return null;
    }

    private static Store.Mark find(java.util.List<Store.Mark> marks, int userId, int type, int id) {
        synchronized (server.state()) {
            // The list passed in is one of the Store's own lists, so it is scanned while holding
            // the Store lock.
            for (Store.Mark m : marks) if (m.userId == userId && m.targetType == type && m.targetId == id) return m;
        }
        return null;
    }

    /** The comment row of the shown text: its item_layout, or the reply view inside reply_layout. */
    private static View rowOf(Activity activity, String text) {
        View v = scrollTo(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // Climbing stops at item_layout for a comment, or at a direct child of reply_layout for a
        // reply. A reply's text therefore yields only that reply's view.
        while (v.getId() != R.id.item_layout && ((View) v.getParent()).getId() != R.id.reply_layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits until the text is shown, scrolling the screen's list through its rows as a user would. */
    private static void waitShown(final Activity activity, final String text) {
        waitFor(() -> scrollTo(activity.getWindow().getDecorView(), text) != null);
    }

    /** The view showing the text, after scrolling the first list to each of its rows in turn. */
    private static View scrollTo(View root, String text) {
        RecyclerView list = findType(root, RecyclerView.class);
        View v = findTextContaining(root, text);
        // Checks the current screen first, then scrolls to positions 0 up to the adapter count
        // minus one and stops at the first hit. It returns null when there is no list or no
        // adapter.
        for (int i = 0; v == null && list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            v = findTextContaining(root, text);
        }
        return v;
    }

    private static View findTextContaining(View view, String text) {
        // Hidden or gone subtrees are skipped. The match uses contains, and the search is
        // depth-first, returning the first view found.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        // Only a visible instance is returned, but the search still descends into a non-matching
        // group's children.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
