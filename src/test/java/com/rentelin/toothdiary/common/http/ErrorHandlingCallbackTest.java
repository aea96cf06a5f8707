/*
 * Checks how ErrorHandlingCallback routes three server answers: a success, a refusal carrying a
 * server message, and an unknown session. Each request's callback comes from recorder(), which
 * appends one entry per callback to the shared calls list. await() then polls that list until both
 * entries of a request have arrived. The list is cleared between cases so each assertion sees only
 * its own request's entries, and the activity launched first is the context the callback uses for
 * toasts and the login redirect.
 */
package com.rentelin.toothdiary.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.view.activity.AboutUsActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The envelope rules every screen rests on: a success reaches onSuccess, a {@code success:false}
 * answer reaches onError with the server's message (shown as a toast), and an unknown session
 * reaches onError and opens the login screen.
 */
public class ErrorHandlingCallbackTest extends AppTest {

    /**
     * Entries are added as callbacks run, so their order is the order the callbacks fired; await
     * reads the list from the test thread.
     */
    private final List<String> calls = new ArrayList<>();

    private ErrorHandlingCallback<LzyResponse<Object>> recorder(Activity activity) {
        return new ErrorHandlingCallback<LzyResponse<Object>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                calls.add("success");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs before recording, so by the time the entry appears its toast
                // and any login redirect have already happened.
                super.onError(call, response, e);
                calls.add("error:" + e.getMessage());
            }

            @Override
            public void onAfter(LzyResponse<Object> response, Exception e) {
                // onAfter is recorded last, so for every request the list ends with "after" once
                // both callbacks have finished.
                super.onAfter(response, e);
                calls.add("after");
            }
        };
    }

    /**
     * Every request here produces exactly two entries, its result and "after", which is why each
     * case waits for 2.
     */
    private void await(final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() >= count;
            }
        });
    }

    @Test
    public void successFailureMessageAndUnknownSessionReachTheirCallbacks() {
        Activity activity = launch(AboutUsActivity.class);
        // Clears the activities that launching started, so the later getNextStartedActivity can
        // only see the one the callback opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        OkGo.post(ApiUrls.smsAuthCodeUrl).params("phone", "13915000001").params("type", 0).execute(recorder(activity));
        await(2);
        assertEquals("[success, after]", calls.toString());

        calls.clear();
        // Resets the toast record so showedToast can only match a toast from this login attempt.
        ShadowToast.reset();
        OkGo.post(ApiUrls.userLoginV2Url).params("tel", "13915000001").params("vcode", "000000x").execute(recorder(activity));
        await(2);
        // The message must not be the unknown-session one, which shows the error is the server's
        // own refusal of the code.
        assertTrue(calls.toString(), calls.get(0).startsWith("error:") && !calls.get(0).contains("用户未登录"));
        // The toast text must equal the exception message, taken as the entry minus its "error:"
        // prefix.
        assertTrue(ShadowToast.showedToast(calls.get(0).substring("error:".length())));

        calls.clear();
        OkGo.post(ApiUrls.checkLoginStatusUrl).execute(recorder(activity));
        await(2);
        assertEquals("error:用户未登录", calls.get(0));
        // The unknown session must have started exactly the login screen as the next activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
