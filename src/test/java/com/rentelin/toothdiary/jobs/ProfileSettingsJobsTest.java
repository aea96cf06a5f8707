/*
 * Drives the mine tab and the screens it links to from end to end. Each test signs a user in
 * through the app's own login flow, moves through the screens by clicks and typed text, and then
 * checks what the shared test backend recorded by reading server.state() under its lock. Other
 * users are seeded with call and otherUser from MessagesJobsTest, which post to the backend as a
 * second phone would, so their data exists before the app loads it. Picked pictures, crop results
 * and region choices come back to the asking screen through Robolectric's activity-result shadows.
 */
package com.rentelin.toothdiary.jobs;

import static com.rentelin.toothdiary.jobs.MessagesJobsTest.call;
import static com.rentelin.toothdiary.jobs.MessagesJobsTest.otherUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.android.only.core.util.EncryptUtils;
import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.AboutUsActivity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.activity.ContactUsActivity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.activity.SelectProvinceActivity;
import com.rentelin.toothdiary.view.activity.UserEditActivity;
import com.rentelin.toothdiary.view.activity.FeedbackActivity;
import com.rentelin.toothdiary.view.activity.LikeListActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.MineAppointmentActivity;
import com.rentelin.toothdiary.view.activity.MineCollectActivity;
import com.rentelin.toothdiary.view.activity.OrderListActivity;
import com.rentelin.toothdiary.view.activity.SetToothDateActivity;
import com.rentelin.toothdiary.view.activity.SettingActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.UserFansActivity;
import com.rentelin.toothdiary.view.activity.UserFoucsActivity;
import com.rentelin.toothdiary.view.activity.UserModifyPwdActivity;
import com.rentelin.toothdiary.view.activity.WebviewActivity;
import com.rentelin.toothdiary.view.fragment.MineFragement;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.cropview.CropImageActivity;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Store;

/**
 * The mine tab, settings, profile and avatar, feedback, report, share, about
 * and agreements, pictures full-screen.
 */
public class ProfileSettingsJobsTest extends AppTest {

