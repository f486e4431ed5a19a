/*
 * Tests the feedback screen and the About screen against the test server. The feedback tests
 * answer the image picker with a ClipData of file URIs for small PNGs, then wait until each
 * thumbnail's upload finishes. They check the record the server stores for the phone. A longer
 * upload delay on the server lets a test act while an upload is still running. The About tests
 * publish a release on the server, then check the update offer and the download: either the saved
 * package bytes and install intent, or the failure toast when a folder blocks the target path.
 * Each About test restores a 1.0.0 release with no package in finally, so later screens see no
 * update.
 */
package com.norvefen.aichat.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.FeedBackActivity;
import com.norvefen.aichat.activity.SettingsActivity;
import com.norvefen.aichat.activity.WebViewActivity;
import com.norvefen.aichat.activity.WithRegardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

/** Feedback with categories, text and three uploaded images; About with the update check and download. */
public class FeedbackAndAboutTest extends AccountTestBase {

    /**
     * Writes an 8x8 PNG filled with the given colour into the cache folder and returns the file,
     * so the caller can wrap it in a file URI.
     */
    static File png(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void feedbackUploadsImagesAndPosts() throws Exception {
        String phone = "13900000501";
        login(phone);
        // Settings is reached through the drawer helper; the feedback screen is then built from
        // the intent that settings started.
        SettingsActivity settings = SettingsTest.settingsFromDrawer();
        settings.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                next(settings, FeedBackActivity.class)).setup().get();
        RecyclerView categories = feedback.findViewById(R.id.lv_feedback_question);
        // Categories at positions 0 and 2 are chosen. Their view holders exist only after the list
        // lays out, hence the wait before each click.
        for (int position : new int[]{0, 2}) {
            until(() -> categories.findViewHolderForAdapterPosition(position) != null);
            categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        ((EditText) feedback.findViewById(R.id.et_question)).setText("回答有时太慢");

        // With the storage permission granted, the add-image click starts the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        feedback.findViewById(R.id.rl_add_image).performClick();
        // The picker was started for a result; answering it with a ClipData of three URIs is how a
        // multiple selection comes back.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("a.png", 0xffff0000)));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b.png", 0xff00ff00))));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("c.png", 0xff0000ff))));
        picked.setClipData(clip);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        LinearLayout thumbs = feedback.findViewById(R.id.ll_feedback_img);
        // each thumbnail drops its progress overlay once its upload is done
        until(() -> thumbs.getChildCount() == 3 && thumbs.getChildAt(2).findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        // With three images, the counter reads 3/3 and the add button is hidden.
        assertEquals("3/3", ((TextView) feedback.findViewById(R.id.tv_image_number)).getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.rl_add_image).getVisibility());

        feedback.findViewById(R.id.tv_submit).performClick();
        until(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // The server keeps each phone's posted feedback in a list; the first is this submission.
        // The names are the two chosen categories joined with a comma.
        Map<String, Object> sent = server.feedbackOf(phone).get(0);
        assertEquals("页面闪退,回答不准确", sent.get("feedbackNames"));
        assertEquals("回答有时太慢", sent.get("feedbackDetail"));
        // The URLs are comma-separated and each must point at the server, so none is a local file
        // URI.
        String[] urls = String.valueOf(sent.get("feedbackUrls")).split(",");
        assertEquals(3, urls.length);
        for (String url : urls) {
            assertTrue(url, url.startsWith(server.baseUrl()));
        }
    }

    /** A feedback screen with the first category chosen and the given images picked (their uploads start). */
    static FeedBackActivity feedbackWith(String phone, String... images) throws Exception {
        login(phone);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent(FeedBackActivity.class)).setup().get();
        RecyclerView categories = feedback.findViewById(R.id.lv_feedback_question);
        until(() -> categories.findViewHolderForAdapterPosition(0) != null);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        feedback.findViewById(R.id.rl_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png(images[0], 0xffff0000)));
        for (int i = 1; i < images.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(png(images[i], 0xff00ff00))));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        return feedback;
    }

    /**
     * A thumbnail counts as uploaded once its progress overlay is gone.
     */
    static boolean uploaded(LinearLayout thumbs, int i) {
        return thumbs.getChildAt(i).findViewById(R.id.rl_progress).getVisibility() == View.GONE;
    }

    @Test
    public void submitDuringAnUploadSendsNoLocalUri() throws Exception {
        String phone = "13900000503";
        // A 1000 ms upload delay keeps the upload running when submit is pressed; the stored URLs
        // must be empty, so the pending image is left out.
        server.setUploadDelayMillis(1000);
        FeedBackActivity feedback = feedbackWith(phone, "d.png");
        feedback.findViewById(R.id.tv_submit).performClick();
        until(feedback::isFinishing);
        assertEquals("", server.feedbackOf(phone).get(0).get("feedbackUrls"));
    }

    @Test
    public void removingAnUploadedImageFreesItsSlot() throws Exception {
        FeedBackActivity feedback = feedbackWith("13900000504", "e.png", "f.png", "g.png");
        LinearLayout thumbs = feedback.findViewById(R.id.ll_feedback_img);
        // Waits for all three uploads; removing the first must give back a slot, so the counter
        // drops to 2/3 and the add button returns.
        until(() -> thumbs.getChildCount() == 3 && uploaded(thumbs, 2));
        thumbs.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals("2/3", ((TextView) feedback.findViewById(R.id.tv_image_number)).getText().toString());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.rl_add_image).getVisibility());
    }

    @Test
    public void removingAnUploadedImageWhileTheNextUploadsKeepsUploading() throws Exception {
        // With 300 ms per upload, the first thumbnail can finish while the others still show
        // progress; removing it must not stop them.
        server.setUploadDelayMillis(300);
        FeedBackActivity feedback = feedbackWith("13900000505", "h.png", "i.png", "j.png");
        LinearLayout thumbs = feedback.findViewById(R.id.ll_feedback_img);
        until(() -> thumbs.getChildCount() == 3 && uploaded(thumbs, 0));
        thumbs.getChildAt(0).findViewById(R.id.iv_close).performClick();
        // After the removal, the two remaining thumbnails must both finish uploading.
        until(() -> thumbs.getChildCount() == 2 && uploaded(thumbs, 0) && uploaded(thumbs, 1));
    }

    @Test
    public void aboutOffersTheNewReleaseAndDownloadsIt() throws Exception {
        // 100,000 bytes from a seeded Random, so the download can be compared byte for byte.
        byte[] apk = new byte[100_000];
        new java.util.Random(7).nextBytes(apk);
        server.publishRelease("1.1.0", "修复若干问题", apk);
        // the shared storage root above Download/, as on a device (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        try {
            WithRegardActivity about = aboutWithUpdate("13900000502");
            // The version shown is the app's own, below the published one.
            assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

            about.findViewById(R.id.user_agreement).performClick();
            // next() asserts that the agreement link opened the web screen.
            next(about, WebViewActivity.class);

            about.findViewById(R.id.check_updates).performClick();
            // The update offer is a popup showing the published version.
            PopupWindow offer = popup();
            assertEquals("1.1.0", ((TextView) offer.getContentView().findViewById(R.id.new_version)).getText().toString());
            offer.getContentView().findViewById(R.id.yes).performClick();
            // peek waits for a start without taking it off the list; the next call takes it.
            until(() -> shadowOf(about).peekNextStartedActivity() != null);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The package is saved in Download under a fixed name and must equal the published
            // bytes.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YuyueApp.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            // Republishing 1.0.0 with an empty package removes the update for later tests.
            server.publishRelease("1.0.0", "", new byte[0]);
        }
    }

    /** A package that can't be written to Download/ is reported and the spinner closes. */
    @Test
    public void aboutReportsAPackageThatCannotBeSaved() throws Exception {
        server.publishRelease("1.1.0", "修复若干问题", new byte[1000]);
        File blocked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YuyueApp.apk");
        assertTrue(blocked.mkdirs()); // a folder stands where the package would be written
        try {
            WithRegardActivity about = aboutWithUpdate("13900000506");
            about.findViewById(R.id.check_updates).performClick();
            popup().getContentView().findViewById(R.id.yes).performClick();
            // The failure toast shows, the spinner dialog is closed and no install intent was
            // started.
            until(() -> "下载失败".equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(null, shadowOf(about).getNextStartedActivity());
        } finally {
            // Deleting the folder lets later downloads write the package.
            blocked.delete();
            server.publishRelease("1.0.0", "", new byte[0]);
        }
    }

    /** Signs in, opens About from the settings and waits until it marks the published release. */
    private WithRegardActivity aboutWithUpdate(String phone) {
        login(phone);
        SettingsActivity settings = SettingsTest.settingsFromDrawer();
        settings.findViewById(R.id.with_regard_to_rl).performClick();
        WithRegardActivity about = Robolectric.buildActivity(WithRegardActivity.class,
                next(settings, WithRegardActivity.class)).setup().get();
        // The update marker becomes visible once the screen's update check has found the newer
        // release.
        until(() -> about.findViewById(R.id.updata_tops).getVisibility() == View.VISIBLE);
        return about;
    }
}
