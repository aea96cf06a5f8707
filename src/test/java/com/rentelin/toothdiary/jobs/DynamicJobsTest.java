/*
 * Tests the community posts ("dynamics") under Robolectric: publishing them with picked pictures,
 * paging and refreshing the feed, liking, sharing, deleting, reporting, and opening them as
 * reviews or questions. Posts by other users are written straight into server.state() through
 * addDynamic, and the tests then drive the screens through AppTest helpers and check the state's
 * maps afterwards. Every read or write of server.state() holds that object's lock. dynamicsOf does
 * not take the lock itself, so its callers take it. Like marks and reports share one target-type
 * number for posts: 2.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.activity.AskDetailActivity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.DynamicIssueActivity;
import com.rentelin.toothdiary.view.activity.DynamicsListActivity;
import com.rentelin.toothdiary.view.activity.EvaluateDetailActivity;
import com.rentelin.toothdiary.view.activity.HosTypeDetailActivity;
import com.rentelin.toothdiary.view.activity.HuatiActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.fragment.CommunityListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import server.Store;

/** The community feed, reading, deleting and reporting a dynamic, publishing one. */
public class DynamicJobsTest extends AppTest {

    /**
     * Publishes a post from the home menu with four pictures. The post is stored public
     * (visibility 0), each image's file is uploaded, and the post then appears in the community
     * tab.
     */
    @Test
    public void publishFromHomeMenuWithFourPicturesShowsInTheCommunityFeed() throws Exception {
        Activity main = signInToMain("13918000001");
        tapText(main, "发布");
        tapText(main, "动态");
        Activity issue = followNext();
        assertTrue(issue instanceof DynamicIssueActivity);
        pickPictures(issue, 4);
        // The picker allows six: after four pictures the strip ends with its add cell.
        RecyclerView strip = find(issue.findViewById(R.id.edit_pick_img_view), RecyclerView.class).get(0);
        // Cells 0 to 3 hold the pictures, so position 4 is the add cell. Scrolling to it makes
        // sure its holder is bound.
        strip.scrollToPosition(4);
        idle();
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.add).getVisibility());
        type(issue, R.id.content_edt, "第一次发动态");
        expectToast("动态发布成功", () -> tapText(issue, "发布"));
        assertTrue(issue.isFinishing());
        synchronized (server.state()) {
            Store.Dynamic d = dynamicsOf("13918000001").get(0);
            assertEquals("第一次发动态", d.dynamicContent);
            assertEquals(0, d.visibility);
            assertEquals(4, d.images.size());
            assertNotNull(server.state().files.get(d.images.get(0).imageUrl.replaceAll(".*/", "")));
        }
        click(main, R.id.tab_community);
        waitForText(main, "第一次发动态");
    }

    /**
     * Checks the publish rules in order: no picture, then no text. Then it checks that a picture
     * added later is still uploaded and that the 仅自己可见 choice is stored as visibility 1.
     */
    @Test
    public void publishingNeedsAPictureAndWordsAndOnlyMeIsKept() throws Exception {
        Activity main = signInToMain("13918000002");
        tapText(main, "发布");
        tapText(main, "动态");
        Activity issue = followNext();
        type(issue, R.id.content_edt, "没有图片");
        // With no picture at all, the screen stops on the picture check before it checks the text.
        expectToast("请添加图片", () -> tapText(issue, "发布"));

        // A picture but nothing to say: the pictures go up, the post does not.
        pickPictures(issue, 1);
        type(issue, R.id.content_edt, "");
        expectToast("请填写动态内容", () -> tapText(issue, "发布"));
        synchronized (server.state()) {
            // Failing the text check stores no post for this user.
            assertTrue(dynamicsOf("13918000002").isEmpty());
        }

        // A picture added after that upload goes up too.
        click(issue, R.id.add);
        answerPicker(issue, picture("dynamic-later.jpg", Color.GREEN));
        click(issue, R.id.tv_visity);
        pickInSheet("仅自己可见");
        assertTrue(screenText(issue).contains("仅自己可见"));
        type(issue, R.id.content_edt, "只给自己看");
        expectToast("动态发布成功", () -> tapText(issue, "发布"));
        synchronized (server.state()) {
            Store.Dynamic d = dynamicsOf("13918000002").get(0);
            assertEquals(1, d.visibility);
            // Two images: the one picked earlier and the green one added after that upload.
            assertEquals(2, d.images.size());
        }
    }

    /**
     * Seeds 12 public posts from another user and checks that the feed shows them in pages of ten,
     * loads the next page on drag, starts over from page one on refresh, and counts a like.
     */
    @Test
    public void communityFeedPagesTenAtATimeAndRefreshes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            addDynamic("13800000001", "第" + i + "条动态");
        }
        Activity main = signInToMain("13918000003");
        click(main, R.id.tab_community);
        waitForText(main, "第12条动态");
        RecyclerView list = (RecyclerView) CommunityListFragment.instance.getView().findViewById(R.id.recyclerView);
        // Ten posts plus one extra row make 11 items.
        assertEquals(11, list.getAdapter().getItemCount());

        // Dragged to its end, the list asks for the next page.
        dragForNextPage(list);
        final RecyclerView feed = list;
        // Counts every public post in the state. The second page should bring the count up to that
        // number, capped at two pages of ten, plus the extra row. With 12 posts that gives min(12,
        // 20) + 1 = 13.
        int shown = 0;
        synchronized (server.state()) {
            for (Store.Dynamic d : server.state().dynamics.values()) {
                shown += d.visibility == 0 ? 1 : 0;
            }
        }
        final int secondPage = Math.min(shown, 20) + 1;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getAdapter().getItemCount() == secondPage;
            }
        });
        // Newest comes first, so page one holds posts 12 to 3, and 第2条动态 sits at index 10 on the
        // second page.
        list.scrollToPosition(10);
        waitForText(main, "第2条动态");

        // A pull to refresh starts again from page one, with the newest first.
        final int newest = addDynamic("13800000001", "刚刚发的动态");
        ((SmartRefreshLayout) CommunityListFragment.instance.getView().findViewById(R.id.pull_refresh_layout)).autoRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the refresh only page one is held again: ten posts plus the extra row.
                return feed.getAdapter().getItemCount() == 11;
            }
        });
        list.scrollToPosition(0);
        waitForText(main, "刚刚发的动态");

        // A like on the newest card is kept by the stand-in and counted on the card.
        final TextView count = (TextView) waitFor(new Callable<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder call() {
                return feed.findViewHolderForAdapterPosition(0);
            }
        }).itemView.findViewById(R.id.tv_count);
        count.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.state()) {
                    for (Store.Mark m : server.state().likes) {
                        // Target type 2 marks a post, and targetId matches the post added just
                        // before the refresh.
                        if (m.targetType == 2 && m.targetId == newest) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // The card shows the new count once its like animation has played.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 200 ms, so the like animation can finish
                // and the count text can update.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                View card = feed.findViewHolderForAdapterPosition(0).itemView;
                return "1".equals(String.valueOf(((TextView) card.findViewById(R.id.tv_count)).getText()));
            }
        });
    }

    /**
     * Deletes the user's own post from its detail. Before that, it shares the post from the user
     * center card and from the detail menu, and afterwards it checks that the list opened for that
     * user drops the post.
     */
    @Test
    public void myDynamicsListOpensADynamicThatIDelete() throws Exception {
        Activity main = signInToMain("13918000004");
        int id = addDynamic("13918000004", "我自己的动态");
        int userId;
        synchronized (server.state()) {
            // The userId is read from the seeded post, because DynamicsListActivity takes it as an
            // extra.
            userId = server.state().dynamics.get(id).userId;
        }
        // A post with no pictures is shared (with the app's icon) from its card on my page and from its detail.
        click(main, R.id.tab_mine);
        click(main, R.id.tv_user_center);
        Activity center = followNext();
        waitForText(center, "我自己的动态");
        click(center, R.id.share_layout);
        waitForShareSheet();
        // As MyFragement's dynamic count opens it (MyFragement itself is hosted by nothing).
        Activity mine = launch(DynamicsListActivity.class, new Intent()
                .putExtra("titleName", "我的动态").putExtra("userId", userId));
        waitForText(mine, "我自己的动态");
        tapText(mine, "我自己的动态");
        Activity detail = followNext();
        assertTrue(detail instanceof DynamicDetailActivity);
        waitForText(detail, "我自己的动态");
        click(detail, R.id.share_icon);
        pickInSheet("分享");
        waitForShareSheet();

        // The same menu, opened a second time, offers 删除, which then needs confirming in a dialog.
        click(detail, R.id.share_icon);
        pickInSheet("删除");
        expectToast("删除成功", () -> tapInDialog("确定"));
        // A successful delete finishes the detail screen and removes the post from the state.
        assertTrue(detail.isFinishing());
        synchronized (server.state()) {
            assertTrue(server.state().dynamics.get(id) == null);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screenText(mine).contains("我自己的动态");
            }
        });
    }

    /**
     * Seeds two posts by another user and deletes one of them while the topic list still shows it.
     * Opening it then brings the server's not-found message, and the other post is reported with a
     * description that is required.
     */
    @Test
    public void someoneElsesDynamicFromTheTopicFeedIsReported() throws Exception {
        int gone = addDynamic("13800000002", "医生删掉的动态");
        int id = addDynamic("13800000002", "医生的动态");
        Activity main = signInToMain("13918000005");
        click(main, R.id.home_entry_huati);
        Activity topic = followNext();
        assertTrue(topic instanceof HuatiActivity);
        waitForText(topic, "医生删掉的动态");

        // Its author deletes one while it is on screen: the detail shows the server's message.
        synchronized (server.state()) {
            // Removed under the lock after the list has loaded, so only the detail's request sees
            // that the post is gone.
            server.state().dynamics.remove(gone);
        }
        tapText(topic, "医生删掉的动态");
        // The detail screen is followed inside expectToast, so its load, and the toast it raises,
        // happen within the check.
        expectToast("动态不存在", () -> followNext());

        tapText(topic, "医生的动态");
        Activity detail = followNext();
        waitForText(detail, "医生的动态");

        click(detail, R.id.share_icon);
        pickInSheet("举报");
        Activity report = followNext();
        assertTrue(report instanceof ReportActivity);
        expectToast("请描述举报内容", () -> click(report, R.id.submit_btn));
        type(report, R.id.feedback_edt, "广告");
        expectToast("谢谢您的宝贵意见~", () -> click(report, R.id.submit_btn));
        synchronized (server.state()) {
            // Reports are appended in order, so the last entry is the one just submitted.
            Store.Report r = server.state().reports.get(server.state().reports.size() - 1);
            assertEquals(2, r.target_type);
            assertEquals(id, r.target_id);
            assertEquals("广告", r.content);
        }
    }

    /**
     * Turns a seeded post into a review of product 1 and opens it from that product's list of all
     * reviews.
     */
    @Test
    public void aReviewOpensFromAllReviewsWithItsText() throws Exception {
        int id = addDynamic("13800000002", "环境很好，医生耐心");
        synchronized (server.state()) {
            // productId, evaluationId and totalSocre are set under the lock before any screen asks
            // for them. evaluationId reuses the post's own id.
            server.state().dynamics.get(id).productId = 1;
            server.state().dynamics.get(id).evaluationId = id;
            server.state().dynamics.get(id).totalSocre = "4.0";
        }
        signInToMain("13918000006");
        Activity product = launch(HosTypeDetailActivity.class);
        click(product, R.id.tv_all_com);
        Activity all = followNext();
        final RecyclerView list = find(all.getWindow().getDecorView(), RecyclerView.class).get(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter holds more than one item and its first child view is
                // laid out, so that child can be clicked.
                return list.getAdapter().getItemCount() > 1 && list.getChildAt(0) != null;
            }
        });
        list.getChildAt(0).performClick();
        idle();
        Activity review = followNext();
        assertTrue(review instanceof EvaluateDetailActivity);
        waitForText(review, "环境很好，医生耐心");
        assertTrue(screenText(review).contains("李医生"));
    }

    /**
     * Opens AskDetailActivity with an entity built by hand and checks that the post can be deleted
     * there.
     */
    @Test
    public void askDetailShowsMyDynamicAndDeletesIt() throws Exception {
        signInToMain("13918000007");
        int id = addDynamic("13918000007", "问答里的动态");
        DynamicEntity entity = new DynamicEntity();
        entity.dynamicId = id;
        entity.dynamicContent = "问答里的动态";
        entity.images = new ArrayList<>();
        // The entity's author is the user cached at sign-in. The screen then offers 删除, which the
        // test taps.
        entity.dynamicUser = PreferenceCache.getUser();
        // Nothing in the app starts AskDetailActivity: it is opened by the intent its start() builds.
        Activity detail = launch(AskDetailActivity.class, new Intent().putExtra(DynamicEntity.class.getName(), entity));
        waitForText(detail, "问答里的动态");
        tapText(detail, "删除");
        expectToast("删除成功", () -> tapInDialog("确定"));
        synchronized (server.state()) {
            assertTrue(server.state().dynamics.get(id) == null);
        }
    }

    // ---- helpers ----

    /** A dynamic another user posted, straight into the stand-in. */
    private static int addDynamic(String phone, String content) {
        // Gives the post a fresh id from the state. Its userId is taken from the user with this
        // phone (the last match if several match), and it stays at its default if none does.
        // createtime is the current time, so later calls count as newer.
        synchronized (server.state()) {
            Store.Dynamic d = new Store.Dynamic();
            d.dynamicId = server.state().newId();
            for (Store.User u : server.state().users.values()) {
                if (phone.equals(u.userPhone)) {
                    d.userId = u.userId;
                }
            }
            d.dynamicContent = content;
            d.createtime = System.currentTimeMillis();
            server.state().dynamics.put(d.dynamicId, d);
            return d.dynamicId;
        }
    }

    /**
     * Drags the list up as a finger does (each drag stops before it lets go, so no fling) until it
     * loads more rows or its end shows.
     */
    private static void dragForNextPage(RecyclerView list) {
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 10;
        int rows = list.getAdapter().getItemCount();
        // Repeats drags until the adapter grows or the list can no longer scroll down.
        while (list.getAdapter().getItemCount() == rows && list.canScrollVertically(1)) {
            long t = SystemClock.uptimeMillis();
            // All five events share the down time t. The last move at t + 300 stays where the
            // previous move ended, so the lift-off comes with no speed and gives no fling.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, bottom / 2, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 10, 0));
            // settle runs after each drag, so the item count is read only once any load the drag
            // started has been given time to finish.
            settle();
        }
    }

    /** Waits for the share sheet with its platforms. */
    private static void waitForShareSheet() {
        // A share sheet counts as shown only once the latest dialog is showing and lists 微信好友.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信好友"));
    }

    /** Clicks the button with this text in the dialog on screen. */
    private static void tapInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only touchable views whose text equals the given text exactly are candidates. The first
        // one found is clicked and the looper is idled.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    // ---- helpers ----

    /** Taps the add cell, and answers the picker the way ChooseImageActivity does: real pictures' paths under "data". */
    private static void pickPictures(Activity issue, int count) throws Exception {
        click(issue, R.id.add);
        // Each picture is a separate blue file named by its index.
        File[] pictures = new File[count];
        for (int i = 0; i < count; i++) {
            pictures[i] = picture("dynamic-" + i + ".jpg", Color.BLUE);
        }
        answerPicker(issue, pictures);
    }

    /** The user's dynamics in the stand-in, oldest first (call while holding the state's lock). */
    private static List<Store.Dynamic> dynamicsOf(String phone) {
        List<Store.Dynamic> list = new ArrayList<>();
        // users.get(d.userId) must find a user for every post in the state, which holds for posts
        // seeded with a known phone.
        for (Store.Dynamic d : server.state().dynamics.values()) {
            if (phone.equals(server.state().users.get(d.userId).userPhone)) {
                list.add(d);
            }
        }
        return list;
    }
}
