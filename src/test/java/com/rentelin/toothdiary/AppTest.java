package com.rentelin.toothdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.widget.photogallery.ChooseImageActivity;

import server.BackendServer;
import server.Store;

/**
 * Base of the job tests: the program runs as Android runs it (the Application from the manifest,
 * activities started by their intents) against the backend stand-in, and a test types and clicks
 * as a user does.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final BackendServer server = AppTestRunner.SERVER;

    /** The screens started in this test and their controllers, so that a covered screen can come back. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /**
     * The screens of a test stay alive after it (Robolectric doesn't destroy them), and the app's
     * OkGo and EventBus are one instance per class loader: the test's requests are let finish, and
     * a fresh bus keeps the earlier screens' subscribers from reacting to the next test's events.
     */
    @After
    public void settleAndFreshEventBus() throws Exception {
        // Requests still running end in this test, not in the next one.
        settle();
        CONTROLLERS.clear();
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Starts an activity by its intent, runs it to the resumed state and lets it load, as a user
     * waits for a screen before tapping on it.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = start(type, intent);
        settle();
        return activity;
    }

    /** Starts an activity by its intent and runs it to the resumed state. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** A screen that another one covered comes back into view, as when that one closes. */
    protected static void comeBack(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().resume();
        settle();
    }

    /** The user leaves the screen while its requests are answered, then comes back to it. */
    protected static void awayWhileAnswered(Activity activity) {
        long deadline = System.currentTimeMillis() + 15000;
        while (requests() > 0 && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        CONTROLLERS.get(activity).pause().stop();
        settle();
        CONTROLLERS.get(activity).restart().resume();
        settle();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** The activity the app started last (waiting for it), started in turn. */
    protected static Activity followNext() {
        Intent intent = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
        try {
            @SuppressWarnings("unchecked")
            // an activity-alias (WeChat's .wxapi.WXEntryActivity) starts its target
            ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            String name = info != null && info.targetActivity != null ? info.targetActivity : intent.getComponent().getClassName();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            System.out.println("-> " + type.getSimpleName() + " " + intent.getExtras());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in (or up) with a phone and its SMS code through the app's login screen, as a user
     * does; returns the screen the app went on to.
     */
    protected static Activity signIn(String phone) {
        PreferenceCache.saveGuideShown(true);
        Activity login = launch(LoginActivity.class);
        type(login, R.id.user_phone_edit, phone);
        final String earlier = server.lastSmsCode(phone);
        click(login, R.id.code_btn);
        String code = waitFor(new Callable<String>() {
            @Override
            public String call() {
                String latest = server.lastSmsCode(phone);
                return latest == null || latest.equals(earlier) ? null : latest;
            }
        });
        type(login, R.id.user_password_edit, code);
        click(login, R.id.login_btn);
        return followNext();
    }

    /**
     * A new user signs in, skips the braces dates and picks a topic as the app asks, and lands on
     * MainActivity (its home tab).
     */
    protected static Activity signInToMain(String phone) {
        Activity dates = signIn(phone);
        click(dates, R.id.tv_next);
        followNext();
        Activity focus = followNext();
        click(focus, R.id.ll2);
        click(focus, R.id.sure_btn);
        return followNext();
    }

    /** Clicks the shown view with exactly this text, or its nearest clickable ancestor. */
    protected static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The shown view with exactly this text, or null. */
    protected static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the value is non-null (and not false), for at most 15 s. */
    protected static <T> T waitFor(Callable<T> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(activity).contains(text);
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app has no request running or waiting and each answer has been
     * handled (an answer may start the next request).
     */
    protected static void settle() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean quiet = requests() == 0;
                idle();
                return quiet && requests() == 0;
            }
        });
    }

    private static int requests() {
        okhttp3.Dispatcher dispatcher = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    /** A pull up at the end of a pull-to-refresh list, as a finger does. */
    protected static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        assertNotNull(edit);
        edit.setText(text);
    }

    /** A small real picture in the cache dir. */
    protected static File picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the picker the screen opened, as ChooseImageActivity does: the pictures' paths under "data". */
    protected static void answerPicker(Activity screen, File... pictures) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChooseImageActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : pictures) {
            paths.add(file.getPath());
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        idle();
    }

    /** Picks an item of the shown action sheet. */
    protected static void pickInSheet(String item) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Clicks the view with this id and lets the app handle what the click asked for. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Runs the step and waits until it shows a toast with this text; toasts of earlier steps don't count. */
    protected static void expectToast(final String text, Runnable step) {
        ShadowToast.reset();
        step.run();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.showedToast(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", the latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The stand-in's user with this phone, or null. */
    protected static Store.User user(String phone) {
        synchronized (server.state()) {
            return server.state().userByPhone(phone);
        }
    }

    /** Every view of the type under the view, itself included, in layout order. */
    protected static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text under the view, shown or not, one per line. */
    protected static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out, false);
        return out.toString();
    }

    /** Every text that is shown on the activity's window, one per line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out, true);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out, shownOnly);
            }
        }
    }
}
