/*
 * Tests IndexMeanActivity, a ViewPager2 of history pages with one page per health index, opened
 * either from a Health tab card or directly with EXTRA_FRAGMENT_TYPE. Data is seeded with
 * HealthTabTest's static helpers. The paging tests save sixteen glucose readings: the first
 * request fills 15 rows, so reaching the end of the list must fetch a second page holding exactly
 * one row. One test replaces the app's Retrofit instance through reflection so that the first
 * request for page 2 fails. page() finds a page's fragment by its ViewPager2 tag, and rowText
 * flattens a row's texts so one string can be matched.
 */
package com.norvefen.aichat.health;

import static com.norvefen.aichat.health.HealthTabTest.call;
import static com.norvefen.aichat.health.HealthTabTest.healthFragment;
import static com.norvefen.aichat.health.HealthTabTest.profile;
import static com.norvefen.aichat.health.HealthTabTest.reading;
import static com.norvefen.aichat.health.HealthTabTest.settled;
import static com.norvefen.aichat.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.IndexMeanActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The index history pages, opened from the Health tab's cards. */
public class IndexMeanTest extends AppTest {

    @Test
    public void eachCardOpensItsHistoryWithRangeHint() throws Exception {
        String token = login("13800000201");
        profile(token, "小明", "男", "1990-3-7");
        String me = call("GET", "business/householdMember/list", token, null).getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("id").getAsString();
        reading(token, me, "arteriotony", "\"highArteriotony\":\"150\",\"lowArteriotony\":\"95\"", 0);
        reading(token, me, "glucose", "\"bloodSugar\":\"5.6\"", 0);
        reading(token, me, "uricacid", "\"bloodUricAcid\":\"600\"", 0);
        reading(token, me, "hemoglobin", "\"hemoglobin\":\"140\"", 0);
        reading(token, me, "heartRate", "\"heartRate\":\"72\"", 0);
        reading(token, me, "spo2", "\"bloodOxygenSaturation\":\"98\"", 0);
        reading(token, me, "ahi", "\"ahi\":\"3\"", 0);
        reading(token, me, "weight", "\"weight\":\"70\"", 0);

        // One reading per index, so each history page is expected to show exactly one row.
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View health = healthFragment(main).getView();
        // card, its page, what its first row shows, and the hint's range
        Object[][] cards = {
                {R.id.arteriotony_ll, 0, "150/95 mmHg", "收缩压<140和舒张压<90"},
                {R.id.blood_sugar_ll, 1, "100% 5.6mmol/L", "＞70%"},
                {R.id.blood_uric_acid_ll, 2, "600 μmol/L", "180-420"},
                {R.id.hemoglobin_ll, 3, "140 g/L", "120-160"},
                {R.id.heart_rate_ll, 4, "72 次/分", "60-100"},
                {R.id.blood_oxygen_ll, 5, "98%", "95-100%"},
                {R.id.ahi_ll, 6, "3 次/小时", "<5"},
                {R.id.weight_bmi_ll, 7, "70 22.9", "18.5-23.9"}};
        // For each card: click it, build IndexMeanActivity from the intent the click produced, and
        // check the page and its row; weight shows BMI 22.9 because 70 / 1.75² = 22.86 with the
        // profile height of 175.
        for (Object[] card : cards) {
            health.findViewById((int) card[0]).performClick();
            // Robolectric does not launch the started activity; the click's intent is taken from
            // the shadow and the activity is built from it by hand.
            Intent intent = shadowOf(main).getNextStartedActivity();
            IndexMeanActivity index = Robolectric.buildActivity(IndexMeanActivity.class, intent).setup().get();
            int type = (int) card[1];
            // The card's page index arrives through the intent, so the pager must open on it.
            assertEquals(type, ((ViewPager2) index.findViewById(R.id.viewPager)).getCurrentItem());
            View page = page(index, type);
            RecyclerView list = page.findViewById(R.id.title_value_rv);
            // Checks the page is the one the intent chose and that its single row shows the one
            // saved reading.
            until(() -> settled() && list.getChildCount() == 1);
            // rowText puts the time and other texts first, so only the end of the row is compared
            // with the expected value.
            assertTrue(rowText(list.getChildAt(0)), rowText(list.getChildAt(0)).endsWith(" " + card[2]));
            page.findViewById(R.id.warn).performClick();
            String hint = text(shadowOf(index.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_hint_content);
            // Every hint starts with 正常范围 except hemoglobin (page 3), whose hint starts with 男性正常
            // for this male user.
            assertTrue(hint, hint.startsWith(type == 3 ? "男性正常" : "正常范围") && hint.contains((String) card[3]));
            if (type == 1) { // glucose has a second hint for the value itself
                page.findViewById(R.id.warnTwo).performClick();
                // The glucose page has a second hint for the reading itself, with a range of 3.9
                // to 10 inclusive.
                assertEquals("正常范围：3.9--10（包含）", text(shadowOf(index.getApplication()).getLatestPopupWindow()
                        .getContentView(), R.id.tv_hint_content));
            }
        }
    }

    /** Scrolling to the end loads the next page once; a page whose view is made again starts from page 1. */
    @Test
    public void pagingAppendsTheNextPageAndRestartsWithANewView() throws Exception {
        sixteenGlucoseReadings("13800000202");
        // Type 1 is the glucose page, the same index as the sixteen readings.
        Intent intent = new Intent().putExtra(IndexMeanActivity.EXTRA_FRAGMENT_TYPE, 1);
        IndexMeanActivity index = Robolectric.buildActivity(IndexMeanActivity.class, intent).setup().get();
        ViewPager2 pager = index.findViewById(R.id.viewPager);
        View first = page(index, 1);
        // Page 1's first view must show 15 rows and then gain the 16th once scrolled to the end.
        scrollThroughAllRows(first);

        for (int position : new int[]{7, 6, 5, 4, 1}) { // far enough that page 1 is let go
            pager.setCurrentItem(position, false);
            // Jumping without animation and idling after each step lets ViewPager2 release far-off
            // pages.
            settled();
        }
        // The page fragment is looked up again because its view has been created anew.
        View again = page(index, 1);
        assertTrue(again != first);
        // The new view must start from the first page again: 15 rows, then the 16th after
        // scrolling.
        scrollThroughAllRows(again);
    }

    /** A next page lost on the network is asked for again on the next scroll: no row is skipped, none left blank. */
    @Test
    public void aNextPageThatFailsIsLoadedOnTheNextScroll() throws Exception {
        sixteenGlucoseReadings("13800000203");
        AtomicBoolean offline = new AtomicBoolean(true); // the first ask for page 2 finds no network
        // HttpManager keeps one Retrofit per service class in the private map mServiceHashMap;
        // reflection reaches it so the ApiService entry can be replaced.
        HttpManager http = YuyueApplication.getInstance().mHttpManager;
        Field services = HttpManager.class.getDeclaredField("mServiceHashMap");
        services.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class<?>, Retrofit> map = (Map<Class<?>, Retrofit>) services.get(http);
        Retrofit api = map.get(ApiService.class);
        // The replacement is built from the existing Retrofit and its OkHttp client, keeping their
        // settings and adding only the interceptor; it is swapped in before the activity is built.
        map.put(ApiService.class, api.newBuilder().client(((OkHttpClient) api.callFactory()).newBuilder().addInterceptor(chain -> {
            // getAndSet(false) returns true only once, so only the first request with pageNum=2
            // throws; every later request, page 2 included, goes through.
            if ("2".equals(chain.request().url().queryParameter("pageNum")) && offline.getAndSet(false)) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build()).build());
        Intent intent = new Intent().putExtra(IndexMeanActivity.EXTRA_FRAGMENT_TYPE, 1);
        IndexMeanActivity index = Robolectric.buildActivity(IndexMeanActivity.class, intent).setup().get();
        RecyclerView list = page(index, 1).findViewById(R.id.title_value_rv);
        // Page 1 loads normally: 15 rows.
        until(() -> settled() && list.getAdapter().getItemCount() == 15);
        until(() -> { // the user scrolls up and back to the end until page 2 is there
            list.scrollBy(0, -100000);
            settled();
            list.scrollBy(0, 100000);
            settled();
            // Adapter position 15 is the 16th row, the single reading of page 2; the regex
            // requires a percentage and an mmol/L value in it, so a blank row does not count.
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(15);
            return list.getAdapter().getItemCount() == 16 && last != null
                    && rowText(last.itemView).matches(".* \\d+% [\\d.]+mmol/L");
        });
    }

    /** Logs in as a new user with a profile and sixteen glucose readings, one more than a page. */
    private static void sixteenGlucoseReadings(String phone) throws Exception {
        String token = login(phone);
        profile(token, "小明", "男", "1990-3-7");
        String me = call("GET", "business/householdMember/list", token, null).getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("id").getAsString();
        for (int i = 0; i < 16; i++) {
            // Values run from 5.0 for i = 0 to 6.5 for i = 15, and i % 3 spreads the readings over
            // today and the two days before.
            reading(token, me, "glucose", "\"bloodSugar\":\"" + (5 + i / 10.0) + "\"", i % 3);
        }
    }

    /** Loads page 1, scrolls to its end and expects page 2 appended: 16 readings, the last one a real one. */
    private static void scrollThroughAllRows(View page) {
        RecyclerView list = page.findViewById(R.id.title_value_rv);
        until(() -> settled() && list.getAdapter().getItemCount() == 15);
        until(() -> {
            // One large scroll reaches the end of the list; each try scrolls again in case the
            // previous load had not yet arrived.
            list.scrollBy(0, 100000);
            settled();
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(15);
            return list.getAdapter().getItemCount() == 16 && last != null
                    && rowText(last.itemView).matches(".* \\d+% [\\d.]+mmol/L");
        });
    }

    static View page(IndexMeanActivity index, int position) {
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, which here
        // is its position; a page not yet created gives a null fragment and so a
        // NullPointerException.
        return index.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** The texts of a row, joined by spaces. */
    static String rowText(View row) {
        // A TextView gives its own text; any other view that is not a ViewGroup gives an empty
        // string, as the loop below never runs for it.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // Empty parts are left out, so a group holding "12:00", "" and "72 次/分" yields "12:00 72
        // 次/分" with single spaces.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String part = rowText(((ViewGroup) row).getChildAt(i));
            if (!part.isEmpty()) {
                out.append(out.length() == 0 ? "" : " ").append(part);
            }
        }
        return out.toString();
    }
}
