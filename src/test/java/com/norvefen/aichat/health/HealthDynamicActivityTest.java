/*
 * Exercises the health dynamics list, where saved health records are shown as cards. Records are
 * created directly on the server through the app's ApiService (save and uploadPng).
 * HealthDynamicActivity is then opened either for one record, as a chat card does, or for the
 * whole list, and its adapter and view holders are read. Between loads and reads, idle advances
 * Robolectric's paused main looper so that scrolling and delayed work can run. The tests cover
 * deletion, paging, holder reuse after rebinding, and the adapter's choice of card type.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.HealthDynamicActivity;
import com.norvefen.aichat.activity.OpenFileActivity;
import com.norvefen.aichat.adapter.HealthDynamicAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.model.ListHealthActionBean;
import com.norvefen.aichat.model.PresignBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HealthDynamicActivityTest extends AppTest {

    /**
     * These image bytes are the body of every picture upload.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static ApiService api() {
        return YuyueApplication.apiService(ApiService.class);
    }

    private static String myselfId() {
        // The first row of the family member list is taken as the user's own member, and each
        // saved record is filed under its id.
        return api().getFamilyMemberList().blockingFirst().getRows().get(0).getId();
    }

    /** Saves a record as a chat card's save does; returns its healthActionId. */
    static String save(String json) {
        // Posts the JSON unchanged with a UTF-8 JSON content type and waits for the first answer.
        return api().saveFamilyMemberData(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .blockingFirst().getData().getHealthActionId();
    }

    /** A picture uploaded to the server's presigned URL, as the chat's image upload does. */
    private static String uploadPng() throws Exception {
        // Each call asks for a new presigned URL, so two pictures in one meal get different URLs.
        PresignBean.DataBean presign = api().getPresignedUrl("meal.png").blockingFirst().getData();
        new OkHttpClient().newCall(new Request.Builder().url(presign.getUploadUrl())
                .put(RequestBody.create(MediaType.parse("image/png"), PNG)).build()).execute().close();
        // Returns the read URL, which goes into userPictureUrl.
        return presign.getUrl();
    }

    private static String mealWithPicture(String member) throws Exception {
        // Saves one food record with a single item whose picture is uploaded first, and returns
        // that record's healthActionId.
        return save("{\"memberId\":\"" + member + "\",\"item\":\"food\",\"surveyTime\":\"2026-01-20 12:00\",\"surveyValue\":"
                + "[{\"recordName\":\"米饭\",\"recordValue\":\"200克\",\"calorieValue\":\"232\",\"userPictureUrl\":\"" + uploadPng() + "\"}]}");
    }

    private static HealthDynamicActivity open(boolean fromCard, String id) {
        // fromCard is always set, but chatRecordId is added only in the card case, so the list
        // case opens with no id and shows every record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthDynamicActivity.class).putExtra("fromCard", fromCard);
        if (fromCard) {
            intent.putExtra("chatRecordId", id); // as ChatFragment's saved-card notice passes it
        }
        return Robolectric.buildActivity(HealthDynamicActivity.class, intent).setup().get();
    }

    private static HealthDynamicAdapter adapter(HealthDynamicActivity a) {
        // The cast to the concrete adapter gives access to getItemSize, which counts records,
        // alongside getItemCount, which also counts a footer row while one is shown.
        return (HealthDynamicAdapter) ((RecyclerView) a.findViewById(R.id.health_dynamic_rl)).getAdapter();
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The record a chat card saved: its picture opens in OpenFileActivity, and delete removes it and goes home. */
    @Test
    public void cardRecordOpensPictureAndDeletes() throws Exception {
        login("13900000701");
        String id = mealWithPicture(myselfId());
        HealthDynamicActivity a = open(true, id);
        // Opened for the saved id, the list holds only that record.
        until(() -> adapter(a).getItemSize() == 1);
        idle(100);
        RecyclerView list = a.findViewById(R.id.health_dynamic_rl);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        // The heading names the member as the user themself and the record kind as diet.
        assertEquals("为【本人】记录了饮食", ((TextView) card.findViewById(R.id.head_tv1)).getText().toString());

        // Tapping the first picture opens OpenFileActivity with one page, whose counter reads
        // position over total.
        card.findViewById(R.id.diet_image1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), viewer.getComponent().getClassName());
        OpenFileActivity files = Robolectric.buildActivity(OpenFileActivity.class, viewer).setup().get();
        assertEquals(1, ((ViewPager) files.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("1/1", ((TextView) files.findViewById(R.id.show_index_tv)).getText().toString());

        card.findViewById(R.id.head_close_ll).performClick();
        // Deletion goes through a confirm dialog, and sure_tv confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // In the card case, a delete finishes the screen and starts ChatMainActivity with
        // BACK_TO_HOME_MAIN under ACTION_KEY.
        until(a::isFinishing);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("BACK_TO_HOME_MAIN", home.getStringExtra("ACTION_KEY"));
        // After the deletion, a query by that id must answer with a code other than 200.
        assertNotEquals(200, api().getHealthActionQueryById(Long.parseLong(id)).blockingFirst().getCode());
    }

    /** The list loads 15 a page; a row deleted there, scrolling to its end loads the rest, then shows the end footer. */
    @Test
    public void listPagesOnScroll() {
        login("13900000702");
        String me = myselfId();
        // Seventeen records are saved, one per day; the sugar value is 5. followed by day % 10, so
        // day 10 gives 5.0 and day 17 gives 5.7.
        for (int day = 1; day <= 17; day++) {
            save("{\"memberId\":\"" + me + "\",\"item\":\"glucose\",\"bloodSugar\":\"5." + (day % 10)
                    + "\",\"surveyTime\":\"2026-01-" + day + " 08:00\"}");
        }
        HealthDynamicActivity a = open(false, null);
        // The page size is 15, so the first load shows 15 of the 17 records.
        until(() -> adapter(a).getItemSize() == 15);
        RecyclerView list = a.findViewById(R.id.health_dynamic_rl);
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_close_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // Deleting one row leaves 14 shown and 16 on the server.
        until(() -> adapter(a).getItemSize() == 14);
        list.smoothScrollToPosition(13);
        // Each poll moves the clock 50 ms so the smooth scroll advances; reaching the last row
        // loads more until all 16 remaining records are shown.
        until(() -> {
            idle(50);
            return adapter(a).getItemSize() == 16;
        });
        idle(100);
        list.smoothScrollToPosition(15);
        // Scrolling to the end with nothing left to load adds the end footer. The 17 items are 16
        // records plus the footer at position 16, which is checked by its text.
        until(() -> {
            idle(50);
            return adapter(a).getItemCount() == 17
                    && "我是有底部的。".equals(((TextView) list.findViewHolderForAdapterPosition(16).itemView
                    .findViewById(R.id.tv_show)).getText().toString());
        });
        // After two more seconds the count is back to 16, so the footer is removed after a delay.
        idle(2000);
        assertEquals(16, adapter(a).getItemCount());
    }

    /** A blood pressure without its diastolic value hides that unit only, and a full one bound after it shows both; deleting rows, then the last one, leaves the empty view. */
    @Test
    public void bloodPressureUnitsAndDeleteInList() {
        login("13900000703");
        String me = myselfId();
        // Records are saved oldest first: a full pressure reading, a glucose reading, then a
        // pressure reading with no low value. The list shows the newest first, so the partial
        // reading is at position 0.
        save("{\"memberId\":\"" + me + "\",\"item\":\"arteriotony\",\"highArteriotony\":\"120\",\"lowArteriotony\":\"88\",\"surveyTime\":\"2026-01-01 08:00\"}");
        save("{\"memberId\":\"" + me + "\",\"item\":\"glucose\",\"bloodSugar\":\"6.1\",\"surveyTime\":\"2026-01-02 08:00\"}");
        save("{\"memberId\":\"" + me + "\",\"item\":\"arteriotony\",\"highArteriotony\":\"150\",\"surveyTime\":\"2026-01-03 08:00\"}");
        HealthDynamicActivity a = open(false, null);
        until(() -> adapter(a).getItemSize() == 3);
        idle(100);
        RecyclerView list = a.findViewById(R.id.health_dynamic_rl);
        View pressure = list.findViewHolderForAdapterPosition(0).itemView;
        TextView systolic = pressure.findViewById(R.id.card_num_et);
        TextView diastolic = pressure.findViewById(R.id.dynamic_num_et);
        assertEquals("150", systolic.getText().toString());
        // The missing diastolic value leaves its text empty and hides only its mmHg unit; the
        // systolic unit stays visible.
        assertEquals("", diastolic.getText().toString());
        assertEquals(View.VISIBLE, unitBeside(systolic).getVisibility());
        assertEquals(View.GONE, unitBeside(diastolic).getVisibility());

        // deleting the first row rebinds the rows in recycled holders
        pressure.findViewById(R.id.head_close_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(() -> adapter(a).getItemSize() == 2);
        // The toast shows the delete success message.
        assertEquals("删除成功", NewFamilyActivityTest.toast());
        idle(100);
        // After the delete, the full reading sits at position 1 and may be bound into a holder
        // that hid its unit before, so both its value and a visible unit are checked.
        TextView full = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dynamic_num_et);
        assertEquals("88", full.getText().toString());
        assertEquals(View.VISIBLE, unitBeside(full).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.head_close_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(() -> adapter(a).getItemSize() == 1);
        idle(100);
        // Deleting the last row swaps the list for the no_talk_ll empty view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_close_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(() -> a.findViewById(R.id.no_talk_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // The server returns the total as a string, and "0" confirms that all three deletions
        // reached it.
        assertEquals("0", api().getHealthActionQueryList("", 15, 1).blockingFirst().getTotal());
    }

    /** A meal card rebound from a meal with two pictures to one with one picture has no second picture left to open. */
    @Test
    public void mealCardReboundWithFewerPicturesKeepsNoOldPicture() throws Exception {
        login("13900000704");
        String me = myselfId();
        mealWithPicture(me);
        // A newer meal with two items, each with its own uploaded picture, is saved after the
        // one-picture meal, so it is listed first.
        save("{\"memberId\":\"" + me + "\",\"item\":\"food\",\"surveyTime\":\"2026-01-21 12:00\",\"surveyValue\":["
                + "{\"recordName\":\"米饭\",\"recordValue\":\"200克\",\"calorieValue\":\"232\",\"userPictureUrl\":\"" + uploadPng() + "\"},"
                + "{\"recordName\":\"青菜\",\"recordValue\":\"100克\",\"calorieValue\":\"20\",\"userPictureUrl\":\"" + uploadPng() + "\"}]}");
        HealthDynamicActivity a = open(false, null);
        until(() -> adapter(a).getItemSize() == 2);
        idle(100);
        RecyclerView list = a.findViewById(R.id.health_dynamic_rl);
        // Deleting the two-picture meal rebinds the one-picture meal into the holder at position
        // 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_close_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(() -> adapter(a).getItemSize() == 1);
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.diet_image2).performClick();
        // With only one picture bound, the second image slot opens nothing, so no activity is
        // started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A report row that arrives with an empty file list gets the file card. */
    @Test
    public void reportWithoutFilesGetsTheFileCard() {
        // The row is built from JSON rather than fetched from the server: a report whose fileUrls
        // is an empty array.
        ListHealthActionBean.RowsDTO report = new Gson().fromJson("{\"id\":\"1\",\"dataType\":\"report\","
                + "\"surveyTime\":\"2026-01-21 12:00\",\"fileUrls\":[]}", ListHealthActionBean.RowsDTO.class);
        // The adapter is built directly over a one-row list, with a plain Activity as its context
        // and no dynamics screen.
        HealthDynamicAdapter adapter = new HealthDynamicAdapter(new java.util.ArrayList<>(java.util.List.of(report)),
                Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // View type 2 is the file card, and it is chosen even when the row has no files.
        assertEquals(2, adapter.getItemViewType(0));
    }

    /** The unit text that sits in the same row as the value. */
    private static View unitBeside(TextView value) {
        // The search covers the children of the value's parent row.
        android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // A sibling counts only if it is a TextView whose text is exactly mmHg; contentEquals
            // compares the CharSequence, so styled text matches as well.
            if (child != value && child instanceof TextView && "mmHg".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        // Failing when no unit is found stops the visibility checks from passing on a view that is
        // not there.
        throw new AssertionError("no unit beside the value");
    }
}
