/*
 * Tests the account rules through real screens against the test server. Login must not request a
 * code until the agreement is ticked and the phone is valid. Resending from the code popup must
 * give a new code in that same popup. A wrong code or an unreachable server must leave no session,
 * and the password rule must stop a change before sending. A 401 must clear the session and open
 * login, with a notice only when a token was stored. Results are read from toasts, started
 * intents, the popup and the codes the server recorded.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.EditPassWordActivity;
import com.norvefen.aichat.activity.ForgotPasswordActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.activity.NickNameActivity;
import com.norvefen.aichat.activity.SendVerificationCodeActivity;
import com.norvefen.aichat.dialog.AlexDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: agreement and phone checks, the sign, wrong codes, the password rule, 401. */
public class AccountRulesTest extends AccountTestBase {

    /**
     * Builds the login screen, ticks the agreement by clicking its text when asked, types the
     * phone and presses login. Any code request runs in the background, so callers wait on
     * codePopup.
     */
    static LoginActivity loginScreen(String phone, boolean tick) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup().get();
        if (tick) {
            login.findViewById(R.id.agreementTextView).performClick();
        }
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Runs the main looper until the application's latest popup is showing, then returns that
     * popup.
     */
    static PopupWindow codePopup() {
        until(() -> popup() != null && popup().isShowing());
        return popup();
    }

    @Test
    public void agreementAndPhoneAreCheckedBeforeACodeIsSent() {
        // Without the tick, the click must stop at the agreement toast.
        LoginActivity login = loginScreen("13900000601", false);
        assertEquals("请先勾选同意后再进行登录", toast());
        login.findViewById(R.id.agreementTextView).performClick();
        // Each pair is the phone typed and the toast expected: an empty field and a number the app
        // refuses.
        for (String[] bad : new String[][]{{"", "请输入手机号"}, {"12800000000", "请输入正确的手机号"}}) {
            ((EditText) login.findViewById(R.id.phone)).setText(bad[0]);
            login.findViewById(R.id.login).performClick();
            assertEquals(bad[1], toast());
        }
        // The forgot-password screen gets a number one digit short and must not move on to another
        // screen.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent(ForgotPasswordActivity.class)).setup().get();
        ((EditText) forgot.findViewById(R.id.phone)).setText("1390000060");
        forgot.findViewById(R.id.next).performClick();
        assertNull(started(forgot));
        // After 100 ms of looper time, the server must hold no code for either number, so none of
        // the refused clicks sent a request.
        pass(100);
        assertNull(server.lastSmsCode("13900000601"));
        assertNull(server.lastSmsCode("12800000000"));
    }

    /** Each request signs a fresh uuid; a resend from the code popup keeps that one popup, and the new code logs in. */
    @Test
    public void resendSignsAgainAndKeepsOnePopup() {
        String phone = "13900000602";
        LoginActivity login = loginScreen(phone, true);
        PopupWindow first = codePopup();
        String firstCode = server.lastSmsCode(phone);
        // Moves the looper clock 61 s forward before the resend link is clicked.
        pass(61000);
        // The toast count taken before the click lets the wait notice the new toast; the latest
        // text alone could still be left from an earlier one.
        int toasts = ShadowToast.shownToastCount();
        first.getContentView().findViewById(R.id.resend_tv).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码发送成功", toast());
        assertFalse(firstCode.equals(server.lastSmsCode(phone)));
        // assertSame requires that the resend reuses the open popup rather than opening a second
        // one.
        assertSame(first, popup());
        LoginTest.typeCode(first.getContentView(), server.lastSmsCode(phone));
        // Each round advances the clock 100 ms so delayed posts of the login run, until a token is
        // stored.
        until(() -> {
            pass(100);
            return !app().getToken().isEmpty();
        });
    }

