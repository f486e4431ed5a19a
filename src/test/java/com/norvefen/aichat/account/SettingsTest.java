/*
 * Tests the settings screens reached from the chat drawer, plus MyActivity, by clicking through
 * them and checking started intents, the session in app(), server answers and AppCompatDelegate's
 * default night mode. settingsFromDrawer is the common entry: it builds ChatMainActivity, clicks
 * the settings icon inside the left-menu fragment and builds SettingsActivity from the intent that
 * click started. The night mode is process-wide static state, so each theme assertion follows
 * right after the click that sets it.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.CancelAccountActivity;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.EditPassWordActivity;
import com.norvefen.aichat.activity.GeneralSettingActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.activity.MyActivity;
import com.norvefen.aichat.activity.NextCancelAccountActivity;
import com.norvefen.aichat.activity.SettingsActivity;
import com.norvefen.aichat.dialog.AlexDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub from the drawer, its theme screen, log out, account cancelling and MyActivity. */
public class SettingsTest extends AccountTestBase {

    /** Settings as the drawer's settings icon opens it. */
    static SettingsActivity settingsFromDrawer() {
        // setup() attaches the left-menu fragment, so its getView below returns the drawer's
        // views.
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class, intent(ChatMainActivity.class)).setup().get();
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_leftmenu)
                .getView().findViewById(R.id.settings_image).performClick();
        // next checks the click started SettingsActivity and returns that intent to build it from.
        return Robolectric.buildActivity(SettingsActivity.class, next(main, SettingsActivity.class)).setup().get();
    }

    /**
     * Log out from settings, after first checking the password row, confirmed through the dialog.
     */
    @Test
    public void logOutClearsTheSession() {
        login("13900000401");
        SettingsActivity settings = settingsFromDrawer();
        settings.findViewById(R.id.set_pass_rl).performClick();
        // The password row must open EditPassWord before log out is tried.
        next(settings, EditPassWordActivity.class);
        settings.findViewById(R.id.out_login_bt).performClick();
        ((AlexDialog) ShadowDialog.getLatestDialog()).sure_tv.performClick();
        Intent toLogin = next(settings, LoginActivity.class);
        // Checked with a mask, since other flags may be set alongside CLEAR_TASK.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", app().getToken());
        // Both the token and the phone are emptied, and settings finishes.
        assertEquals("", app().getPhone());
        assertTrue(settings.isFinishing());
    }

    /** GeneralSetting: follow system, or a fixed light or dark theme; the choice is there when the screen opens again. */
    @Test
    public void themeChoiceIsAppliedAndKept() throws Exception {
        login("13900000402");
        SettingsActivity settings = settingsFromDrawer();
        settings.findViewById(R.id.settings_rl).performClick();
        Intent toTheme = next(settings, GeneralSettingActivity.class);
        GeneralSettingActivity theme = Robolectric.buildActivity(GeneralSettingActivity.class, toTheme).setup().get();
        SwitchCompat follow = theme.findViewById(R.id.switch_follow_system);
        // A fresh start follows the system theme, with the fixed-theme options hidden.
        assertTrue(follow.isChecked());
        assertEquals(View.GONE, theme.findViewById(R.id.layout_theme_options).getVisibility());
        // Turning follow-system off reveals the light and dark options.
        follow.performClick();
        assertEquals(View.VISIBLE, theme.findViewById(R.id.layout_theme_options).getVisibility());
        theme.findViewById(R.id.option_dark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Rebuilt from the same intent: the dark choice was stored, so the switch comes up off
        // with dark ticked.
        GeneralSettingActivity again = Robolectric.buildActivity(GeneralSettingActivity.class, toTheme).setup().get();
        assertEquals(false, ((SwitchCompat) again.findViewById(R.id.switch_follow_system)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ic_check_dark).getVisibility());
        // INVISIBLE rather than GONE, so the light tick keeps its space.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ic_check_light).getVisibility());
        again.findViewById(R.id.option_light).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ((SwitchCompat) again.findViewById(R.id.switch_follow_system)).performClick();
        // Switching follow-system back on gives FOLLOW_SYSTEM.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    /** CancelAccount → NextCancelAccount: SMS code, logOffUser, back to login; the server no longer knows the user. */
    @Test
    public void cancelAccountDeletesIt() throws Exception {
        String phone = "13900000403";
        String token = login(phone);
        SettingsActivity settings = settingsFromDrawer();
        settings.findViewById(R.id.cancel_account).performClick();
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class,
                next(settings, CancelAccountActivity.class)).setup().get();
        // Next on the first cancel screen opens the confirm screen.
        cancel.findViewById(R.id.next).performClick();
        NextCancelAccountActivity confirm = Robolectric.buildActivity(NextCancelAccountActivity.class,
                next(cancel, NextCancelAccountActivity.class)).setup().get();
        confirm.findViewById(R.id.get_code).performClick();
        // Waits for the code at the server and the send-success toast together.
        until(() -> server.lastSmsCode(phone) != null && "验证码发送成功".equals(toast()));
        ((EditText) confirm.findViewById(R.id.input_code)).setText(server.lastSmsCode(phone));
        // Confirms with the SMS code the server issued for this phone.
        confirm.findViewById(R.id.yes_cancel_account).performClick();
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        next(confirm, LoginActivity.class);
        assertEquals("", app().getToken());
        // The old token is now refused with 401.
        assertTrue(serverGet("business/householdMember/myself", token).contains("\"code\":401"));
    }

    /** MyActivity's theme buttons and its login entry. */
    @Test
    public void myActivityThemesAndLogin() throws Exception {
        // Built without a login; the theme buttons and the login entry work signed out.
        Activity my = Robolectric.buildActivity(MyActivity.class, intent(MyActivity.class)).setup().get();
        // Each button sets the default night mode at once: dark gives YES, system FOLLOW_SYSTEM,
        // light NO.
        my.findViewById(R.id.btnDarkMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        my.findViewById(R.id.btnSystemMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        my.findViewById(R.id.btnLightMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        my.findViewById(R.id.loginBt).performClick();
        next(my, LoginActivity.class);
    }
}
