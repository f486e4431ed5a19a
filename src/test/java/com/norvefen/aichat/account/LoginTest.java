/*
 * Drives the login screens under Robolectric against the test server kept by the base class. Each
 * test clicks and types into real views, then checks what app() has stored, whether the server
 * accepts that token, and which activity was started next. SMS codes and one-click tokens are read
 * back from the server (lastSmsCode, oneClickLoginToken), so a code can only be typed after the
 * screen has asked for it. Each test uses a phone number of its own.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.InputCodeActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.activity.NickNameActivity;
import com.norvefen.aichat.activity.OneClickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SMS login, the code screen and the end of the carrier's one-click login. */
public class LoginTest extends AccountTestBase {

    /**
     * Box ids in code order; typeCode relies on index i here matching character i of the code.
     */
    static final int[] BOXES = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4, R.id.et_code5, R.id.et_code6};

    /**
     * The code needs at least six characters or substring throws, and anything after the sixth is
     * ignored; for "493027", box 1 gets "4" and box 6 gets "7".
     */
    static void typeCode(View root, String code) {
        for (int i = 0; i < 6; i++) {
            ((EditText) root.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
    }

    /** Agreement ticked, phone typed, code sent and typed into the six boxes: the session is stored, chat opens. */
    @Test
    public void smsLoginStoresSessionAndOpensChat() throws Exception {
        String phone = "13900000101";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup().get();
        login.findViewById(R.id.agreementTextView).performClick();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login).performClick();
        // Waits for the code popup; the null check is needed because popup() may not exist yet.
        until(() -> popup() != null && popup().isShowing());
        assertEquals("已发送6位验证码至 +86 " + phone,
                ((TextView) popup().getContentView().findViewById(R.id.tvPhoneNumber)).getText().toString());

        // Read only once the popup is up, when the server has already issued this phone's code.
        typeCode(popup().getContentView(), server.lastSmsCode(phone));
        // the loading dialog stays up 1.5 s after the server's answer before the session is stored
        until(() -> {
            // pass(100) runs on each check, so the loop lets time go by toward the 1.5 s hold
            // instead of only re-reading the token.
            pass(100);
            return !app().getToken().isEmpty();
        });
        assertEquals(phone, app().getPhone());
        // The stored token must work on an authorised endpoint; "code":200 in the body means it
        // was accepted.
        assertTrue(serverGet("business/householdMember/myself", app().getToken()).contains("\"code\":200"));
        assertEquals(ChatMainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    /** InputCodeActivity: a pasted six-digit code fills the boxes and logs in; resend works after the countdown. */
    @Test
    public void inputCodePasteLogsInAndResendAfterCountdown() {
        String phone = "13900000102";
        InputCodeActivity screen = Robolectric.buildActivity(InputCodeActivity.class,
                intent(InputCodeActivity.class).putExtra("phone", phone)).setup().get();
        TextView resend = screen.findViewById(R.id.resend_tv);
        assertEquals(View.GONE, resend.getVisibility());
        // 61 s is past the countdown, after which the resend link must show.
        pass(61000);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Waits for a fresh code at the server and the send-success toast together.
        until(() -> server.lastSmsCode(phone) != null && "验证码发送成功".equals(toast()));

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the code's digits go on the clipboard, and pasting them into the first box is what
        // fills all six.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", server.lastSmsCode(phone)));
        ((EditText) screen.findViewById(R.id.et_code1)).onTextContextMenuItem(android.R.id.paste);
        pass(200);
        until(() -> !app().getToken().isEmpty());
        assertEquals(phone, app().getPhone());
        assertEquals(ChatMainActivity.class.getName(), started(screen));
    }

    /** OneClickLoginActivity with the carrier's loginToken: session stored, then the first missing step, or chat. */
    @Test
    public void oneClickLoginOpensFirstMissingStepOrChat() throws Exception {
        String phone = "13900000103";
        // A new number has no profile yet, so one-click login opens the first onboarding step.
        assertEquals(NickNameActivity.class.getName(), oneClick(phone));
        assertEquals(phone, app().getPhone());
        String token = app().getToken();
        assertFalse(token.isEmpty());

        // Fills all five profile values with the same token, so the second one-click finds nothing
        // missing.
        serverCall("PUT", "business/householdMember/updateMyself", token,
                "{\"nickName\":\"小王\",\"birthday\":\"1990-1-1\",\"gender\":\"男\",\"height\":\"170\",\"weight\":\"60\"}");
        assertEquals(ChatMainActivity.class.getName(), oneClick(phone));
    }

    /**
     * Builds the screen with a token the server issues for the phone, waits until it starts
     * another activity, checks it is finishing and returns that activity's class name.
     */
    private static String oneClick(String phone) {
        OneClickLoginActivity a = Robolectric.buildActivity(OneClickLoginActivity.class,
                intent(OneClickLoginActivity.class).putExtra("loginToken", server.oneClickLoginToken(phone))).setup().get();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        return started(a);
    }
}