    /** A wrong code is refused and so is a lost server; either way the login dialog goes away and no session is stored. */
    @Test
    public void wrongCodeOrLostServerLeavesNoSession() {
        String phone = "13900000603";
        LoginActivity login = loginScreen(phone, true);
        PopupWindow popup = codePopup();
        String right = server.lastSmsCode(phone);
        // Chooses a six-digit code that is never equal to the right one.
        String wrong = right.equals("000000") ? "111111" : "000000";
        LoginTest.typeCode(popup.getContentView(), wrong);
        // The loading dialog shown once the last digit is typed, kept so the test can check that
        // the refusal closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> "验证码错误".equals(toast()));
        assertFalse(loading.isShowing());

        // The base URL is swapped for a localhost port with no listener, so the next request fails
        // to connect. The finally block restores it for later tests.
        String base = System.getProperty("aichat.baseUrl");
        System.setProperty("aichat.baseUrl", "http://127.0.0.1:1/prod-api/");
        try {
            ((EditText) popup.getContentView().findViewById(R.id.et_code6)).setText(right.substring(5));
            assertTrue(loading.isShowing());
            until(() -> !loading.isShowing());
        } finally {
            System.setProperty("aichat.baseUrl", base);
        }
        assertEquals("", app().getToken());
        // The popup stays open, so the code can be entered again.
        assertTrue(popup.isShowing());
    }

    /** 8-30 characters with upper and lower case, a digit and one of @$!%*?&; both entries alike. Nothing is sent otherwise. */
    @Test
    public void passwordRuleIsCheckedBeforeSending() {
        // A stored session, so the password screen can be opened.
        login("13900000604");
        EditPassWordActivity edit = Robolectric.buildActivity(EditPassWordActivity.class, intent(EditPassWordActivity.class)).setup().get();
        // Each case holds the new password, its confirmation and the expected toast: a mismatch,
        // no upper-case letter, and too short.
        String[][] cases = {{"Health@2026", "Health@2027", "两次输入的密码不一致"}, {"health@2026", "health@2026", "密码格式不正确"},
                {"Hea@26", "Hea@26", "密码格式不正确"}};
        ((EditText) edit.findViewById(R.id.old_password)).setText("Old@20260");
        for (String[] c : cases) {
            ((EditText) edit.findViewById(R.id.etNewPassword)).setText(c[0]);
            ((EditText) edit.findViewById(R.id.etConfirmPassword)).setText(c[1]);
            edit.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[2], toast());
        }
        // After 500 ms with no screen started, none of the three entries was accepted.
        pass(500);
        assertNull(started(edit));

        // The reset screen checks the first entry as it is typed: a space shows its error and a
        // valid entry hides it. The mismatch with the second entry shows only on submit.
        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class,
                intent(SendVerificationCodeActivity.class).putExtra("PHONE_NUMBER", "13900000604")).setup().get();
        EditText first = send.findViewById(R.id.newPassWordOne);
        first.setText("Health 2026");
        assertEquals(View.VISIBLE, send.findViewById(R.id.errorPassWordOne).getVisibility());
        first.setText("Health@2026");
        assertEquals(View.INVISIBLE, send.findViewById(R.id.errorPassWordOne).getVisibility());
        ((EditText) send.findViewById(R.id.newPassWordTwo)).setText("Health@2025");
        send.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, send.findViewById(R.id.errorPassWordTwo).getVisibility());
    }

    /** 401 to a stored token: the session is dropped and login opens with the session-expired notice. */
    @Test
    public void expiredTokenOpensLoginWithNotice() {
        login("13900000605");
        // A token the server does not know, so the nickname screen's request gets a 401.
        app().setToken("no-longer-valid");
        Robolectric.buildActivity(NickNameActivity.class, intent(NickNameActivity.class)).setup();
        // A one-slot array lets the wait lambda store the intent it found.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = appStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The "001" flag is what makes the login screen show the notice checked below.
        assertEquals("001", next[0].getStringExtra("flag"));
        assertEquals("", app().getToken());
        assertEquals("", app().getPhone());

        Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
        AlexDialog notice = (AlexDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("账号安全提示", notice.head_tv.getText().toString());
    }

    /** 401 without a stored token: login opens, without the notice. */
    @Test
    public void missingTokenOpensLogin() {
        // With no session stored, the request goes out without a token and the 401 handler opens
        // login without the flag.
        Robolectric.buildActivity(NickNameActivity.class, intent(NickNameActivity.class)).setup();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = appStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(next[0].getStringExtra("flag"));
    }
}
