/*
 * Drives the profile edit screen end to end against the server. Each test logs in and seeds data
 * through HTTP helpers shared with HealthTabTest. It then opens EditFamilyActivity from the record
 * screen, directly, or from the health tab, and works the screen's dialogs by clicking. Every edit
 * is confirmed by polling the server through me, and then the form, the application's cached user
 * bean and the record header are compared with the new values. The record-to-edit round trip needs
 * the started intent kept, because the same intent is later handed back to the record together
 * with the OK result.
 */
package com.norvefen.aichat.health;

import static com.norvefen.aichat.health.HealthTabTest.call;
import static com.norvefen.aichat.health.HealthTabTest.healthFragment;
import static com.norvefen.aichat.health.HealthTabTest.profile;
import static com.norvefen.aichat.health.HealthTabTest.settled;
import static com.norvefen.aichat.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.EditFamilyActivity;
import com.norvefen.aichat.activity.HealthRecordActivity;
import com.norvefen.aichat.base.YuyueApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

/** Editing one's own profile from the health record. */
public class EditFamilyTest extends AppTest {

    @Test
    public void eachFieldIsSavedAndShownOnTheRecord() throws Exception {
        // The returned token authorises the direct server calls made through call and me.
        String token = login("13800000401");
        profile(token, "小明", "男", "1990-3-7");
        HealthRecordActivity record = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        // The seeded nickname in the header shows that the record has loaded, so the click on
        // next_ll acts on the loaded member.
        until(() -> settled() && text(record.getWindow().getDecorView(), R.id.nickName).equals("小明"));
        record.findViewById(R.id.next_ll).performClick();
        // The captured intent builds the edit screen and, at the end, names the request when the
        // result is handed back to the record.
        Intent editIntent = shadowOf(record).getNextStartedActivity();
        EditFamilyActivity edit = Robolectric.buildActivity(EditFamilyActivity.class, editIntent).setup().get();
        // Dialogs are opened only after the form shows the stored height, so each step starts from
        // the loaded profile.
        until(() -> settled() && text(edit.getWindow().getDecorView(), R.id.height).equals("175"));

        edit.findViewById(R.id.set_nickname_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText("大明");
        dialog.findViewById(R.id.ok).performClick();
        // Success is read from the server rather than from the form, so the wait ends only once
        // the new nickname has been saved.
        until(() -> settled() && "大明".equals(me(token).get("nickName").getAsString()));

        edit.findViewById(R.id.set_sex_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_gender)).check(R.id.rb_female);
        dialog.findViewById(R.id.btn_confirm).performClick();
        until(() -> settled() && "女".equals(me(token).get("gender").getAsString()));

        edit.findViewById(R.id.set_time_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.year_picker)).setValue(2010);
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.day_picker)).setValue(15);
        dialog.findViewById(R.id.btn_ok).performClick();
        until(() -> settled() && "2010-6-15".equals(me(token).get("birthday").getAsString()));

        // Height and weight share the sg input id and the btn_confirm button, so one loop covers
        // the empty-input case for both.
        for (int layout : new int[] {R.id.set_height_layout, R.id.set_weight_layout}) { // a cleared box changes nothing
            edit.findViewById(layout).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.sg)).setText("");
            dialog.findViewById(R.id.btn_confirm).performClick();
        }
        // This is read straight after the loop with no wait: an empty confirm must leave the shown
        // height at its stored value.
        assertEquals("175", text(edit.getWindow().getDecorView(), R.id.height));
        edit.findViewById(R.id.set_height_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sg)).setText("180");
        dialog.findViewById(R.id.btn_confirm).performClick();
        until(() -> settled() && "180".equals(me(token).get("height").getAsString()));

        edit.findViewById(R.id.set_weight_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sg)).setText("65.5");
        dialog.findViewById(R.id.btn_confirm).performClick();
        until(() -> settled() && "65.5".equals(me(token).get("weight").getAsString()));

        View form = edit.getWindow().getDecorView();
        // One joined string checks all five form fields at once, in form order, separated by
        // single spaces.
        assertEquals("大明 女 2010-6-15 180 65.5", text(form, R.id.nickname) + " " + text(form, R.id.sex) + " "
                + text(form, R.id.date_of_birth) + " " + text(form, R.id.height) + " " + text(form, R.id.weight));
        // Period.getYears counts whole years only, so the age stays one lower until the birthday's
        // month and day come round in the current year.
        int age = Period.between(LocalDate.of(2010, 6, 15), LocalDate.now()).getYears();
        // Gson leaves out null fields by default, so the cached user bean must hold only the sex
        // and age, both taken from the edits.
        assertEquals("{\"sex\":\"女\",\"age\":" + age + "}", new Gson().toJson(YuyueApplication.getInstance().getUserInfoBean()));

        // back on the record, which reloads because the edit screen answered OK
        edit.findViewById(R.id.back).performClick();
        // Robolectric does not pass results between activities built separately. The OK result is
        // therefore checked on the edit screen and then delivered to the record by hand with the
        // kept intent.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(record).receiveResult(editIntent, Activity.RESULT_OK, null);
        View header = record.getWindow().getDecorView();
        // The header has reloaded once the new nickname appears; after that, the other header
        // fields are read with their age, cm and kg suffixes.
        until(() -> settled() && text(header, R.id.nickName).equals("大明"));
        assertEquals("女 " + age + "岁 180cm 65.5kg", text(header, R.id.gender) + " " + text(header, R.id.age) + " "
                + text(header, R.id.height) + " " + text(header, R.id.weight));
        // The head icon is compared by the resource it was created from, which must be the woman
        // icon after the gender change.
        assertEquals(R.drawable.icon_x_woman,
                shadowOf(((ImageView) record.findViewById(R.id.icon_head)).getDrawable()).getCreatedFromResId());
    }

    /** A profile with a birthday but no gender is filled in; a lone "." in the height box waits for more. */
    @Test
    public void profileWithoutGenderAndIncompleteHeight() throws Exception {
        String token = login("13800000402");
        // Only birthday and height are stored, so gender stays unset for this account.
        call("PUT", "business/householdMember/updateMyself", token, "{\"birthday\":\"1990-3-7\",\"height\":\"175\"}");
        // Built without an intent, the screen edits the user's own profile, as the later reads of
        // myself confirm.
        EditFamilyActivity edit = Robolectric.buildActivity(EditFamilyActivity.class).setup().get();
        until(() -> settled() && text(edit.getWindow().getDecorView(), R.id.height).equals("175"));
        // An unset gender is shown with the no_set string resource rather than left empty.
        assertEquals(edit.getString(R.string.no_set), text(edit.getWindow().getDecorView(), R.id.sex));

        edit.findViewById(R.id.set_height_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sg)).setText(".");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A lone dot is refused without closing the dialog, so the same box then takes the
        // corrected value.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.sg)).setText("180");
        dialog.findViewById(R.id.btn_confirm).performClick();
        until(() -> settled() && "180".equals(me(token).get("height").getAsString()));
    }

    /** A member chosen on the health tab is deleted from the edit screen, which then closes. */
    @Test
    public void memberChosenOnTheHealthTabIsDeleted() throws Exception {
        String token = login("13800000403");
        profile(token, "小明", "男", "1990-3-7");
        // A second member is added beside the user's own, so that after the deletion exactly one
        // member should remain.
        call("POST", "business/householdMember", token, "{\"relationship\":\"爸爸\",\"relationshipCode\":\"father\","
                + "\"nickName\":\"老王\",\"gender\":\"男\",\"birthday\":\"1960-5-1\",\"height\":\"170\",\"weight\":\"65\"}");
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View health = healthFragment(main).getView();
        RecyclerView users = health.findViewById(R.id.rlv_user_list);
        until(() -> settled() && users.getChildCount() == 3);
        // The row at position 1 is picked, and that member is the one passed on to the edit
        // screen.
        users.getChildAt(1).performClick();
        health.findViewById(R.id.edit_family).performClick();
        EditFamilyActivity edit = Robolectric.buildActivity(EditFamilyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.delete).performClick();
        // The screen closes only after the delete has gone through, so the wait polls isFinishing.
        until(() -> settled() && edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Only one member row remains on the server: the user's own.
        assertEquals(1, call("GET", "business/householdMember/list", token, null).getAsJsonArray("rows").size());
    }

    /**
     * Reads the user's own member record fresh from the server on each call and returns the data
     * object of the response.
     */
    private static JsonObject me(String token) {
        try {
            return call("GET", "business/householdMember/myself", token, null).getAsJsonObject("data");
        } catch (Exception e) {
            // Checked exceptions are rethrown as AssertionError so that me can be called inside
            // the until lambdas and a failed request fails the test.
            throw new AssertionError(e);
        }
    }
}
