/*
 * Walks the device screens under Robolectric against the test server: the health tab leading to my
 * devices, adding a device type, linking a partner account by SMS code, the CGM and ring detail
 * pages with their day paging, the bind error branches and unbinding. Each screen is built from
 * the intent the previous one started, so extras such as SYSMODEL carry the flow from screen to
 * screen. Linking runs openLink, requestCode and finishLink in order; link chains them for tests
 * that need a bound device, and openDetail then opens that device from the bound list. The api
 * helpers query the server directly with the current token, so assertions compare what the screen
 * shows with the server's own data rather than with fixed numbers.
 */
package com.norvefen.aichat.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.AddEquipmentActivity;
import com.norvefen.aichat.activity.CGMDetailActivity;
import com.norvefen.aichat.activity.CGMEquipmentActivity;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.MyEquipmentActivity;
import com.norvefen.aichat.activity.RingDetailActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.dialog.AlexDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The device screens: my devices, add a device, link a partner account, CGM and ring details. */
public class DevicesTest extends AppTest {

    /** The health tab opens my devices, which lists what can be bound and what can't. */
    @Test
    public void myDevicesFromHealthTab() {
        login("13900009001");
        // Sets the profile through the server before the activity is built.
        api("PUT", "business/householdMember/updateMyself",
                "{\"nickName\":\"小林\",\"birthday\":\"1990-5-1\",\"gender\":\"女\",\"height\":\"165\",\"weight\":\"55\"}");
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        main.findViewById(R.id.my_equipment_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyEquipmentActivity.class.getName(), open.getComponent().getClassName());

        MyEquipmentActivity list = Robolectric.buildActivity(MyEquipmentActivity.class, open).setup().get();
        // The list loads asynchronously; three addable rows mean the server's answer has been
        // bound.
        until(() -> rows(list, R.id.add_equipment_rl).size() == 3);
        // Nothing is bound yet, so the header of bound devices stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.head_bind_ll).getVisibility());
        List<View> rows = rows(list, R.id.add_equipment_rl);
        assertEquals("CGM", text(rows.get(0), R.id.item_name));
        assertEquals("指环", text(rows.get(1), R.id.item_type));
        assertEquals("呼吸机", text(rows.get(2), R.id.item_type));
        // The ring row shows an enter-detail label, while the ventilator row shows an enter arrow.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.enterdetail_tv).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.enterdetail_enter_iv).getVisibility());
        // Device pictures load asynchronously, so the drawable is polled.
        until(() -> ((ImageView) rows.get(1).findViewById(R.id.add_item_picture)).getDrawable() != null);

        // Tapping the ventilator row starts nothing, while the ring row opens the link screen with
        // its type in SYSMODEL.
        rows.get(2).findViewById(R.id.my_all_rl).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        rows.get(1).findViewById(R.id.my_all_rl).performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(CGMEquipmentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("指环", link.getStringExtra("SYSMODEL"));
    }

    /** Add a device: pick the type in the list, confirm the dialog, go on to linking. */
    @Test
    public void addDeviceGoesOnToLinking() {
        login("13900009002");
        MyEquipmentActivity list = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        list.findViewById(R.id.add_equipment_tv).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddEquipmentActivity a = Robolectric.buildActivity(AddEquipmentActivity.class, add).setup().get();
        List<View> rows = rows(a, R.id.add_equipment_rl);
        assertEquals(3, rows.size());
        // The third type shows a waiting label instead of being addable.
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.wait_tv).getVisibility());

        rows.get(1).findViewById(R.id.add_equipment_ll).performClick();
        // The confirmation dialog's title names the chosen type; its authorisation row goes on to
        // linking.
        AlexDialog dialog = (AlexDialog) ShadowDialog.getLatestDialog();
        assertEquals("添加指环", ((TextView) dialog.findViewById(R.id.add_head_tv)).getText().toString());
        dialog.authorization_ll.performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(CGMEquipmentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("指环", link.getStringExtra("SYSMODEL"));
        CGMEquipmentActivity c = Robolectric.buildActivity(CGMEquipmentActivity.class, link).setup().get();
        // The link screen shows a display name for the ring type rather than the SYSMODEL value.
        assertEquals("Echo Ring", text(c.getWindow().getDecorView(), R.id.name_tv));
    }

