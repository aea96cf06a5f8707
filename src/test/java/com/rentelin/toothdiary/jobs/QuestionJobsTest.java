/*
 * Drives the question-and-answer flows end to end through the app's screens under Robolectric, on
 * a 2000dp-tall screen, against a server whose in-memory state (Store) the tests seed and then
 * inspect. Each test signs in, seeds questions or answers with addQuestion and addAnswer, taps
 * through activities with the AppTest helpers, and finally asserts on what the server recorded.
 * Every read or write of server.state() here happens while holding that object's lock. The static
 * helpers below are also imported by VideoSearchJobsTest.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.AllAnswerActivity;
import com.rentelin.toothdiary.view.activity.AnswerDetailActivity;
import com.rentelin.toothdiary.view.activity.AnswerIssueActivity;
import com.rentelin.toothdiary.view.activity.AskIssueActivity;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.QuestionListActivity;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;
import com.rentelin.toothdiary.view.widget.richeditor.RichEditor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;

import server.Store;

/** Ask a question, browse and read questions and answers, answer a question. */
@Config(qualifiers = "h2000dp")
public class QuestionJobsTest extends AppTest {

    @Test
    public void askAQuestionFromTheHomeMenuWithTagsAndAPicture() throws Exception {
        Activity main = signInToMain("13920240001");
        tapText(main, "发布");
        tapText(main, "问答");
        final Activity ask = followNext();
        assertTrue(ask instanceof AskIssueActivity);
        // Waits until the tag chips have loaded, so the later taps on tag names find them.
        waitForText(ask, "蛀牙");

        // 标题为空：页面先拦下
        type(ask, R.id.content_edt, "戴牙套能吃苹果吗？");
        // The content is typed but the title is still empty, so the title bar's right action must
        // be refused.
        expectToast("请填写问题", () -> click(ask, com.android.only.core.R.id.core_title_right_action));

        // 没选标签：也拦下
        type(ask, R.id.et_ask, "戴牙套可以吃什么");
        // Now the title is set but no tag is chosen, which is the next check the page makes before
        // sending.
        expectToast("请选择一个或多个问题标签", () -> click(ask, com.android.only.core.R.id.core_title_right_action));
        // Two tags are tapped, and the final assertion expects the sent tag ids as the list [1,
        // 2].
        tapText(ask, "矫正");
        tapText(ask, "蛀牙");
        click(ask, R.id.add);
        // The add button opens the photo picker, and answerPicker hands it a generated blue
        // picture.
        answerPicker(ask, picture("question.jpg", Color.BLUE));
        click(ask, com.android.only.core.R.id.core_title_right_action);
        // The page finishes only after publishing, so once it is finishing the question is in the
        // store.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ask.isFinishing();
            }
        });
        // Found by title, since the id is assigned by the server.
        Store.Question q = lastQuestion("戴牙套可以吃什么");
        assertEquals("戴牙套能吃苹果吗？", q.content);
        assertEquals("[1, 2]", q.markIds.toString());
        assertEquals(1, q.images.size());
        // The image address must start with the upload host, which shows the picture was uploaded
        // before the question was posted.
        assertTrue(q.images.get(0).startsWith("http://" + server.uploadHost() + "/"));
    }

    @Test
    public void browseQuestionsReadTheQuestionAndItsAnswersThenDeleteMyOwn() throws Exception {
        Activity main = signInToMain("13920250001");
        int me = PreferenceCache.getUser().userId;
        // The signed-in user owns this question and one of its answers, which the later collect
        // and delete steps act on.
        int qid = addQuestion(me, "托槽掉了怎么办", "右边第二颗的托槽掉了");
        // Without a high view count the question might not appear among the profile's hot
        // questions.
        readByMany(qid);
        addAnswer(1, qid, "尽快回医院重新粘上");
        int mine = addAnswer(me, qid, "我也掉过一次");

        // 社区标签的第二页「问答」，下拉刷新后列出问题；点开是问题详情
        click(main, R.id.tab_community);
        tapText(main, "问答");
        // The list is reloaded from the server, because the question was seeded after the app
        // started.
        pullToRefresh(WenDaListFragment.instance.getView());
        waitForText(main, "托槽掉了怎么办");
        tapText(main, "托槽掉了怎么办");
        Activity detail = followNext();
        assertTrue(detail instanceof ProblemDetailActivity);
        waitForText(detail, "右边第二颗的托槽掉了");

        // 提问者的头像打开用户主页；「问答」页列出我的问题和回答，热门问题打开全部回答
        clickInRow(main, "托槽掉了怎么办", R.id.user_header_img);
        Activity center = followNext();
        tapText(center, "问答");
        waitForText(center, "我也掉过一次");
        tapHotQuestion(center, "托槽掉了怎么办");
        Activity answers = followNext();
        assertTrue(answers instanceof AllAnswerActivity);
        waitForText(answers, "我也掉过一次");
        waitForText(answers, "尽快回医院重新粘上");
        tapText(answers, "尽快回医院重新粘上");
        Activity answer = followNext();
        assertTrue(answer instanceof AnswerDetailActivity);
        waitForText(answer, "尽快回医院重新粘上");

        // 回答详情的菜单收藏、举报的是问题
        waitForText(answer, "右边第二颗的托槽掉了");
        click(answer, R.id.share_icon);
        pickInSheet("收藏");
        settle();
        click(answer, R.id.share_icon);
        // After collecting, the reopened menu offers to uncollect, which shows the collect reached
        // the app's state.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏"));
        // The report is read back from the server. The answer menu reports the question, so the
        // target id is the question id, not an answer id.
        Store.Report sent = report("13920250001");
        assertEquals(4, sent.target_type);
        assertEquals(qid, sent.target_id);

        // 用户主页「问答」里收藏我的回答，菜单随之改为取消收藏，再取消
        clickInRow(center, "我也掉过一次", R.id.more_icon);
        expectToast("收藏成功", () -> pickInSheet("收藏"));
        assertTrue(Store.has(server.state().collects, user("13920250001"), Store.ANSWER, mine));
        settle();
        clickInRow(center, "我也掉过一次", R.id.more_icon);
        expectToast("取消收藏成功", () -> pickInSheet("取消收藏"));
        assertFalse(Store.has(server.state().collects, user("13920250001"), Store.ANSWER, mine));
        settle();

        // 删除我的回答（用户主页），再删除我的问题（社区列表，删后刷新）
        int other = addQuestion(1, "洗牙会伤牙吗", "");
        clickInRow(center, "我也掉过一次", R.id.more_icon);
        pickInSheet("删除");
        waitFor(() -> !server.state().answers.containsKey(mine));
        waitFor(() -> !screenText(center).contains("我也掉过一次"));
        // 其余回答被后台删掉后，全部回答页下拉刷新不再显示旧回答
        synchronized (server.state()) {
            // Removes every remaining answer of the question straight from the store, while
            // holding its lock.
            server.state().answers.values().removeIf(a -> a.p_id == qid);
        }
        ((SmartRefreshLayout) answers.findViewById(R.id.pull_refresh_layout)).autoRefresh();
        waitFor(() -> !screenText(answers).contains("尽快回医院重新粘上"));
        clickInRow(main, "托槽掉了怎么办", R.id.more_icon);
        pickInSheet("删除");
        waitFor(() -> !server.state().questions.containsKey(qid));
        // 问题和它的回答都从社区列表里消失
        waitFor(() -> !screenText(main).contains("托槽掉了怎么办") && !screenText(main).contains("尽快回医院重新粘上")
                && screenText(main).contains("洗牙会伤牙吗"));

        // 首页入口「口腔问答」打开问答列表
        click(main, R.id.tab_home);
        click(main, R.id.home_entry_question);
        Activity list = followNext();
        assertTrue(list instanceof QuestionListActivity);
        waitForText(list, "洗牙会伤牙吗");

        // 别人的问题在详情里举报，举报的是问题
        tapText(list, "洗牙会伤牙吗");
        Activity others = followNext();
        waitForText(others, "洗牙会伤牙吗");
        // share_icon opens the more sheet, and report() then picks the report entry from it.
        click(others, R.id.share_icon);
        sent = report("13920250001");
        assertEquals(4, sent.target_type);
        assertEquals(other, sent.target_id);
    }

    /** Reports from the more sheet that is shown, as a user does; the stand-in's latest report by this user. */
    static Store.Report report(String phone) {
        // Picks report from the open sheet, fills in a reason, and requires the thank-you toast
        // before reading the store.
        pickInSheet("举报");
        Activity report = followNext();
        type(report, R.id.feedback_edt, "广告");
        expectToast("谢谢您的宝贵意见~", () -> click(report, R.id.submit_btn));
        Store.Report sent = null;
        synchronized (server.state()) {
            // The loop keeps the last report by this user, so the newest one wins. If the user
            // never reported, null is returned.
            for (Store.Report r : server.state().reports) {
                if (r.userId == user(phone).userId) sent = r;
            }
        }
        return sent;
    }

    @Test
    public void answerAQuestionWithTheRichEditorAndAPictureThenSeeItUnderTheQuestion() throws Exception {
        Activity main = signInToMain("13920260001");
        // The question belongs to user 1, so the signed-in user answers someone else's question.
        int qid = addQuestion(1, "牙套磨嘴怎么办", "");
        readByMany(qid);
        // 全部回答：社区「问答」里提问者的头像 -> 用户主页「问答」 -> 热门问题
        click(main, R.id.tab_community);
        tapText(main, "问答");
        pullToRefresh(WenDaListFragment.instance.getView());
        waitForText(main, "牙套磨嘴怎么办");
        clickInRow(main, "牙套磨嘴怎么办", R.id.user_header_img);
        Activity center = followNext();
        tapText(center, "问答");
        tapHotQuestion(center, "牙套磨嘴怎么办");
        Activity answers = followNext();
        assertTrue(answers instanceof AllAnswerActivity);
        // Opens the answer page from the all-answers page.
        click(answers, R.id.iv_add_answer);
        final Activity issue = followNext();
        assertTrue(issue instanceof AnswerIssueActivity);
        waitForText(issue, "牙套磨嘴怎么办");

        // 编辑器打开时是空的，直接发布：页面拦下。Robolectric 的 WebView 不跑脚本，所以用编辑器自己的 Java 接口
        // 写入内容（setHtml），图片插入后的内容由页面脚本经 RichEditorBridge 回传，这里照样回传。
        RichEditor editor = findEditor(issue);
        // The editor starts empty, so publishing is refused.
        expectToast("请填写你的回答", () -> click(issue, com.android.only.core.R.id.core_title_right_action));
        editor.setHtml("<p>先用正畸蜡盖住托槽</p>");
        click(issue, R.id.rl_add_pic);
        answerPicker(issue, picture("answer.jpg", Color.BLUE));
        // uploadedUrl stays null until the chosen picture has reached the store, so this waits for
        // the upload to finish.
        final String url = waitFor(() -> uploadedUrl());
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditorBridge");
        Method onTextChange = bridge.getClass().getDeclaredMethod("onTextChange", String.class);
        // setAccessible lets the reflective call through whatever access onTextChange is declared
        // with.
        onTextChange.setAccessible(true);
        // Sends the editor's current HTML plus an img tag with the uploaded address, the shape the
        // page script would send back.
        onTextChange.invoke(bridge, editor.getHtml() + "<img src=\"" + url + "\" alt=\"图片\">");
        idle();
        click(issue, com.android.only.core.R.id.core_title_right_action);
        waitFor(() -> issue.isFinishing());

        // Polls until an answer to the new question exists. It is the only one, because the
        // question was just created.
        Store.Answer answer = waitFor(() -> answerOf(qid));
        assertTrue(answer.content.contains("先用正畸蜡盖住托槽"));
        assertTrue(answer.content.contains(url));
        // The all-answers page still behind must now show the new answer.
        waitForText(answers, "先用正畸蜡盖住托槽");
    }

    static RichEditor findEditor(Activity activity) {
        // Returns null when the window holds no RichEditor.
        return (RichEditor) findType(activity.getWindow().getDecorView(), RichEditor.class);
    }

    /**
     * Depth-first, pre-order search in which the view itself is checked first; it returns the
     * first match in child order, or null when nothing in the subtree is an instance of the type.
     */
    static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The address of the last picture the upload stand-in holds, as the app builds it. */
    static String uploadedUrl() {
        Store s = server.state();
        synchronized (s) {
            String key = null;
            // Keeps the key the iteration reaches last; it is null when no file has been stored
            // yet, which callers poll on.
            for (String k : s.files.keySet()) key = k;
            return key == null ? null : "http://" + server.uploadHost() + "/" + key;
        }
    }

    /**
     * Returns the first answer found for the question in value order, or null when none exists.
     */
    static Store.Answer answerOf(int questionId) {
        Store s = server.state();
        synchronized (s) {
            for (Store.Answer a : s.answers.values()) {
                if (a.p_id == questionId) return a;
            }
            return null;
        }
    }

    /**
     * Creates a question under the store's lock with a fresh id and tag id 1, and returns that id.
     */
    static int addQuestion(int userId, String title, String content) {
        Store s = server.state();
        synchronized (s) {
            Store.Question q = new Store.Question();
            q.id = s.newId();
            q.userId = userId;
            q.title = title;
            q.content = content;
            q.markIds.add(1);
            // Creation and update time are the same instant.
            q.created_at = q.updated_at = System.currentTimeMillis();
            s.questions.put(q.id, q);
            return q.id;
        }
    }

    /**
     * Stores the text both as a paragraph of HTML and as a plain content item, and returns the new
     * id.
     */
    static int addAnswer(int userId, int questionId, String text) {
        Store s = server.state();
        synchronized (s) {
            Store.Answer a = new Store.Answer();
            a.id = s.newId();
            a.p_id = questionId;
            a.user_id = userId;
            a.content = "<p>" + text + "</p>";
            Store.ContentItem item = new Store.ContentItem();
            item.content = text;
            a.contentItemList.add(item);
            // Adding the id keeps timestamps apart when answers are made in the same millisecond,
            // e.g. ids 5 and 6 at time t give t+5 and t+6.
            a.created_at = System.currentTimeMillis() + a.id;
            s.answers.put(a.id, a);
            return a.id;
        }
    }

    /** Setup: read by many, so the question is among the hot ones whatever else the suite has posted. */
    static void readByMany(int questionId) {
        synchronized (server.state()) {
            // questionId must already be in the store.
            server.state().questions.get(questionId).page_view = 1000000;
        }
    }

    /** Taps the entry of the profile's hot questions that shows this title, once it shows. */
    static void tapHotQuestion(Activity center, String title) {
        // Polls the four fixed hot-question slots and returns the one that is shown with exactly
        // this title, or null so that the wait goes on.
        TextView entry = waitFor(() -> {
            for (int id : new int[]{R.id.tv_ques1, R.id.tv_ques2, R.id.tv_ques3, R.id.tv_ques4}) {
                TextView view = center.findViewById(id);
                if (view.isShown() && title.equals(view.getText().toString())) return view;
            }
            return null;
        });
        entry.performClick();
        idle();
    }

    /** The user pulls the list down to refresh it. */
    static void pullToRefresh(View page) {
        ((SmartRefreshLayout) page.findViewById(R.id.pull_refresh_layout)).autoRefresh();
        // Runs the refresh that autoRefresh starts.
        idle();
    }

    /** Clicks the view with this id in the list row that shows the text. */
    static void clickInRow(Activity activity, String text, int id) {
        View row = findText(activity.getWindow().getDecorView(), text);
        // Fails with the text as the message when nothing on screen shows it.
        assertNotNull(text, row);
        // Walks up from the text to the nearest ancestor that contains the id, which is the row
        // holding both.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle();
    }

    static Store.Question lastQuestion(String title) {
        Store s = server.state();
        synchronized (s) {
            Store.Question found = null;
            for (Store.Question q : s.questions.values()) {
                // Keeps the last match in iteration order; null when no question has this title.
                if (q.title.equals(title)) found = q;
            }
            return found;
        }
    }

}
