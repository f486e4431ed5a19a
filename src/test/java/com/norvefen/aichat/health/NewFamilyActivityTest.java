/*
 * Tests NewFamilyActivity, the form that adds a household member. The relation is chosen from
 * family_name_rv; nickname, gender, birth date, height and weight are set through dialogs found
 * with ShadowDialog.getLatestDialog; then save is tapped. A successful save is confirmed by the
 * activity finishing, the toast text and the member list fetched with the app's ApiService. A
 * refused save is confirmed by the toast naming the first missing field, or the server's range
 * message, and by a list that still holds only the user.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.NewFamilyActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.model.FamilyMemberListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class NewFamilyActivityTest extends AppTest {

    private static NewFamilyActivity open() {
        // as HealthFragment's add-member button starts it
        return Robolectric.buildActivity(NewFamilyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFamilyActivity.class)).setup().get();
    }

    static String toast() {
        // The toast shows a custom view, so its message is read from tv_message; with no toast
        // shown this throws a NullPointerException.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private static String text(NewFamilyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a value in the ruler dialog that the layout opens (height or weight). */
    private static void ruler(NewFamilyActivity a, int layout, String value) {
        // The ruler's value is typed into its sg box rather than dragged; confirm then takes
        // whatever that box holds.
        a.findViewById(layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sg)).setText(value);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** Relation, nickname, gender, birth date from the date picker, height, weight: saved as a new member. */
    @Test
    public void addsFamilyMember() {
        login("13900000501");
        NewFamilyActivity a = open();
        RecyclerView relations = a.findViewById(R.id.family_name_rv);
        // Choosing the relation fills in the nickname and the gender on its own; 爸爸 gives 男.
        relations.findViewHolderForAdapterPosition(4).itemView.performClick(); // 爸爸
        assertEquals("爸爸", text(a, R.id.nickname));
        assertEquals("男", text(a, R.id.sex));

        a.findViewById(R.id.set_time_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year_picker)).setValue(1960);
        ((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(3);
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(7);
        // The date is shown without zero padding: 1960, 3, 7 becomes "1960-3-7".
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("1960-3-7", text(a, R.id.date_of_birth));
        // opened again, the picker starts on the chosen date
        a.findViewById(R.id.set_time_layout).performClick();
        assertEquals(1960, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.year_picker)).getValue());
        // Cancel closes the picker and leaves the chosen date unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        ruler(a, R.id.set_height_layout, "172");
        ruler(a, R.id.set_weight_layout, "68");
        // The screen appends units to the values; the member list later returns the height as
        // "172" without one.
        assertEquals("172cm", text(a, R.id.height));
        assertEquals("68kg", text(a, R.id.weight));

        a.findViewById(R.id.save).performClick();
        // Saving waits for the server, so the test waits until the activity finishes.
        until(a::isFinishing);
        assertEquals("新增成功", toast());
        // blockingFirst fetches the list synchronously with the logged-in session; row 0 is the
        // user's own member, row 1 the new one.
        FamilyMemberListBean list = YuyueApplication.apiService(ApiService.class).getFamilyMemberList().blockingFirst();
        FamilyMemberListBean.RowsBean dad = list.getRows().get(1);
        assertEquals("father", dad.getRelationshipCode());
        assertEquals("1960-3-7", dad.getBirthday());
        assertEquals("男", dad.getGender());
        assertEquals("172", dad.getHeight());
    }

    /** Save checks each field in order (其他 asks for nickname and gender); the server refuses a value out of its range. */
    @Test
    public void saveNeedsEveryFieldAndServerRange() {
        login("13900000502");
        NewFamilyActivity a = open();
        // With nothing filled in, the first check reports the nickname.
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.input_nickname), toast());
        ((RecyclerView) a.findViewById(R.id.family_name_rv)).findViewHolderForAdapterPosition(10).itemView.performClick(); // 其他
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.input_nickname), toast());
        a.findViewById(R.id.set_nickname_layout).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_text)).setText(" 小姨 ");
        name.findViewById(R.id.ok).performClick();
        // Spaces around the typed nickname are trimmed.
        assertEquals("小姨", text(a, R.id.nickname));
        a.findViewById(R.id.save).performClick();
        // The checks then continue in form order: gender, birth date, height, weight.
        assertEquals(a.getString(R.string.select_sex), toast());
        a.findViewById(R.id.set_sex_layout).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        ((RadioGroup) gender.findViewById(R.id.rg_gender)).check(R.id.rb_female);
        gender.findViewById(R.id.btn_confirm).performClick();
        assertEquals("女", text(a, R.id.sex));
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.select_day), toast());

        // the picker offers no date after today
        a.findViewById(R.id.set_time_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The month and day maxima equal today's, which means the picker opened on the current
        // year and month.
        assertEquals(today.get(Calendar.YEAR), ((NumberPicker) picker.findViewById(R.id.year_picker)).getMaxValue());
        assertEquals(today.get(Calendar.MONTH) + 1, ((NumberPicker) picker.findViewById(R.id.month_picker)).getMaxValue());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), ((NumberPicker) picker.findViewById(R.id.day_picker)).getMaxValue());
        // OK accepts the date shown, so the birth date is now filled.
        picker.findViewById(R.id.btn_ok).performClick();
        ruler(a, R.id.set_height_layout, ""); // a cleared box leaves the field unset
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.set_height), toast());

        ruler(a, R.id.set_height_layout, "165");
        ruler(a, R.id.set_weight_layout, "");
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.set_weight), toast());
        // 400 passes every check in the form and is refused only by the server, whose message
        // gives the 2-300 kg range.
        ruler(a, R.id.set_weight_layout, "400");
        a.findViewById(R.id.save).performClick();
        // The refusal arrives asynchronously, so the test waits for its toast.
        until(() -> "体重需在2-300公斤之间".equals(toast()));
        assertFalse(a.isFinishing());
        // The form stays open and no member was added: the list still holds only the user.
        assertTrue(YuyueApplication.apiService(ApiService.class).getFamilyMemberList().blockingFirst().getRows().size() == 1);
    }
}