    /** Link a ring account by SMS; a wrong code is refused; my devices reloads with it. */
    @Test
    public void linkRingAccountBySms() {
        String phone = "13900009003";
        login(phone);
        ActivityController<MyEquipmentActivity> list = Robolectric.buildActivity(MyEquipmentActivity.class).setup();
        until(() -> rows(list.get(), R.id.add_equipment_rl).size() == 3);

        CGMEquipmentActivity a = openLink("指环");
        String code = requestCode(a, phone);
        // Only the first digit changes, 1 to 2 and anything else to 1, so the wrong code keeps its
        // length yet never equals the real one; e.g. 482913 becomes 182913 and 153706 becomes
        // 253706.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        ((EditText) a.findViewById(R.id.security_logo_et)).setText(wrong);
        click(a, R.id.login_tv);
        until(() -> "验证码错误或已失效".equals(toast()));
        // After a refused code the authorisation panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.authorization_all_ll).getVisibility());
        // a cleared phone field gets the screen's phone check
        ((EditText) a.findViewById(R.id.account_et)).setText("");
        click(a, R.id.login_tv);
        assertEquals("请输入正确的手机号", toast());
        ((EditText) a.findViewById(R.id.account_et)).setText("+86 " + phone);

        // Uses the real code this time, after the refused attempt on the same screen.
        Intent back = finishLink(a, code);
        // The return intent carries fromCGM "0", the same extra unbind checks.
        assertEquals("0", back.getStringExtra("fromCGM"));
        // newIntent delivers the return intent to the list that is already running, which must
        // reload: one bound ring row and two addable rows left.
        list.newIntent(back);
        until(() -> rows(list.get(), R.id.can_equipment_rl).size() == 1);
        assertEquals("RING", text(rows(list.get(), R.id.can_equipment_rl).get(0), R.id.item_name));
        assertEquals(2, rows(list.get(), R.id.add_equipment_rl).size());
    }

    /** CGM detail: model, SN, dates, each day's figures, previous and next day, unbind. */
    @Test
    public void cgmDetailPagesDaysAndUnbinds() throws Exception {
        login("13900009004");
        // Binds a CGM so the detail screen has a device and data.
        link("CGM");
        CGMDetailActivity d = openDetail(CGMDetailActivity.class);
        // Six tiles mean the day's figures have been bound.
        until(() -> rows(d, R.id.add_equipment_rl).size() == 6);
        assertEquals("CT3", text(d.getWindow().getDecorView(), R.id.eqiupment_type));
        // The emitter serial begins with the model name.
        assertTrue(text(d.getWindow().getDecorView(), R.id.emitterSN_tv).startsWith("CT3"));
        // The device was linked during this test, so its creation date is today, and the detail
        // opens on today.
        assertEquals(LocalDate.now().toString(), text(d.getWindow().getDecorView(), R.id.create_time_tv));
        assertEquals(LocalDate.now().toString(), text(d.getWindow().getDecorView(), R.id.current_date));

        String yesterday = LocalDate.now().minusDays(1).toString();
        d.findViewById(R.id.previous_day_ll).performClick();
        // Yesterday's figures, read from the server with the user's token, are what the tiles must
        // match.
        JsonObject day = api("business/myEquipment/getBloodSugarByDte?queryTime=" + yesterday).getAsJsonObject("data");
        String[] keys = {"tirValue", "avgValue", "higValue", "lowValue", "glucoseStd", "cvValue"};
        // each tile shows that day's figure (a single one, e.g. TIR 100, may be today's as well)
        until(() -> java.util.stream.IntStream.range(0, keys.length).allMatch(i ->
                text(rows(d, R.id.add_equipment_rl).get(i), R.id.item_value).equals(day.get(keys[i]).getAsString())));
        // The date label follows the paging as well as the tiles.
        assertEquals(yesterday, text(d.getWindow().getDecorView(), R.id.current_date));
        List<View> tiles = rows(d, R.id.add_equipment_rl);
        // With keys as listed, indexes 0, 4 and 5 are TIR, SD and CV, which is exactly what i == 0
        // || i > 3 selects; e.g. i = 2, the high value, expects no help mark.
        for (int i = 0; i < keys.length; i++) {
            // the help mark of TIR, SD and CV, and only theirs, after the tiles were bound again
            assertEquals(keys[i], i == 0 || i > 3, tiles.get(i).findViewById(R.id.item_quesition_iv).isShown());
        }
        // Characters 11 to 15 of the high value's time are, in a date-time written as yyyy-MM-dd
        // HH:mm:ss, its hours and minutes, shown in brackets.
        assertEquals("(" + day.get("higValueTime").getAsString().substring(11, 16) + ")", text(tiles.get(2), R.id.item_type));

        d.findViewById(R.id.next_day_ll).performClick();
        // Paging forward from yesterday returns to today; the date change is polled as the load is
        // asynchronous.
        until(() -> LocalDate.now().toString().equals(text(d.getWindow().getDecorView(), R.id.current_date)));
        unbind(d);
    }

