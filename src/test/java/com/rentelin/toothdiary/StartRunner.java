/*
 * Drives the app from its launcher through a first-time run and then a second start, capturing
 * every screen reached. The test moves from screen to screen with the AppTest helpers: launch,
 * followNext, click and signIn. screen() prints each screen's activity, title and texts and
 * renders its decor view to a PNG. The second half depends on the session saved by signIn in the
 * first half, so the two parts must run in this order within one method.
 */
package com.rentelin.toothdiary;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.rentelin.toothdiary.view.activity.FocusActivity;
import com.rentelin.toothdiary.view.activity.GuideActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.SetToothDateActivity;
import com.rentelin.toothdiary.view.activity.SplashActivity;

/**
 * The start: runs the program from its launcher the way Android does, follows the app's own
 * navigation, prints each screen reached (activity, title, visible texts) and writes a PNG of it
 * under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTest {

    @Test
    public void firstRunGoesThroughGuideAndLoginToEveryTabThenALaterRunStraightToMain() throws Exception {
        // First run: splash, then login, which sends a first-time user through the guide.
        screen(launch(SplashActivity.class), "01-splash");
        // The splash opens the login screen first, and login then sends a first-time user on to
        // the guide.
        assertTrue(followNext() instanceof LoginActivity);
        Activity guide = followNext();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pvp_pager);
        // Jumps without animation to the pager's last page, where the start button lives; with
        // four pages this selects index 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        screen(guide, "02-guide");
        click(guide, R.id.btn_start);
        Activity login = followNext();
        screen(login, "03-login");

        // A new user signs in with an SMS code, skips the braces dates and picks a topic.
        Activity dates = signIn("13900000001");
        assertTrue(dates instanceof SetToothDateActivity);
        screen(dates, "04-tooth-date");
        // Skipping the dates starts two screens in turn; the first is passed over and only the
        // second is checked.
        click(dates, R.id.tv_next);
        followNext();
        Activity focus = followNext();
        assertTrue(focus instanceof FocusActivity);
        // ll2 is the topic selected before confirming; without a choice the confirm button is not
        // exercised on a picked topic.
        click(focus, R.id.ll2);
        screen(focus, "05-focus");
        click(focus, R.id.sure_btn);
        assertTrue(followNext() instanceof MainActivity);

        // A later start with the saved session: the session check leads straight to the tabs.
        launch(SplashActivity.class);
        // No sign-in happens here: the session saved by signIn above is what routes the splash
        // straight to MainActivity.
        Activity main = followNext();
        assertTrue(main instanceof MainActivity);
        String[] tabs = {"home", "community", "message", "mine"};
        int[] ids = {R.id.tab_home, R.id.tab_community, R.id.tab_message, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            click(main, ids[i]);
            // File names run from 06-main-home to 09-main-mine, because 6 + i stays one digit for
            // i from 0 to 3, so the "0" prefix keeps the files in order.
            screen(main, "0" + (6 + i) + "-main-" + tabs[i]);
        }
    }

    /** Prints the screen and writes its picture. */
    static void screen(Activity activity, String name) throws IOException {
        // Runs pending work first so the printed texts and the picture show the settled screen
        // rather than a half-loaded one.
        idle();
        View root = activity.getWindow().getDecorView();
        // The title view comes from the core library layout, so it is null on screens without that
        // title bar and is then left out of the printed line.
        TextView title = (TextView) activity.findViewById(com.android.only.core.R.id.core_title_text);
        System.out.println("== screen " + name + ": " + activity.getClass().getName()
                + (title != null && title.isShown() ? " [" + title.getText() + "]" : ""));
        for (String line : screenText(activity).split("\n")) {
            if (!line.isEmpty()) {
                System.out.println("   " + line);
            }
        }
        // Each size is raised to at least 1 because a view that has not been laid out reports 0,
        // and createBitmap refuses a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed only after compress has written the whole PNG.
        out.close();
    }
}