    /**
     * Seeds one follower, one like and one follow before signing in. It then checks the counts on
     * the mine tab and that each shortcut starts the expected screen with the expected extras.
     */
    @Test
    public void mineTabShowsTheCountsFromTheStandInAndEachShortcutOpensItsScreen() throws Exception {
        // Before this login: one user follows me and likes my comment, and I follow someone.
        String me = otherUser("13922003201");
        // These three calls give the user that signs in later one followed user and one comment of
        // its own, which the fan can then like.
        call(me, "topic/saveToothTopicUser", "ids", "2");
        call(me, "common/issueComment", "targetType", "1", "targetId", "1", "content", "打卡第一天");
        call(me, "user/attentionUser", "targetUserId", "2", "type", "1");
        String fan = otherUser("13922003202");
        // The fan follows the first user by its backend id, looked up after otherUser registered
        // it. It then likes the comment that commentOf finds for that user, so the fan and like
        // counts each become 1.
        call(fan, "user/attentionUser", "targetUserId", String.valueOf(user("13922003201").userId), "type", "1");
        call(fan, "common/likeOrCancel", "targetType", "6", "targetId", String.valueOf(commentOf("13922003201")), "type", "1");

        // This user was already registered through otherUser, and the assertion checks that
        // logging in leads straight to MainActivity rather than to the setup screens that
        // signInToMain steps through.
        Activity main = signIn("13922003201");
        assertTrue(main instanceof MainActivity);
        click(main, R.id.tab_mine);
        // The fragment is reached through its static instance field, so the tab click must already
        // have created it. The counts are polled because a request fills them in after the tab
        // shows.
        final View mine = MineFragement.instance.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The counts are shown with a trailing space, so the expected text is "1 " and not
                // "1".
                return "1 ".equals(text(mine, R.id.fans_count));
            }
        });
        assertEquals("牙友3201", text(mine, R.id.tv_name));
        assertEquals("1 ", text(mine, R.id.attention_count));
        assertEquals("1 ", text(mine, R.id.like_count));

        // The id comes from the user the app saved at login, not from the backend, so the check
        // also covers what the login stored.
        int myId = PreferenceCache.getUser().userId;
        // The profile screen gets the whole user entity as a serializable extra keyed by its class
        // name. The follow and fan lists get only the id under "userId".
        assertEquals(myId, ((com.rentelin.toothdiary.model.entity.UserEntitiy) opens(mine, R.id.tv_user_center, UserCenterActivity.class)
                .getSerializableExtra(com.rentelin.toothdiary.model.entity.UserEntitiy.class.getName())).userId);
        assertEquals(myId, opens(mine, R.id.focus_layout, UserFoucsActivity.class).getIntExtra("userId", 0));
        assertEquals(myId, opens(mine, R.id.fans_layout, UserFansActivity.class).getIntExtra("userId", 0));
        assertEquals("我的点赞", opens(mine, R.id.ll_like, LikeListActivity.class).getStringExtra("titleName"));
        // For these shortcuts only the started class name is compared.
        opens(mine, R.id.rl_edit, MineAppointmentActivity.class);
        opens(mine, R.id.rl_collect, MineCollectActivity.class);
        opens(mine, R.id.rl_guanzhu, SetToothDateActivity.class);
        opens(mine, R.id.rl_order, OrderListActivity.class);
        opens(mine, R.id.rl_feedback, FeedbackActivity.class);
        opens(mine, R.id.rl_set, SettingActivity.class);

        // 客服: the contact screen with the hotline from the stand-in, which dials it.
        Intent contact = opens(mine, R.id.rl_call, ContactUsActivity.class);
        // opens only records the intent the shortcut started. Launching that intent here makes the
        // contact screen load its hotline and mailbox from the backend.
        Activity contactUs = launch(ContactUsActivity.class, contact);
        waitForText(contactUs, "热线电话：000-00000000");
        assertTrue(screenText(contactUs).contains("邮箱：service@toothdiary.example"));
        // Tapping the phone row starts an ACTION_DIAL intent with a tel: URI. Robolectric records
        // the intent and places no call.
        click(contactUs, R.id.tv_contact_tel);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:000-00000000"), dial.getData());
    }

    /**
     * Changes the password through each of its validation steps, checks the version before and
     * after a newer release is published, and logs out.
     */
    @Test
    public void settingsChangeThePasswordCheckTheVersionAndLogOut() {
        Activity main = signInToMain("13922003301");
        // The backend keeps passwords in encrypted form, so the value is written with
        // EncryptUtils.encrypt, and the later comparisons encrypt the plain text the same way.
        synchronized (server.state()) {
            // registered earlier with a password
            user("13922003301").password = EncryptUtils.encrypt("yaji1234");
        }
        click(main, R.id.tab_mine);
        // performClick on the fragment's row does not wait for requests the way click does.
        // followNext instead waits for the started intent.
        MineFragement.instance.getView().findViewById(R.id.rl_set).performClick();
        Activity settings = followNext();
        assertTrue(settings instanceof SettingActivity);

        click(settings, R.id.tv_set_pwd);
        Activity pwd = followNext();
        assertTrue(pwd instanceof UserModifyPwdActivity);
        // The checks run in this order: a missing old password, repeats that differ, then a wrong
        // old password that the backend rejects. expectToast clears earlier toasts first, so each
        // one is matched by its own step.
        expectToast("请输入原密码", () -> click(pwd, R.id.submit_btn));
        type(pwd, R.id.old_password_edit, "yaji0000");
        type(pwd, R.id.user_password_edit, "newpass88");
        type(pwd, R.id.user_password_again_edit, "newpass89");
        expectToast("两次输入的密码不一致！", () -> click(pwd, R.id.submit_btn));
        type(pwd, R.id.user_password_again_edit, "newpass88");
        expectToast("原密码错误", () -> click(pwd, R.id.submit_btn));
        // After the rejected attempt the stored password is unchanged. The correct old password
        // then succeeds and closes the screen.
        assertEquals(EncryptUtils.encrypt("yaji1234"), user("13922003301").password);
        type(pwd, R.id.old_password_edit, "yaji1234");
        expectToast("修改密码成功，请重新登录", () -> click(pwd, R.id.submit_btn));
        assertTrue(pwd.isFinishing());
        assertEquals(EncryptUtils.encrypt("newpass88"), user("13922003301").password);

        // Version check: up to date, then an operator publishes a newer release.
        expectToast("已是最新版本", () -> click(settings, R.id.tv_set_version));
        // server is one static instance shared by all tests. A newer release makes the same click
        // report it, and the release is set back to 1.0 at once so later version checks see the
        // app as up to date.
        server.publishRelease(2, "1.1");
        expectToast("发现新版本 1.1", () -> click(settings, R.id.tv_set_version));
        server.publishRelease(1, "1.0");

        // Log out: the token is dropped on both ends and the login screen comes back.
        final String token = PreferenceCache.getToken();
        // The token is read before the click because logging out clears the saved user. The check
        // at the end needs the old token to look it up on the server.
        click(settings, R.id.tv_set_logout);
        Activity login = followNext();
        assertTrue(login instanceof LoginActivity);
        assertNull(PreferenceCache.getUser());
        assertTrue(settings.isFinishing());
        // tokens is the backend's session map. A missing key shows that the logout also reached
        // the server.
        synchronized (server.state()) {
            assertFalse(server.state().tokens.containsKey(token));
        }
    }

    /**
     * The agreement page that both the about screen and the login screen's link must load,
     * compared as an exact string.
     */
    private static final String PROTOCOL = "http://www.diary-app.example:90/mobile/uersProtocol.html";

    /**
     * The WebView shadow's getLastLoadedUrl gives the URL the screen asked to load; Robolectric
     * fetches no page.
     */
    @Test
    public void aboutUsShowsTheVersionAndTheAgreementsOpenInTheWebView() {
        signInToMain("13922004201");
        // Only the session from signInToMain is needed here, so SettingActivity is launched
        // directly rather than through the mine tab.
        Activity settings = launch(SettingActivity.class);
        click(settings, R.id.tv_set_about);
        Activity about = followNext();
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(screenText(about).contains("版本号：1.0"));
        click(about, R.id.rl_xieyi);
        Activity web = followNext();
        assertTrue(web instanceof WebviewActivity);
        assertEquals(PROTOCOL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // The agreement link on the login screen opens the same page.
        Activity login = launch(LoginActivity.class);
        // The login screen is launched while a user is still signed in, and only its agreement
        // link is used.
        click(login, R.id.ll_xy);
        Activity protocol = followNext();
        assertEquals(PROTOCOL, shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Edits the profile: an empty name is caught, then birthday, sex and region are set. It then
     * replaces the avatar by picking a picture, cropping it and uploading it.
     */
    @Test
    public void profileIsEditedWithItsRegionAndTheAvatarIsCroppedUploadedAndShown() throws Exception {
        Activity main = signInToMain("13922003101");
        click(main, R.id.tab_mine);
        MineFragement.instance.getView().findViewById(R.id.tv_user_center).performClick();
        Activity center = followNext();
        waitForText(center, "编辑个人信息");
        click(center, R.id.setting_btn);
        Activity edit = followNext();
        assertTrue(edit instanceof UserEditActivity);

        // An emptied name is refused with a toast before anything is sent.
        type(edit, R.id.et_name, "");
        expectToast("账号名不能为空", () -> tapText(edit, "保存"));
        type(edit, R.id.et_name, "小白牙");
        type(edit, R.id.et_doc, "每天刷牙三次");
        // No birthday yet: the picker starts at today and its pick is shown.
        waitForText(edit, "未设置");
        // The date dialog is confirmed without changes, so the shown date is whatever the picker
        // started at. The test checks only its yyyy-MM-dd shape and, later, that the backend saved
        // the same string.
        click(edit, R.id.rl_birth);
        clickIn(ShadowDialog.getLatestDialog(), "确定");
        // This is the View overload of text defined below, reading from the decor view rather than
        // through AppTest's activity overload.
        String birth = text(edit.getWindow().getDecorView(), R.id.tv_birth);
        assertTrue(birth, birth.matches("\\d{4}-\\d{2}-\\d{2}"));
        click(edit, R.id.rl_sex);
        // pickInSheet clicks the item in the latest dialog's ListView whose adapter item equals
        // the given text.
        pickInSheet("女");
        assertEquals("女", text(edit.getWindow().getDecorView(), R.id.tv_sex));

        // The region, picked level by level on its own screen and handed back as its result.
        click(edit, R.id.location_layout);
        // The region screen is started for a result, so its intent is taken from the edit screen's
        // shadow and launched by hand. Once the region screen finishes, its result code and intent
        // are fed back with receiveResult, as the system would do on return.
        Intent select = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity region = launch(SelectProvinceActivity.class, select);
        waitForText(region, "广东");
        tapText(region, "广东");
        waitForText(region, "深圳市");
        tapText(region, "深圳市");
        waitForText(region, "南山区");
        tapText(region, "南山区");
        tapText(region, "确定");
        assertTrue(region.isFinishing());
        shadowOf(edit).receiveResult(select, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        // The row shows the province and city names with a space between them, without the
        // district.
        assertEquals("广东 深圳", text(edit.getWindow().getDecorView(), R.id.location_tv));

        tapText(edit, "保存");
        // Saving sends a request and then finishes the screen. finishing is polled until then,
        // within AppTest's 15-second limit.
        waitFor(finishing(edit));
        Store.User u = user("13922003101");
        assertEquals("小白牙", u.userNick);
        assertEquals("每天刷牙三次", u.userSignature);
        assertEquals(birth, u.userBirth);
        // The backend stores the sheet's 女 as sex 0.
        assertEquals(0, u.userSex);
        // The region is saved as province and city codes plus the district's name, although the
        // edit screen showed only names.
        assertEquals("440000", u.userProvince);
        assertEquals("440300", u.userCity);
        assertEquals("南山区", u.districtName);
        // The app's cached user also carries the new nickname, not only the server.
        assertEquals("小白牙", PreferenceCache.getUser().userNick);

        // The avatar: picked, cropped, uploaded to the stand-in's Qiniu host, then saved.
        click(center, R.id.setting_btn);
        // The profile screen is still alive and opens a second, fresh edit screen for the avatar.
        Activity edit2 = followNext();
        click(edit2, R.id.rl_head);
        // 更换头像 opens the picker. answerPicker returns the photo's path under "data", after which
        // the edit screen starts the crop screen for a result, with the photo's file Uri as its
        // data.
        pickInSheet("更换头像");
        File photo = picture("avatar-31.jpg", Color.RED);
        answerPicker(edit2, photo);
        Intent crop = shadowOf(edit2).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop screen runs for real. Its result intent carries an "output" Uri, and the file
        // at that Uri is compared byte for byte with what the upload stored.
        Activity cropScreen = launch(CropImageActivity.class, crop);
        tapText(cropScreen, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        // Delivering the crop result starts the upload, and expectToast waits until the success
        // toast shows.
        expectToast("头像更新成功", () -> shadowOf(edit2).receiveResult(crop, Activity.RESULT_OK, cropped));
        String header = user("13922003101").userHeader;
        // The avatar URL starts with the upload host, and stored strips that prefix to find the
        // file by its key.
        assertTrue(header, header.startsWith("http://" + server.uploadHost() + "/"));
        assertArrayEquals(Files.readAllBytes(new File(((Uri) cropped.getParcelableExtra("output")).getPath()).toPath()), stored(header));
        assertEquals(header, PreferenceCache.getUser().userHeader);

        // A failed crop says so and uploads nothing.
        expectToast("图片裁剪失败", () -> shadowOf(edit2).receiveResult(crop, 404, null));
    }

    /**
     * Sends feedback with text and one picture, after first checking that empty text is refused.
     */
    @Test
    public void feedbackWithTextAndAPictureIsSentAndEmptyTextIsCaught() throws Exception {
        Activity main = signInToMain("13922003401");
        click(main, R.id.tab_mine);
        MineFragement.instance.getView().findViewById(R.id.rl_feedback).performClick();
        Activity feedback = followNext();
        assertTrue(feedback instanceof FeedbackActivity);
        // Empty text is refused before any picture is added.
        expectToast("请填写反馈内容", () -> click(feedback, R.id.submit_btn));

        type(feedback, R.id.feedback_edt, "希望能提醒戴保持器");
        File photo = picture("feedback-34.jpg", Color.BLUE);
        // The add button starts the picker for a result. answerPicker checks that it was
        // ChooseImageActivity and returns the picture's path.
        click(feedback, R.id.add);
        answerPicker(feedback, photo);
        expectToast("谢谢您的宝贵意见~", () -> click(feedback, R.id.submit_btn));
        assertTrue(feedback.isFinishing());
        // The shared server can hold feedback from other tests, so the list is scanned under the
        // lock and the last entry by this user is kept.
        Store.Feedback sent = null;
        synchronized (server.state()) {
            for (Store.Feedback f : server.state().feedbacks) {
                if (f.userId == user("13922003401").userId) {
                    sent = f;
                }
            }
        }
        assertEquals("希望能提醒戴保持器", sent.content);
        // The app uploaded the picture under a key starting with "dynamic_", and imgurls holds
        // that single URL, so stored can read its bytes back.
        assertTrue(sent.imgurls, sent.imgurls.startsWith("http://" + server.uploadHost() + "/dynamic_"));
        assertTrue(stored(sent.imgurls).length > 0);
    }

    /**
     * Another user's dynamic with three pictures is viewed full screen, reported with a proof
     * picture, and shared to every platform, first with the apps absent and then with WeChat
     * present.
     */
    @Test
    public void aDynamicIsReportedSharedAndItsPicturesViewedFullScreen() throws Exception {
        // Another user published a dynamic with three pictures.
        String author = otherUser("13922003501");
        // Each picture is uploaded as the author through the form upload below, and the three URLs
        // are joined with commas into imgurls. The colours are rgb(0,200,90), rgb(40,200,90) and
        // rgb(80,200,90) for i = 0, 1 and 2.
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            urls[i] = upload(author, picture("dynamic-35-" + i + ".jpg", Color.rgb(40 * i, 200, 90)));
        }
        call(author, "dynamic/issueDynamic", "content", "矫正一年的对比", "visibility", "0",
                "imgurls", urls[0] + "," + urls[1] + "," + urls[2]);
        signInToMain("13922003502");
        // The detail screen gets the dynamic the way the feed passes it: a DynamicEntity under its
        // class name.
        Activity detail = launch(DynamicDetailActivity.class, new Intent().putExtra(DynamicEntity.class.getName(), dynamicOf(author)));
        waitForText(detail, "矫正一年的对比");

        // 43: a picture opens the pager at that picture; paging moves between them.
        View banner = find(detail.getWindow().getDecorView(), ConvenientBanner.class).get(0);
        // clickable walks down the banner to the first view that has a listener. Its click opens
        // the pager at the first picture.
        clickable(banner).performClick();
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePageActivity.class.getName(), pager.getComponent().getClassName());
        Activity images = launch(ImagePageActivity.class, pager);
        ViewPager viewPager = (ViewPager) images.findViewById(R.id.pager);
        // The pager has one page per picture, and the indicator shows the position plus one over
        // the count, so item 2 reads 3/3.
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("1/3", text(images.getWindow().getDecorView(), R.id.indicator));
        viewPager.setCurrentItem(2);
        idle();
        assertEquals("3/3", text(images.getWindow().getDecorView(), R.id.indicator));
        // Each page is a fragment holding its picture in a "url" argument. The fragment at the
        // current index must carry the third URL.
        assertEquals(urls[2], ((android.support.v4.app.FragmentActivity) images).getSupportFragmentManager().getFragments()
                .get(viewPager.getCurrentItem()).getArguments().getString("url"));

        // 35: reported from the more sheet; empty text is caught first.
        click(detail, R.id.share_icon);
        // share_icon opens the more sheet, which has both 举报 and 分享 items.
        pickInSheet("举报");
        Activity report = followNext();
        assertTrue(report instanceof ReportActivity);
        expectToast("请描述举报内容", () -> click(report, R.id.submit_btn));
        type(report, R.id.feedback_edt, "广告");
        File proof = picture("report-35.jpg", Color.GREEN);
        click(report, R.id.add);
        answerPicker(report, proof);
        expectToast("谢谢您的宝贵意见~", () -> click(report, R.id.submit_btn));
        // The same scan as for feedback: the last report by the viewing user.
        Store.Report sent = null;
        synchronized (server.state()) {
            for (Store.Report r : server.state().reports) {
                if (r.userId == user("13922003502").userId) {
                    sent = r;
                }
            }
        }
        // The report is stored with target type 2 and the dynamic's id as its target, tying it to
        // the dynamic that was open.
        assertEquals(2, sent.target_type);
        assertEquals(dynamicOf(author).dynamicId, sent.target_id);
        assertEquals("广告", sent.content);
        assertTrue(sent.imgurls, stored(sent.imgurls).length > 0);

        // 36: every platform answers as with its app absent, and the screen says so.
        String[][] platforms = {{"朋友圈", "主人你未安装微信，或微信版本过低"}, {"微信好友", "主人你未安装微信，或微信版本过低"},
                {"QQ好友", "主人你未安装QQ，或QQ版本过低"}, {"QQ空间", "主人你未安装QQ，或QQ版本过低"}, {"新浪微博", "分享失败"}};
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        // followNext then sees only the Weibo delegate screen and not the pickers started earlier.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 选图时启动过的界面不再跟随
        }
        // Each platform is tried from a new share sheet. expectToast resets toasts first, so each
        // message must come from that platform's own attempt.
        for (String[] platform : platforms) {
            click(detail, R.id.share_icon);
            pickInSheet("分享");
            Dialog share = ShadowDialog.getLatestDialog();
            expectToast(platform[1], () -> {
                clickIn(share, platform[0]);
                if (platform[0].equals("新浪微博")) {
                    // Weibo answers through its delegate screen
                    followNext();
                }
            });
        }

        // With WeChat present, a friend share carries the dynamic's first picture as its thumbnail.
        WXAPIFactory.setAuthorizedCode("wx-code-36");
        try {
            click(detail, R.id.share_icon);
            pickInSheet("分享");
            clickIn(ShadowDialog.getLatestDialog(), "微信好友");
            // lastShared is polled until its message carries thumbnail bytes. These are decoded
            // and the centre pixel is read.
            byte[] thumb = waitFor(() -> WXAPIFactory.lastShared().message.thumbData);
            Bitmap shown = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            // Only the first picture has red near 0 with green near 200; the second and third have
            // red 40 and 80, which the bound of 16 rules out. The same margin allows for JPEG and
            // scaling error.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.green(pixel) - 200) < 16 && Color.red(pixel) < 16);
        } finally {
            WXAPIFactory.setAuthorizedCode(null);
        }
    }

    // ---- helpers ----

    /** Clicks the shortcut and returns the intent it started, checking its screen. */
    private static Intent opens(View root, int id, Class<? extends Activity> screen) {
        // Unlike click, this does not wait for requests. One idle runs the main looper so that the
        // started intent is recorded.
        root.findViewById(id).performClick();
        idle();
        // Only the target class name is compared. The intent is returned so that callers can check
        // its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Finds the visible view in the dialog whose text matches exactly, using AppTest.findText,
     * clicks it and runs the looper once without waiting for requests.
     */
    private static void clickIn(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

    /** The first view under root that has a click listener. */
    private static View clickable(View view) {
        // The search is depth-first in child order, so a parent with a listener is found before
        // its children. It returns null when nothing under the view has a listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bytes the stand-in stores under the url's key. */
    private static byte[] stored(String url) {
        String key = url.substring(("http://" + server.uploadHost() + "/").length());
        synchronized (server.state()) {
            Store.StoredFile f = server.state().files.get(key);
            return f == null ? null : f.bytes;
        }
    }

    /** Another phone's upload: the Qiniu form upload to the stand-in; returns the picture's url. */
    private static String upload(String token, File file) throws IOException {
        // Asks the backend, as this user, for an upload token and a domain. It then posts a
        // multipart form of token, key and file to the upload host with a plain OkHttpClient,
        // outside the app's OkGo. A file named dynamic-35-0.jpg gets the key dyn_dynamic-35-0.jpg,
        // and the returned URL joins the domain with that key.
        JsonObject q = call(token, "common/getQiNiuUpToken").getAsJsonObject("data");
        String key = "dyn_" + file.getName();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", q.get("uptoken").getAsString())
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://" + server.uploadHost() + "/").post(body).build()).execute();
        response.close();
        return "http://" + q.get("domain").getAsString() + "/" + key;
    }

    /** The author's latest dynamic as the feed hands it to the detail screen. */
    private static DynamicEntity dynamicOf(String token) throws IOException {
        // Maps the token to its user id through the backend's tokens map and keeps the last
        // matching dynamic in the map's iteration order, or 0 if none match. The detail is then
        // fetched through the API, so Gson builds the entity from the same JSON the app receives.
        int id;
        synchronized (server.state()) {
            id = 0;
            for (Store.Dynamic d : server.state().dynamics.values()) {
                if (server.state().tokens.get(token) == d.userId) {
                    id = d.dynamicId;
                }
            }
        }
        JsonObject detail = call(token, "dynamic/getDynamicDetail", "dynamicId", String.valueOf(id));
        return new Gson().fromJson(detail.get("data"), DynamicEntity.class);
    }

    /**
     * A condition for waitFor that becomes true once the activity has called finish.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Returns the first comment by the user's id in the map's iteration order, and fails the test
     * when the user has none.
     */
    private static int commentOf(String phone) {
        synchronized (server.state()) {
            int id = user(phone).userId;
            for (Store.Comment c : server.state().comments.values()) {
                if (c.userId == id) {
                    return c.commentId;
                }
            }
        }
        throw new AssertionError("no comment");
    }
}