    /** Ring detail: the day's readings, a tap on the arrows pages days, unbind. */
    @Test
    public void ringDetailPagesDaysAndUnbinds() throws Exception {
        login("13900009005");
        link("指环");
        RingDetailActivity d = openDetail(RingDetailActivity.class);
        // The ring detail also binds six tiles, headed by heart rate and ending with steps.
        until(() -> rows(d, R.id.add_equipment_rl).size() == 6);
        List<View> tiles = rows(d, R.id.add_equipment_rl);
        assertEquals("心率", text(tiles.get(0), R.id.item_name));
        assertEquals("活动步数", text(tiles.get(5), R.id.item_name));

        String yesterday = LocalDate.now().minusDays(1).toString();
        // The ring's day arrows are tapped through touch events, unlike the CGM's performClick.
        tap(d, R.id.previous_day);
        assertEquals(yesterday, text(d.getWindow().getDecorView(), R.id.current_date));
        JsonObject day = api("business/myEquipment/getRingByDate?queryTime=" + yesterday).getAsJsonObject("data");
        // Steps in tile 5 arriving marks yesterday's data as bound; the other tiles are then
        // compared once.
        until(() -> text(rows(d, R.id.add_equipment_rl).get(5), R.id.item_value).equals(day.get("steps").getAsString()));
        List<View> y = rows(d, R.id.add_equipment_rl);
        assertEquals(day.get("newestHeartRate").getAsString(), text(y.get(0), R.id.item_value));
        // Tile 2 shows its average in current_avg_tv rather than item_value.
        assertEquals(day.get("averagePressure").getAsString(), text(y.get(2), R.id.current_avg_tv));
        assertEquals(day.get("sleepTotalHours").getAsString(), text(y.get(4), R.id.item_value));
        // Sleep is split over two views of tile 4, hours and minutes.
        assertEquals(day.get("sleepTotalMinutes").getAsString(), text(y.get(4), R.id.item_value2));

        tap(d, R.id.next_day);
        assertEquals(LocalDate.now().toString(), text(d.getWindow().getDecorView(), R.id.current_date));
        unbind(d);
    }

