/*
 * Takes a logged-in user from the chat screen's Health tab into the health record and checks its
 * header, its tag cloud built from chat labels, deleting a tag, and the edit and back-to-chat
 * links. The account is set up with server helpers from HealthTabTest: first a profile, then a
 * chat-label call whose content is expected to yield three labels. The cloud's private items field
 * is read by reflection to get the labels and bubble centres for tapping. The same field lets the
 * test tell a rebuilt cloud from the old one by object identity.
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

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.EditFamilyActivity;
import com.norvefen.aichat.activity.HealthRecordActivity;
import com.norvefen.aichat.customview.BubbleCloudView;
import com.norvefen.aichat.model.TagItemListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The health record opened from the Health tab. */
public class HealthRecordTest extends AppTest {

    @Test
    public void recordShowsHeaderAndTagCloudAndDeletesATag() throws Exception {
        String token = login("13800000301");
        profile(token, "小明", "男", "1990-3-7");
        // The Chinese content is URL-encoded as a query value, and the test later expects the
        // labels 高血压, 失眠 and 吸烟 from it.
        call("GET", "chatApp/chatLabel?platformType=android&content="
                + URLEncoder.encode("我有高血压，经常失眠，还抽烟", StandardCharsets.UTF_8), token, null);

        ActivityController<ChatMainActivity> mainController = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ChatMainActivity main = mainController.get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        healthFragment(main).getView().findViewById(R.id.health_recordActivity).performClick();
        // The record is built from the intent that main tried to start, because Robolectric
        // records the start but does not launch the activity.
        HealthRecordActivity record = Robolectric.buildActivity(HealthRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // header
        until(() -> settled() && text(record.getWindow().getDecorView(), R.id.nickName).equals("小明"));
        View root = record.getWindow().getDecorView();
        // The expected age counts whole calendar years since the birthday, so it goes up only on
        // March 7 itself.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        // The four header fields are joined with single spaces so that one assertion covers all of
        // them.
        assertEquals("男 " + age + "岁 175cm 70kg", text(root, R.id.gender) + " " + text(root, R.id.age) + " "
                + text(root, R.id.height) + " " + text(root, R.id.weight));

        // tag cloud from the labels, and a tag's detail
        BubbleCloudView cloud = record.findViewById(R.id.tagContainer);
        // Waits for exactly three bubbles so that the containsAll check cannot pass with extra
        // labels present.
        until(() -> settled() && labels(cloud).size() == 3);
        assertTrue(labels(cloud).toString(), labels(cloud).containsAll(List.of("高血压", "失眠", "吸烟")));
        tap(cloud, "失眠");
        until(() -> settled() && popup(record) != null && text(popup(record), R.id.tag_name).equals("失眠"));
        assertTrue(text(popup(record), R.id.tag_text).contains("【失眠】"));

        // delete it: gone on the server and, once the list is loaded again, from the cloud; the others stay once each
        List<TagItemListBean.RowsBean> before = new ArrayList<>(bubbles(cloud));
        popup(record).findViewById(R.id.delete_tv).performClick();
        // Delete first asks for confirmation, and the ok button appears in the popup's content.
        until(() -> settled() && popup(record).findViewById(R.id.ok) != null);
        popup(record).findViewById(R.id.ok).performClick();
        // labelRows sorts its result, so this checks the server's remaining labels regardless of
        // their order.
        until(() -> settled() && labelRows(token).equals(List.of("吸烟", "高血压")));
        // Passes only when no bubble is identical to a pre-delete one, so the cloud must have been
        // rebuilt from the reloaded list, not merely had one bubble removed.
        until(() -> settled() && bubbles(cloud).stream().noneMatch(b -> before.stream().anyMatch(o -> o == b)));
        List<String> left = labels(cloud);
        // Sorted in natural order to match labelRows, and the equality also proves each remaining
        // label appears once.
        left.sort(null);
        assertEquals(List.of("吸烟", "高血压"), left);

        // edit, then back to the chat
        record.findViewById(R.id.next_ll).performClick();
        assertEquals(EditFamilyActivity.class.getName(),
                shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        record.findViewById(R.id.go_to_Talk).performClick();
        Intent back = shadowOf(record).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(record.isFinishing());
        // Delivers the back intent to the running main screen, which is then expected to show page
        // 0.
        mainController.newIntent(back);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** The user's labels on the server, sorted. */
    private static List<String> labelRows(String token) {
        try {
            List<String> out = new ArrayList<>();
            call("GET", "business/labelRecord/list", token, null).getAsJsonArray("rows")
                    .forEach(e -> out.add(e.getAsJsonObject().get("labels").getAsString()));
            out.sort(null);
            return out;
        } catch (Exception e) {
            // Any failure is rethrown unchecked so the lambdas passed to until can call this.
            throw new AssertionError(e);
        }
    }

    /** The latest popup's content while it shows. */
    private static View popup(HealthRecordActivity record) {
        PopupWindow popup = shadowOf(record.getApplication()).getLatestPopupWindow();
        // Returns null both when no popup was ever created and when the latest one has been
        // dismissed.
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The bubbles the cloud draws. */
    @SuppressWarnings("unchecked")
    private static Collection<TagItemListBean.RowsBean> bubbles(BubbleCloudView cloud) {
        try {
            // Reads BubbleCloudView's private field by name, so renaming that field makes this
            // fail with an AssertionError.
            Field items = BubbleCloudView.class.getDeclaredField("items");
            items.setAccessible(true);
            return (Collection<TagItemListBean.RowsBean>) items.get(cloud);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> labels(BubbleCloudView cloud) {
        List<String> out = new ArrayList<>();
        bubbles(cloud).forEach(b -> out.add(b.getLabels()));
        return out;
    }

    /** Touches the middle of the bubble with that label. */
    private static void tap(BubbleCloudView cloud, String label) {
        for (TagItemListBean.RowsBean b : bubbles(cloud)) {
            if (b.getLabels().equals(label)) {
                long now = SystemClock.uptimeMillis();
                // Sends only ACTION_DOWN at the bubble's centre with metaState 0, and stops at the
                // first bubble with that label.
                cloud.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, b.getCx(), b.getCy(), 0));
                return;
            }
        }
        throw new AssertionError("no bubble " + label);
    }
}
