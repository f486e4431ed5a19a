/*
 * Walks the five profile screens, building each one from the intent the previous screen started
 * (next), so values picked early travel on as extras until Weight saves them. The result is then
 * read back from the server with the login token. The first test fills every screen; the second
 * enters at Height with Gender's extras already set and skips both body measures.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.BirthdayActivity;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.GenderActivity;
import com.norvefen.aichat.activity.HeightActivity;
import com.norvefen.aichat.activity.NickNameActivity;
import com.norvefen.aichat.activity.WeightActivity;
import com.norvefen.aichat.customview.RulerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** NickName → Birthday → Gender → Height → Weight; Weight saves the five values. */
public class OnboardingTest extends AccountTestBase {

    /**
     * Full pass; the saved profile is compared as raw JSON substrings, so each expected value must
     * match the server's formatting exactly.
     */
    @Test
    public void fiveStepsSaveTheProfile() throws Exception {
        String token = login("13900000201");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent(NickNameActivity.class)).setup().get();
        EditText name = nick.findViewById(R.id.input_name_edit);
        // Waits for the first suggested name to arrive in the field.
        until(() -> name.length() > 0);
        String suggested = name.getText().toString();
        // refresh asks the server again until it suggests another name
        until(() -> {
            // Refresh is clicked only while the text still equals the first suggestion; once
            // another name appears the loop stops clicking and ends.
            if (name.getText().toString().equals(suggested)) {
                nick.findViewById(R.id.refresh_name_ll).performClick();
            }
            return !name.getText().toString().equals(suggested);
        });
        // 24 characters: the name field takes up to 30
        String nickName = "小明小明小明小明小明小明小明小明小明小明小明小明";
        name.setText(nickName);
        nick.findViewById(R.id.next).performClick();

        // next checks that nick started BirthdayActivity and returns that intent, whose extras
        // carry the nickname forward.
        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, next(nick, BirthdayActivity.class)).setup().get();
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(1985, 4, 3);
        // updateDate takes a zero-based month, so (1985, 4, 3) is 3 May, which the server stores
        // as "1985-5-3" without padding.
        birthday.findViewById(R.id.next).performClick();

        GenderActivity gender = Robolectric.buildActivity(GenderActivity.class, next(birthday, GenderActivity.class)).setup().get();
        gender.findViewById(R.id.checkout_woman_rl).performClick();
        gender.findViewById(R.id.next).performClick();

        HeightActivity height = Robolectric.buildActivity(HeightActivity.class, next(gender, HeightActivity.class)).setup().get();
        EditText sg = height.findViewById(R.id.sg);
        // The height is typed with focus held and applied when focus leaves, so the ruler is read
        // only after clearFocus.
        sg.requestFocus();
        sg.setText("168");
        sg.clearFocus();
        assertEquals(168f, ((RulerView) height.findViewById(R.id.ruler_height)).getSelectedValue(), 0f);
        height.findViewById(R.id.next).performClick();

        Intent toWeight = next(height, WeightActivity.class);
        // The nickname is still on the intent after four screens.
        assertEquals(nickName, toWeight.getStringExtra("nickName"));
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class, toWeight).setup().get();
        ((EditText) weight.findViewById(R.id.tz)).setText("55");
        weight.findViewById(R.id.next).performClick();
        // Weight saves to the server before it opens chat, so the test waits for the started
        // activity.
        until(() -> shadowOf(weight).peekNextStartedActivity() != null);
        next(weight, ChatMainActivity.class);

        String me = serverGet("business/householdMember/myself", token);
        for (String field : new String[]{"\"nickName\":\"" + nickName + "\"", "\"birthday\":\"1985-5-3\"", "\"gender\":\"女\"",
                "\"height\":\"168\"", "\"weight\":\"55\""}) {
            // The whole JSON is the failure message, so a mismatch shows what the server holds.
            assertTrue(me, me.contains(field));
        }
    }

    /** Bad height text resets field and ruler alike; "skip for now" on both steps saves the rest and opens chat. */
    @Test
    public void skipSavesTheCarriedValues() throws Exception {
        String token = login("13900000202");
        // The extras Gender would pass; no height or weight.
        Intent fromGender = intent(HeightActivity.class).putExtra("nickName", "阿强")
                .putExtra("birthday", "1970-1-2").putExtra("gender", "男");
        HeightActivity height = Robolectric.buildActivity(HeightActivity.class, fromGender).setup().get();
        EditText sg = height.findViewById(R.id.sg);
        sg.requestFocus();
        // "1x" is not a number; on focus loss both the field and the ruler fall back to 175.
        sg.setText("1x");
        sg.clearFocus();
        assertEquals("175", sg.getText().toString());
        assertEquals(175f, ((RulerView) height.findViewById(R.id.ruler_height)).getSelectedValue(), 0f);

        height.findViewById(R.id.one_click_skip).performClick();
        Intent toWeight = next(height, WeightActivity.class);
        // Skipping Height passes no height extra on.
        assertNull(toWeight.getStringExtra("height"));
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class, toWeight).setup().get();
        weight.findViewById(R.id.one_click_skip).performClick();
        until(() -> shadowOf(weight).peekNextStartedActivity() != null
                && toast().equals("已跳过身高体重填写"));
        next(weight, ChatMainActivity.class);
        String me = serverGet("business/householdMember/myself", token);
        // isAlert is stored as true and no weight key appears in the profile at all.
        assertTrue(me, me.contains("\"nickName\":\"阿强\"") && me.contains("\"gender\":\"男\"")
                && me.contains("\"isAlert\":true") && !me.contains("\"weight\""));
    }
}