    /** Day paging bounds: CGM pages only over the days with data, the ring from today back 30 days. */
    @Test
    public void dayPagingBounds() {
        login("13900009006");
        link("CGM");
        CGMDetailActivity c = openDetail(CGMDetailActivity.class);
        until(() -> rows(c, R.id.add_equipment_rl).size() == 6);
        // The detail opens on the newest day, so there is no next day.
        assertFalse(c.findViewById(R.id.next_day_ll).isClickable());
        List<String> days = new ArrayList<>();
        // The server's list of days with CGM data in a 30-day range; paging back once per day
        // after the first should end on the list's last entry, e.g. with three days, two clicks.
        for (JsonElement e : api("business/myEquipment/getBloodSugarDateList?dateRange=30").getAsJsonArray("data")) {
            days.add(e.getAsString());
        }
        for (int i = 1; i < days.size(); i++) {
            assertTrue(c.findViewById(R.id.previous_day_ll).isClickable());
            c.findViewById(R.id.previous_day_ll).performClick();
        }
        assertEquals(days.get(days.size() - 1), text(c.getWindow().getDecorView(), R.id.current_date));
        assertFalse(c.findViewById(R.id.previous_day_ll).isClickable());
        assertTrue(c.findViewById(R.id.next_day_ll).isClickable());

        // Binds a ring as well, in the same session.
        link("指环");
        RingDetailActivity r = openDetail(RingDetailActivity.class);
        until(() -> rows(r, R.id.add_equipment_rl).size() == 6);
        assertFalse(r.findViewById(R.id.next_day_ll).isClickable());
        // Thirty clicks reach exactly 30 days before today, where the previous arrow stops being
        // clickable.
        for (int i = 0; i < 30; i++) {
            assertTrue(r.findViewById(R.id.previous_day_ll).isClickable());
            r.findViewById(R.id.previous_day_ll).performClick();
        }
        assertEquals(LocalDate.now().minusDays(30).toString(), text(r.getWindow().getDecorView(), R.id.current_date));
        assertFalse(r.findViewById(R.id.previous_day_ll).isClickable());
    }

    /** The bind branches: agreement first, a code before login, a bound type, a partner taken by another user. */
    @Test
    public void bindBranches() {
        login("13900009007");
        CGMEquipmentActivity a = openLink("CGM");
        // Asking for a code before agreeing to the terms is refused.
        click(a, R.id.get_code_tv);
        assertEquals("请先同意协议", toast());
        ((EditText) a.findViewById(R.id.security_logo_et)).setText("123456");
        // A login with a code that was never requested is refused.
        click(a, R.id.login_tv);
        assertEquals("请先获取验证码", toast());
        // Agrees, then clears the phone field to reach the phone check.
        click(a, R.id.sure_read_ll);
        ((EditText) a.findViewById(R.id.account_et)).setText("");
        click(a, R.id.get_code_tv);
        assertEquals("请输入正确的手机号", toast());

        // Binds a CGM, so a fresh link screen of the same type must be refused on the code
        // request, and the button never turns into its resend label.
        link("CGM");
        CGMEquipmentActivity again = openLink("CGM");
        click(again, R.id.sure_read_ll);
        click(again, R.id.get_code_tv);
        until(() -> "您已绑定该类型设备，请先解绑".equals(toast()));
        assertFalse(text(again.getWindow().getDecorView(), R.id.get_code_tv).startsWith("重新发送"));

        // A second user enters the first user's phone, whose partner account is already bound.
        login("13900009008");
        CGMEquipmentActivity other = openLink("CGM");
        ((EditText) other.findViewById(R.id.account_et)).setText("+86 13900009007");
        click(other, R.id.sure_read_ll);
        click(other, R.id.get_code_tv);
        until(() -> "该设备账号已被其他用户绑定".equals(toast()));
        assertFalse(text(other.getWindow().getDecorView(), R.id.get_code_tv).startsWith("重新发送"));
    }

    // ------------------------------------------------------------------ helpers

    private static CGMEquipmentActivity openLink(String sysmodel) {
        // equipment_ns is left empty; SYSMODEL picks the device type.
        Intent i = new Intent(YuyueApplication.getInstance(), CGMEquipmentActivity.class)
                .putExtra("equipment_ns", "").putExtra("SYSMODEL", sysmodel);
        return Robolectric.buildActivity(CGMEquipmentActivity.class, i).setup().get();
    }

    /** Agrees, asks for a code for the phone in the field and returns the code the server sent. */
    private static String requestCode(CGMEquipmentActivity a, String phone) {
        // The agreement tick comes first; the button switching to its resend label is the sign the
        // code request succeeded.
        click(a, R.id.sure_read_ll);
        click(a, R.id.get_code_tv);
        until(() -> text(a.getWindow().getDecorView(), R.id.get_code_tv).startsWith("重新发送"));
        // server is the test server from AppTest, which keeps the last code it issued per phone.
        return server.lastSmsCode(phone);
    }

