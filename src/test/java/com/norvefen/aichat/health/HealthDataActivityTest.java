/*
 * Covers health screens that show content rather than edit it: the data tabs, the test page, a
 * text document shown as a rendered image, and a PDF. Files are first put on the server through
 * the presign flow in upload, and the returned read URL is passed to the viewer activity as an
 * extra. Zooming is tested by feeding synthetic two-finger MotionEvents, built by pinch and event,
 * into the activity and then reading the image matrix.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.FileDisplayActivity;
import com.norvefen.aichat.activity.HealthDataActivity;
import com.norvefen.aichat.activity.OpenFileActivity;
import com.norvefen.aichat.activity.PdfDisplayActivity;
import com.norvefen.aichat.activity.TestActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.model.PresignBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HealthDataActivityTest extends AppTest {

    /** A file uploaded to the server's presigned URL, as the chat's document upload does; returns its URL. */
    private static String upload(String name, String type, byte[] body) throws Exception {
        // blockingFirst waits for the presign answer from the app's own API client. The answer
        // carries two addresses: one to PUT the bytes to and one to read them back from.
        PresignBean.DataBean presign = YuyueApplication.apiService(ApiService.class).getPresignedUrl(name).blockingFirst().getData();
        // The response is closed straight away without its status being read.
        new OkHttpClient().newCall(new Request.Builder().url(presign.getUploadUrl())
                .put(RequestBody.create(MediaType.parse(type), body)).build()).execute().close();
        // The viewers receive the read URL, not the upload URL.
        return presign.getUrl();
    }

    private static <T extends android.app.Activity> T open(Class<T> type, String url) {
        // Every viewer in these tests reads its source from the url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String firstText(RecyclerView list, int textId) {
        // This works only for a row that is laid out; for a position without a holder,
        // findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(textId)).getText().toString();
    }

    /** Diet, sport and analysis tabs show their pages; TestActivity opens from the health tab's title and goes back. */
    @Test
    public void healthDataTabsAndTestPage() {
        login("13900000801");
        HealthDataActivity a = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.healt_tab_layout);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Four tabs are expected, each with a custom view that holds its title in a tv text view.
        assertEquals(4, tabs.getTabCount());
        assertEquals("饮食", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv)).getText().toString());

        tabs.getTabAt(1).select();
        until(() -> true);
        RecyclerView meals = a.findViewById(R.id.diet_type);
        // Six meal types are listed with breakfast first, and tapping a name shows a toast naming
        // that meal.
        assertEquals(6, meals.getAdapter().getItemCount());
        assertEquals("早餐", firstText(meals, R.id.diet_name));
        meals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.diet_name).performClick();
        assertEquals("点击了早餐", NewFamilyActivityTest.toast());

        tabs.getTabAt(2).select();
        until(() -> true);
        // Selecting a tab moves the pager to the same index.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView sports = a.findViewById(R.id.sport_type);
        assertEquals("低频率运动", firstText(sports, R.id.sport_name));
        // The sport projects list is separate from the sport types and holds seven entries.
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.sport_project)).getAdapter().getItemCount());

        tabs.getTabAt(0).select();
        until(() -> true);
        assertEquals(0, pager.getCurrentItem());
        a.findViewById(R.id.img_back).performClick();
        // The back image finishes the data screen.
        assertTrue(a.isFinishing());

        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        // On the main screen, the health title opens TestActivity rather than the data screen.
        main.findViewById(R.id.tv_health).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        TestActivity test = Robolectric.buildActivity(TestActivity.class, next).setup().get();
        test.findViewById(R.id.back).performClick();
        assertTrue(test.isFinishing());
    }

    /** A document is shown as the server's rendered image, and a pinch zooms it. */
    @Test
    public void fileDisplayShowsRenderedDocumentAndZooms() throws Exception {
        login("13900000802");
        // A short UTF-8 text file is uploaded; the viewer shows it as an image, so the preview
        // gets a drawable only once that image has arrived.
        String doc = upload("检查说明.txt", "text/plain", "空腹血糖 5.6 mmol/L".getBytes(StandardCharsets.UTF_8));
        FileDisplayActivity a = open(FileDisplayActivity.class, doc);
        ImageView preview = a.findViewById(R.id.iv_preview);
        until(() -> preview.getDrawable() != null);

        pinch(a, 200, 260, 360);
        // Each pinch scales by 360/260 ≈ 1.385, counting only the begin-to-to step, so two pinches
        // give about 1.917; the first move from 200 to 260 adds nothing.
        pinch(a, 200, 260, 360); // a second pinch zooms on from the first one's scale
        float[] values = new float[9];
        preview.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale entry of the 3x3 matrix, compared with a tolerance of
        // 0.01.
        assertEquals(360f / 260f * 360f / 260f, values[Matrix.MSCALE_X], 0.01f);
    }

    /** A PDF from a URL of the app's server opens with one page view per page. */
    @Test
    public void pdfDisplayOpensPdfFromUrl() throws Exception {
        login("13900000803");
        // A two-page PDF is written inline; ISO_8859_1 maps each character to one byte, so the
        // bytes match the text exactly.
        String pdf = upload("report.pdf", "application/pdf", ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        // as a health dynamics card hands its files to OpenFileActivity, which passes a PDF on
        OpenFileActivity files = Robolectric.buildActivity(OpenFileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OpenFileActivity.class).putStringArrayListExtra("filePath", new java.util.ArrayList<>(java.util.List.of(pdf))).putExtra("index", "0")).setup().get();
        // Given a PDF, OpenFileActivity finishes at once and starts PdfDisplayActivity, whose
        // intent is taken as the next started activity.
        assertTrue(files.isFinishing());
        PdfDisplayActivity a = Robolectric.buildActivity(PdfDisplayActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        PDFView view = a.findViewById(R.id.pdfView);
        // The viewer is ready when PDFView holds one child; inside it, the first child must hold
        // one view per page, which is two here.
        until(() -> view.getChildCount() == 1);
        assertEquals(2, ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildCount());
        a.findViewById(R.id.close_ll).performClick();
        assertTrue(a.isFinishing());
    }

    /** Two fingers on a horizontal line move apart: span from, then begin, then to. */
    private static void pinch(android.app.Activity a, float y, float begin, float to) {
        // All events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        // from is fixed at 200 and cx at 160, so only y, begin and to vary between gestures.
        float from = 200;
        float cx = 160;
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, cx, y, from));
        // The pointer index is shifted into the action bits so that the second finger, index 1, is
        // the one going down; the lift below does the same.
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, y, from));
        // The first move widens the span from 200 to begin, and the second widens it from begin to
        // to.
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 2, cx, y, begin));
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 2, cx, y, to));
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, y, to));
        a.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 1, cx, y, to));
    }

    /**
     * Builds an event with one or two fingers on row y, centred on cx and span apart.
     */
    private static MotionEvent event(long down, int action, int pointers, float cx, float y, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match indexes 0 and 1, so every event of one gesture refers to the same
            // fingers.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span/2 left of cx and finger 1 sits span/2 right of it; for a span of
            // 260 that puts them at x 30 and 290.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is the current uptime, while the down time is the gesture's. Meta and
        // button states are 0, both precisions are 1, device and edge flags are 0, and the source
        // is the touchscreen.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, props, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
