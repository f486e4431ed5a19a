/*
 * Covers three password paths against the test server: forgot-password before login, a reset while
 * logged in, and a change of password. Captcha and SMS codes are read back from the server, so
 * captchaThenSms waits for the captcha image before typing its code and for a toast after asking
 * for the SMS. Each path is judged by the screen started next, its toast, the stored token and a
 * fresh app/login with the new password.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.EditPassWordActivity;
import com.norvefen.aichat.activity.ForgotPasswordActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.activity.RetrievePassWordActivity;
import com.norvefen.aichat.activity.SendVerificationCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Forgot password (captcha, SMS code, new password twice), the logged-in reset, and the change of password. */
public class PasswordTest extends AccountTestBase {

    /**
     * The view with that id must be an EditText, or the cast throws.
     */
    static void set(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the captcha image, types its digits and asks for the SMS code; the screen has the answer (its toast) then. */
    static void captchaThenSms(android.app.Activity a, String phone) {
        ImageView image = a.findViewById(R.id.image);
        // A drawable in the image view means the captcha request has come back, so lastCaptchaCode
        // is the one shown.
        until(() -> image.getDrawable() != null);
        set(a, R.id.imageCode, server.lastCaptchaCode());
        a.findViewById(R.id.requestCode).performClick();
        until(() -> server.lastSmsCode(phone) != null && !toast().isEmpty());
    }

    /**
     * Forgot password for an account the server already knows, ending with a login by the new
     * password.
     */
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String phone = "13900000301";
        // Called for its effect on the server before the flow starts; the returned token is not
        // used.
        server.tokenFor(phone);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent(ForgotPasswordActivity.class)).setup().get();
        set(forgot, R.id.phone, phone);
        forgot.findViewById(R.id.next).performClick();

        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class,
                next(forgot, SendVerificationCodeActivity.class)).setup().get();
        captchaThenSms(send, phone);
        set(send, R.id.inputCode, server.lastSmsCode(phone));
        set(send, R.id.newPassWordOne, "Health@2026");
        set(send, R.id.newPassWordTwo, "Health@2026");
        send.findViewById(R.id.submit).performClick();
        // The submit goes to the server first, so the test waits for the screen it starts.
        until(() -> shadowOf(send).peekNextStartedActivity() != null);
        next(send, LoginActivity.class);
        // Read after the login screen is started, so this is the toast the reset left.
        assertEquals("密码重置成功，请重新登录", toast());
        assertTrue(serverPost("app/login", "{\"username\":\"" + phone + "\",\"password\":\"Health@2026\"}").contains("\"token\""));
    }

    /** Each eye toggles its own field: with the old password shown, the new password's eye shows that one too. */
    @Test
    public void eachEyeShowsItsOwnField() {
        EditPassWordActivity edit = Robolectric.buildActivity(EditPassWordActivity.class, intent(EditPassWordActivity.class)).setup().get();
        // The old password's eye is clicked first, then the new one's; only the new field is
        // checked.
        edit.findViewById(R.id.toggle_pwd1_ll).performClick();
        edit.findViewById(R.id.toggle_pwd2_ll).performClick();
        EditText newPassword = edit.findViewById(R.id.etNewPassword);
        // TYPE_MASK_VARIATION keeps only the variation bits, since the input type also carries the
        // text class bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newPassword.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    /** Logged in: reset through RetrievePassWord, then change it in EditPassWord; each ends on the login screen. */
    @Test
    public void resetThenChangeWhileLoggedIn() throws Exception {
        String phone = "13900000302";
        login(phone);
        RetrievePassWordActivity retrieve = Robolectric.buildActivity(RetrievePassWordActivity.class, intent(RetrievePassWordActivity.class)).setup().get();
        captchaThenSms(retrieve, phone);
        set(retrieve, R.id.et_verification_code, server.lastSmsCode(phone));
        set(retrieve, R.id.et_new_password, "First@2026");
        set(retrieve, R.id.et_confirm_password, "First@2026");
        retrieve.findViewById(R.id.btn_confirm).performClick();
        until(() -> shadowOf(retrieve).peekNextStartedActivity() != null);
        next(retrieve, LoginActivity.class);
        // The reset logs the user out: the stored token is emptied.
        assertEquals("", app().getToken());

        // A new login gives a new token, used below to show that the change revokes it.
        String token = login(phone);
        EditPassWordActivity edit = Robolectric.buildActivity(EditPassWordActivity.class, intent(EditPassWordActivity.class)).setup().get();
        set(edit, R.id.old_password, "First@2026");
        set(edit, R.id.etNewPassword, "Second@2026");
        set(edit, R.id.etConfirmPassword, "Second@2026");
        edit.findViewById(R.id.btn_confirm).performClick();
        until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        next(edit, LoginActivity.class);
        assertEquals("修改成功", toast());
        assertEquals("", app().getToken());
        // After the change the old session is refused with 401, while the new password logs in.
        assertTrue(serverGet("business/householdMember/myself", token).contains("\"code\":401"));
        assertTrue(serverPost("app/login", "{\"username\":\"" + phone + "\",\"password\":\"Second@2026\"}").contains("\"token\""));
    }
}
