/*
 * Tests the Health tab, the second page of ChatMainActivity's ViewPager, under Robolectric against
 * the HTTP server at server.baseUrl(). Each test first seeds data with the static helpers: login
 * gives a token, profile fills in the user's own member, reading saves one dated measurement, and
 * call sends raw JSON and checks for code 200. It then builds the activity, switches to page 1 and
 * waits on view state with until(() -> settled() && ...), because answers and posted UI work
 * arrive later on the main looper. The helpers are package-visible statics so IndexMeanTest reuses
 * them.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.fragment.HealthFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The Health tab of the main screen. */
public class HealthTabTest extends AppTest {

    @Test
    public void healthTabShowsMembersIndicesReportAndRange() throws Exception {
        // Every test in these files logs in with a different phone number, so members and readings
        // seeded here are not shared with other tests.
        String token = login("13800000101");
        profile(token, "小明", "男", "1990-3-7");
        call("POST", "business/householdMember", token, "{\"relationship\":\"爸爸\",\"relationshipCode\":\"father\","
                + "\"nickName\":\"老王\",\"gender\":\"男\",\"birthday\":\"1960-5-1\",\"height\":\"170\",\"weight\":\"65\"}");
        // The list is expected in insertion order: the user's own member at row 0 and the father
        // just added at row 1.
        JsonArray rows = call("GET", "business/householdMember/list", token, null).getAsJsonArray("rows");
        String me = rows.get(0).getAsJsonObject().get("id").getAsString();
        String dad = rows.get(1).getAsJsonObject().get("id").getAsString();
        // Heart rate 80 two days ago, then 72 today: waiting for "72" shows the tab takes the
        // newest reading, not the first one saved.
        reading(token, me, "heartRate", "\"heartRate\":\"80\"", 2);
        reading(token, me, "heartRate", "\"heartRate\":\"72\"", 0);
        reading(token, me, "arteriotony", "\"highArteriotony\":\"150\",\"lowArteriotony\":\"95\"", 0);
        reading(token, me, "glucose", "\"bloodSugar\":\"5.6\"", 0);
        reading(token, me, "hemoglobin", "\"hemoglobin\":\"140\"", 0);
        reading(token, me, "spo2", "\"bloodOxygenSaturation\":\"98\"", 0);
        reading(token, me, "ahi", "\"ahi\":\"3\"", 0);
        reading(token, me, "weight", "\"weight\":\"70\"", 0);
        // Uric acid goes only to the father, so the user's own view must show "--" for it and hide
        // its status.
        reading(token, dad, "uricacid", "\"bloodUricAcid\":\"600\"", 0);

        // setup() runs create, start and resume, so the fragments exist before the pager is
        // switched.
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View v = healthFragment(main).getView();
        RecyclerView users = v.findViewById(R.id.rlv_user_list);
        TextView heartRate = v.findViewById(R.id.heartRate);
        // Three rows: the two members plus a third row that selects nobody when tapped.
        until(() -> settled() && users.getChildCount() == 3 && heartRate.getText().toString().equals("72"));

        // the user's own latest values; no uric acid yet, so no uric acid status
        assertEquals("老王", ((TextView) users.getChildAt(1).findViewById(R.id.tv_user)).getText().toString());
        // The father's avatar follows his gender 男, and sex_status follows the user's own gender
        // 男.
        assertEquals(R.drawable.icon_man, resId(users.getChildAt(1).findViewById(R.id.cir_head)));
        assertEquals(R.drawable.q_man_bg, resId(v.findViewById(R.id.sex_status)));
        // 150/95 counts as abnormal; IndexMeanTest's hint gives the normal range as systolic <140
        // and diastolic <90.
        assertEquals("150/95", text(v, R.id.highArteriotony) + "/" + text(v, R.id.lowArteriotony));
        assertEquals("异常", text(v, R.id.arteriotonyStatus));
        // The values are joined into one string so that a failure shows every index at once; uric
        // acid is "--" because the user has no reading.
        assertEquals("5.6 140 98 3 70 --", text(v, R.id.bloodSugar) + " " + text(v, R.id.hemoglobin) + " "
                + text(v, R.id.bloodOxygenSaturation) + " " + text(v, R.id.ahi) + " " + text(v, R.id.weight) + " "
                + text(v, R.id.bloodUricAcid));
        assertEquals(View.GONE, v.findViewById(R.id.uricacidStatus).getVisibility());

        // a tap beside the add button chooses nobody; choose the father: his uric acid and its status
        users.getChildAt(2).performClick();
        users.getChildAt(1).performClick();
        // Selecting the father reloads the indices for his member id; blood sugar drops back to
        // "--" because he has none.
        until(() -> settled() && text(v, R.id.bloodUricAcid).equals("600"));
        assertEquals("--", text(v, R.id.bloodSugar));
        assertEquals(View.VISIBLE, v.findViewById(R.id.uricacidStatus).getVisibility());
        // 600 lies above the 180-420 range that IndexMeanTest's uric acid hint shows.
        assertEquals("异常", text(v, R.id.uricacidStatus));

        // the latest report: abnormal summary, expanded, marked read
        until(() -> settled() && v.findViewById(R.id.is_read_tips_iv).getVisibility() == View.VISIBLE);
        // The report counts one abnormal item and names blood pressure.
        assertEquals("存在异常", text(v, R.id.index_state_tv));
        assertTrue(text(v, R.id.index_content_tv), text(v, R.id.index_content_tv).contains("1个"));
        assertTrue(text(v, R.id.index_content_tv).contains("血压"));
        // Tapping check_report_ll expands mark_down_ll and changes its own label to 收起.
        v.findViewById(R.id.check_report_ll).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.mark_down_ll).getVisibility());
        assertEquals("收起", text(v, R.id.check_report_tv));
        assertTrue(text(v, R.id.mark_down_tv), text(v, R.id.mark_down_tv).contains("血压：最近一次150/95mmHg"));
        // Marking the report read happens asynchronously; the server is then asked to confirm
        // isRead is "1".
        until(() -> settled() && v.findViewById(R.id.is_read_tips_iv).getVisibility() == View.GONE);
        assertEquals("1", call("GET", "business/householdReport/last", token, null)
                .getAsJsonObject("data").get("isRead").getAsString());

        // the 7/30-day choice
        v.findViewById(R.id.tv_recent_time).performClick();
        // The popup is not part of the fragment's views, so it is fetched as the latest popup the
        // application shadow recorded.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        RecyclerView times = popup.getContentView().findViewById(R.id.recy_time);
        // The popup offers two choices, 7 and 30 days; choosing the second sets the label and
        // closes the popup.
        until(() -> settled() && times.getChildCount() == 2);
        times.getChildAt(1).performClick();
        assertEquals("30天", text(v, R.id.tv_recent_time));
        assertTrue(!popup.isShowing());
    }

    /** Without readings there is no report; the first reading brings it on the next visit, its style tags made lines. */
    @Test
    public void reportAppearsOnceThereAreReadingsParsedIntoLines() throws Exception {
        String token = login("13800000102");
        profile(token, "小红", "女", "2000-1-1");
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        View v = healthFragment(main).getView();
        // A fresh user with only a profile has no readings, so the no-report layout shows and the
        // report layout stays hidden.
        until(() -> settled() && v.findViewById(R.id.health_noreport_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.health_report_ll).getVisibility());

        String me = call("GET", "business/householdMember/list", token, null).getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("id").getAsString();
        // The reading is saved after the tab has loaded, so nothing changes until the tab is shown
        // again.
        reading(token, me, "glucose", "\"bloodSugar\":\"5.6\"", 0);
        // Leaving the page and returning makes the tab load its data again, which picks up the new
        // reading and the report.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        until(() -> settled() && text(v, R.id.bloodSugar).equals("5.6"));
        until(() -> settled() && v.findViewById(R.id.health_report_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.health_noreport_ll).getVisibility());
        assertEquals("指标正常", text(v, R.id.index_state_tv));
        String[] lines = text(v, R.id.mark_down_tv).split("\n");
        assertEquals("一、报告概览|二、指标详情|三、总结| • 近期各项指标均在参考范围内，请继续保持。",
                lines[1] + "|" + lines[3] + "|" + lines[6] + "|" + lines[7]);
        // The period's wording varies, so only a run of non-space characters is required before
        // 期间.
        assertTrue(lines[2], lines[2].matches(" • \\S+期间共记录健康数据1次，涉及1项指标。"));
        assertTrue(lines[4], lines[4].startsWith(" • 血糖：最近一次5.6mmol/L，正常"));
        assertTrue(lines[5], lines[5].startsWith(" • 参考范围：") && lines.length == 8);
    }

    /** A user who left onboarding before it asked for a gender: the tab shows the user with the default avatars. */
    @Test
    public void healthTabOpensForAUserWithoutProfile() {
        // No profile call here: the user's own member has no gender.
        login("13800000103");
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View v = healthFragment(main).getView();
        RecyclerView users = v.findViewById(R.id.rlv_user_list);
        // Two rows: the user's own member and the row that selects nobody.
        until(() -> settled() && users.getChildCount() == 2);
        assertEquals(R.drawable.default_avatar, resId(users.getChildAt(0).findViewById(R.id.cir_head)));
        assertEquals(R.drawable.default_bg, resId(v.findViewById(R.id.sex_status)));
    }

    /**
     * Returns the first HealthFragment the activity's fragment manager holds; throwing
     * AssertionError makes a missing fragment fail the test with a plain message.
     */
    static HealthFragment healthFragment(ChatMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthFragment) {
                return (HealthFragment) f;
            }
        }
        throw new AssertionError("no health fragment");
    }

    static int resId(View image) {
        // Reads which drawable resource Robolectric created the ImageView's drawable from, so the
        // test can compare against R.drawable ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets posted work and layout passes run; always true so it can lead an until condition. */
    static boolean settled() {
        // Advances the main looper clock by 50 ms and runs every task due by then, including
        // delayed posts within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    static void profile(String token, String nick, String gender, String birthday) throws Exception {
        // Values are spliced into the JSON unescaped, so nick, gender and birthday must not
        // contain quotes; height 175 and weight 70 are fixed.
        call("PUT", "business/householdMember/updateMyself", token, "{\"nickName\":\"" + nick + "\",\"gender\":\""
                + gender + "\",\"birthday\":\"" + birthday + "\",\"height\":\"175\",\"weight\":\"70\"}");
    }

    /** Saves one reading as a chat card does, daysAgo days back. */
    static void reading(String token, String memberId, String item, String values, int daysAgo) throws Exception {
        // Five minutes are taken off so that even a daysAgo of 0 gives a time already past,
        // formatted to the minute, e.g. "yyyy-MM-dd HH:mm".
        String time = LocalDateTime.now().minusDays(daysAgo).minusMinutes(5)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // values is a raw JSON fragment appended after surveyTime, e.g. "\"heartRate\":\"72\"", so
        // it must hold complete key/value pairs.
        call("PUT", "business/householdMember/addHealthData", token, "{\"memberId\":\"" + memberId + "\",\"item\":\""
                + item + "\",\"surveyTime\":\"" + time + "\"," + values + "}");
    }

    /** A request to the stand-in server as the app makes it; the answer must be code 200. */
    static JsonObject call(String method, String path, String token, String body) throws Exception {
        // path is appended directly to the base URL, so callers give it without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        // GET calls pass a null body, and then no output stream is opened.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws an IOException here for an HTTP error status, so such a reply
        // fails the test before the code check.
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // The raw answer is the assertion message, so a failure shows the server's whole reply.
        assertEquals(answer, 200, json.get("code").getAsInt());
        return json;
    }
}
