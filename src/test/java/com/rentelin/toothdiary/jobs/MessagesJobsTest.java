/*
 * Drives the messages tab from end to end. Other phones' users are created and act through plain
 * form posts to the test server (otherUser, call) before the app signs in, because each list is
 * fetched when the tab opens. The assertions then read the MessageListFragment tabs in two ways:
 * the data each one received, taken reflectively by text(), and the rows it bound, counted by
 * rowCount(). Loading is asynchronous, so every check polls a Callable through waitFor. Every read
 * of server.state() holds that object's lock.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.MessageEntity;
import com.rentelin.toothdiary.view.activity.PushSetActivity;
import com.rentelin.toothdiary.view.activity.SettingActivity;
import com.rentelin.toothdiary.view.activity.SystemListActivity;
import com.rentelin.toothdiary.view.fragment.MessageFragement2;
import com.rentelin.toothdiary.view.fragment.MessageListFragment;
import com.rentelin.toothdiary.view.fragment.MineFragement;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.Store;

/**
 * Messages by type and the system notices with their red point; push settings and
 * the device registration at login.
 */
public class MessagesJobsTest extends AppTest {

    @Test
    public void anotherUsersCommentAndLikeShowAsMessagesAndTheSystemRedPointClearsOnceRead() throws Exception {
        // Another user, on another phone, likes and comments on an article of 牙记小编 (seed user 1).
        String other = otherUser("13922000001");
        // Both the like and the comment are posted before signIn, so the first load of the
        // messages tab already contains them.
        call(other, "common/likeOrCancel", "targetType", "1", "targetId", "2", "type", "1");
        call(other, "common/issueComment", "targetType", "1", "targetId", "2", "content", "第一个月真的疼吗");
        server.addSystemMessage("复诊提醒上线", "可以在首页看到下次复诊的日子");

        Activity main = signIn("13800000001");
        assertTrue(main instanceof MainActivity);
        click(main, R.id.tab_message);
        // Tab 0 collects every type, so both messages appear there. Tabs 2 and 3 each hold a
        // single kind, which the assertFalse checks below confirm by absence.
        waitForText(tab(0), "评论了你的文章：第一个月真的疼吗");
        waitForText(tab(0), "赞了你的文章");
        waitForText(tab(2), "评论了你的文章：第一个月真的疼吗");
        assertFalse(text(tab(2)).contains("赞了你的文章"));
        waitForText(tab(3), "赞了你的文章");
        assertFalse(text(tab(3)).contains("评论了你的"));
        // text() prefixes each message with its sender's name and ": ", so this one line checks
        // the sender's displayed name and the content together.
        assertTrue(text(tab(0)).contains("牙友0001: 评论了你的文章：第一个月真的疼吗"));
        // text() reads the fragment's backing list, which can fill before rows are bound. This
        // wait checks that the rendered views show the comment too.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(tab(0)).contains("评论了你的文章：第一个月真的疼吗");
            }
        });

        // The new system notice lights the red point; opening the list shows it and clears it.
        final View redPoint = MessageFragement2.instance.getView().findViewById(R.id.system_red_point);
        waitFor(visible(redPoint, true));
        MessageFragement2.instance.getView().findViewById(R.id.rl_system).performClick();
        Activity list = followNext();
        assertTrue(list instanceof SystemListActivity);
        waitForText(list, "复诊提醒上线");
        // The point must clear on the existing messages fragment with no relaunch, so it has to
        // react to the list being read.
        waitFor(visible(redPoint, false));

        // Read stays read on the next start; a newer notice lights it again.
        launch(MainActivity.class);
        // idle() lets the fresh start's loading finish before the red point's visibility is
        // asserted.
        idle();
        assertEquals(View.GONE, MessageFragement2.instance.getView().findViewById(R.id.system_red_point).getVisibility());
        server.addSystemMessage("门诊活动", "本周洁牙八折");
        launch(MainActivity.class);
        waitFor(visible(MessageFragement2.instance.getView().findViewById(R.id.system_red_point), true));
    }

    @Test
    public void messagesComeTenAPageAndFollowsAndRepliesHaveTheirOwnTabs() throws Exception {
        // A user whom 11 others followed; one of them also replied to the user's comment.
        String me = otherUser("13922000011");
        call(me, "topic/saveToothTopicUser", "ids", "2");
        call(me, "common/issueComment", "targetType", "1", "targetId", "1", "content", "保持器要戴多久");
        int myId = user("13922000011").userId;
        String replier = null;
        // String.format pads i to two digits: i = 0 gives phone 13922000100 and i = 10 gives
        // 13922000110, making eleven distinct followers. replier is left holding the last one's
        // token for the reply below.
        for (int i = 0; i < 11; i++) {
            replier = otherUser("139220001" + String.format("%02d", i));
            call(replier, "user/attentionUser", "targetUserId", String.valueOf(myId), "type", "1");
        }
        // The comment posted above is found by scanning the server's comments for this user's id.
        int commentId = myComment(myId);
        // Together with the eleven follows, this gives the user 12 messages.
        call(replier, "common/replyComment", "commentId", String.valueOf(commentId), "content", "至少一年");

        Activity main = signIn("13922000011");
        assertTrue(main instanceof MainActivity);
        click(main, R.id.tab_message);
        // A page is 10 rows. Of the 12 messages, the first page shows 9 follows plus the reply, so
        // 12 − 10 = 2 follows are left for the next page.
        waitFor(rows(tab(0), 10));
        assertEquals(9, count(text(tab(0)), "关注了你"));
        // Tab 5 holds replies only, so the single reply is its only row.
        waitForText(tab(5), "回复了你的评论：至少一年");
        assertEquals(1, rowCount(tab(5)));
        // Tab 4 has 11 follow messages, which also cut off at 10 on the first page.
        waitFor(rows(tab(4), 10));

        // Pulled up at the end: the rest, then the end of the list.
        pullUp(tab(0).getView().findViewById(R.id.pull_refresh_layout));
        waitFor(rows(tab(0), 12));
        assertEquals(11, count(text(tab(0)), "关注了你"));
        assertTrue(text(tab(0)).contains("回复了你的评论：至少一年"));
        // A second pull finds nothing more. idle() lets that request finish, and the row count
        // must still be 12.
        pullUp(tab(0).getView().findViewById(R.id.pull_refresh_layout));
        idle();
        assertEquals(12, rowCount(tab(0)));
        // After both pages have loaded, every message addressed to this user must have msgStatus 1
        // on the server.
        synchronized (server.state()) {
            for (Store.Message m : server.state().messages) {
                if (m.toUserId == myId) {
                    assertEquals(1, m.msgStatus);
                }
            }
        }
    }

    /**
     * The token is stored before sign-in, and the server must then hold it on the user, so login
     * sends whatever token is already cached.
     */
    @Test
    public void pushTogglesAreSavedAndReadBackAndTheDeviceIsRegisteredAtLogin() {
        // The push SDK handed the app its device token before the login.
        PreferenceCache.saveDeviceToken("device-22-30");
        Activity main = signInToMain("13922000031");
        assertEquals("device-22-30", user("13922000031").deviceToken);

        click(main, R.id.tab_mine);
        MineFragement.instance.getView().findViewById(R.id.rl_set).performClick();
        Activity settings = followNext();
        assertTrue(settings instanceof SettingActivity);
        click(settings, R.id.tv_set_push);
        Activity push = followNext();
        assertTrue(push instanceof PushSetActivity);
        waitFor(checked(push, R.id.comment_cb, true));

        // Unticking comment and favor must be written to the server straight away; the wait polls
        // until both fields read 0.
        click(push, R.id.comment_cb);
        click(push, R.id.favor_cb);
        assertFalse(((CheckBox) push.findViewById(R.id.comment_cb)).isChecked());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.PushSet p = pushSet("13922000031");
                return p.comment == 0 && p.collect == 0;
            }
        });
        // The toggles left untouched keep 1, so each checkbox maps to exactly one field. favor_cb
        // maps to collect.
        Store.PushSet p = pushSet("13922000031");
        assertEquals(1, p.like);
        assertEquals(1, p.reply);
        assertEquals(1, p.attention);
        assertEquals(1, p.system);

        // Opened again: read back from the stand-in.
        Activity again = launch(PushSetActivity.class);
        waitFor(checked(again, R.id.like_cb, true));
        assertFalse(((CheckBox) again.findViewById(R.id.comment_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.favor_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.system_cb)).isChecked());
        click(again, R.id.comment_cb);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushSet("13922000031").comment == 1;
            }
        });
    }

    // ---- helpers ----

    /** The message list of one type (0 全部 .. 5 回复) on the messages tab. */
    static Fragment tab(int type) {
        for (Fragment f : MessageFragement2.instance.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageListFragment && f.getArguments().getInt("messageType") == type) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The messages the list holds, one "sender: text" a line. */
    @SuppressWarnings("unchecked")
    static String text(Fragment fragment) {
        StringBuilder out = new StringBuilder();
        try {
            java.lang.reflect.Field field = MessageListFragment.class.getDeclaredField("messages");
            field.setAccessible(true);
            for (MessageEntity m : (java.util.List<MessageEntity>) field.get(fragment)) {
                out.append(m.operateUser.getUserName()).append(": ").append(m.msgContent).append('\n');
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out.toString();
    }

    /** What the list's first rows show. */
    static String shown(Fragment fragment) {
        return textOf(fragment.getView());
    }

    static void waitForText(final Fragment fragment, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(fragment).contains(text);
            }
        });
    }

    /**
     * Counts occurrences, restarting the search one character after each match, so overlapping
     * matches count: count("aaa", "aa") is 2. No match gives 0.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** Message rows bound in the list (one user_name_txt each). */
    private static int rowCount(Fragment fragment) {
        // The adapter reports one item more than there are messages. For example, 10 messages give
        // getItemCount() = 11 and a result of 10.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        // 列表外包了一层页脚
        return list.getAdapter().getItemCount() - 1;
    }

    private static Callable<Boolean> rows(final Fragment fragment, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is an exact match, so a wait for 10 rows does not pass once the list has
                // grown to 12.
                return rowCount(fragment) == n;
            }
        };
    }

    private static Callable<Boolean> visible(final View view, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // INVISIBLE and GONE both count as not shown.
                return (view.getVisibility() == View.VISIBLE) == shown;
            }
        };
    }

    private static Callable<Boolean> checked(final Activity activity, final int id, final boolean on) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CheckBox) activity.findViewById(id)).isChecked() == on;
            }
        };
    }

    private static Store.PushSet pushSet(String phone) {
        synchronized (server.state()) {
            // The user lookup and the push-setting read run under the server state's lock.
            return server.state().pushSet(user(phone).userId);
        }
    }

    /**
     * Returns the first comment by userId in the map's iteration order. It throws if the user has
     * none.
     */
    private static int myComment(int userId) {
        synchronized (server.state()) {
            for (Store.Comment c : server.state().comments.values()) {
                if (c.userId == userId) {
                    return c.commentId;
                }
            }
        }
        throw new AssertionError("no comment");
    }

    /** Another user, signed in on another phone: returns the token. */
    static String otherUser(String phone) throws IOException {
        call(null, "common/getSmsAuthCode", "phone", phone, "type", "0");
        JsonObject login = call(null, "user_v2/login", "tel", phone, "vcode", server.lastSmsCode(phone));
        return login.getAsJsonObject("data").get("token").getAsString();
    }

    /** A form POST to the stand-in as another phone's app sends it. */
    static JsonObject call(String token, String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(body.build());
        if (token != null) {
            request.header("authorization", token);
        }
        // Each call builds its own OkHttpClient. The response is closed in finally, even when the
        // success assertion throws.
        okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute();
        try {
            JsonObject o = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertTrue(String.valueOf(o), o.get("success").getAsBoolean());
            return o;
        } finally {
            response.close();
        }
    }
}