    /** Logs in with the code, ticks the consent, authorises and returns the intent that goes back to my devices. */
    private static Intent finishLink(CGMEquipmentActivity a, String code) {
        ((EditText) a.findViewById(R.id.security_logo_et)).setText(code);
        click(a, R.id.login_tv);
        // The authorisation panel appears only after a correct code.
        until(() -> a.findViewById(R.id.authorization_all_ll).getVisibility() == View.VISIBLE);
        click(a, R.id.authorization_agree_tv); // not without the consent ticked
        assertEquals("请先勾选确认授权", toast());
        // Ticks consent, then agrees; the screen finishes and starts my devices.
        click(a, R.id.sure_authorization_ll);
        click(a, R.id.authorization_agree_tv);
        until(a::isFinishing);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MyEquipmentActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    /** Links the logged-in phone's own partner account of that kind through the app. */
    private static void link(String sysmodel) {
        CGMEquipmentActivity a = openLink(sysmodel);
        // The account linked is the logged-in phone's own, so requestCode asks for that phone's
        // code.
        finishLink(a, requestCode(a, YuyueApplication.getInstance().getPhone()));
    }

    /** Opens my devices and taps the bound device of the detail screen's kind. */
    private static <T extends Activity> T openDetail(Class<T> type) {
        MyEquipmentActivity list = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        until(() -> !rows(list, R.id.can_equipment_rl).isEmpty());
        // The list labels bound devices CGM or RING, so the row is picked by the detail class
        // asked for.
        String kind = type == CGMDetailActivity.class ? "CGM" : "RING";
        // Each matching row is clicked; the tests bind at most one device of each type, so one row
        // matches.
        for (View row : rows(list, R.id.can_equipment_rl)) {
            if (kind.equals(text(row, R.id.item_name))) {
                row.findViewById(R.id.my_all_rl).performClick();
            }
        }
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    /** Unbinds after the confirmation and checks that my devices is told to reload and the device is gone. */
    private static void unbind(Activity d) throws Exception {
        // Unbinding asks for confirmation through an AlexDialog; its sure button sends the
        // request.
        d.findViewById(R.id.remove_binding_tv).performClick();
        ((AlexDialog) ShadowDialog.getLatestDialog()).sure_tv.performClick();
        until(d::isFinishing);
        assertEquals("删除成功", toast());
        Intent back = shadowOf(d).getNextStartedActivity();
        assertEquals(MyEquipmentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", back.getStringExtra("fromCGM"));
        // The server must report no bound devices afterwards, so the unbind reached the server as
        // well.
        assertEquals(0, api("business/myEquipment/selectEquipment").getAsJsonObject("data")
                .getAsJsonArray("havaBinds").size());
    }

    /** A click after the app's fast-click guard has passed. */
    private static void click(Activity a, int id) {
        // Moving the main looper's clock on by 600 ms before every click keeps two clicks in a row
        // from falling inside the guard, which would drop the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(id).performClick();
    }

    /** A finger tap at the middle of the view, delivered through the window as a user's tap is. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tap hits the view's centre in window coordinates; e.g. a 100 by 40 view at (20, 300)
        // is tapped at (70, 320).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        // A DOWN then an UP 50 ms later through the decor view are routed by hit-testing as a real
        // tap, reaching touch listeners that performClick would skip.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a RecyclerView shows, after a layout pass. */
    private static List<View> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Idling 20 ms lets pending layout and binding run before the children are counted; only
        // attached children are listed, so rows off screen are missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        idle();
        // Idles first so a toast posted by a pending task is shown; the text is read from the
        // custom view's tv_message, or null when no toast was shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The server's own answer, read with the session's token. */
    private static JsonObject api(String path) {
        return api("GET", path, null);
    }

    private static JsonObject api(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The session's token is sent as a Bearer authorization header, so the data is the
            // logged-in user's.
            c.setRequestProperty("authorization", "Bearer " + YuyueApplication.getInstance().getToken());
            // A body is written only for calls that pass JSON; plain reads send none.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any network or parse failure fails the test.
            throw new AssertionError(e);
        }
    }
}
