/*
 * Drives ChatMainActivity and its ChatFragment against the test server. open logs in and builds
 * the screen; helpers play the camera, gallery, file chooser and microphone by answering the
 * activity's result requests or feeding ShadowAudioRecord, and ask types and sends a question.
 * Results are read on both sides: rows of ll_listview found by row, often by their tag, and the
 * newest saved message from lastMessageOrNull, with get and post sending the token field as a
 * bearer header. open or start sets the shared fields main and chat, so helpers that touch the
 * screen need one of them first. Short waits use the base class's until; streamed answers use
 * await, which allows up to 60 s.
 */
package com.norvefen.aichat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.ImagePreviewActivity;
import com.norvefen.aichat.activity.VideoPlayerActivity;
import com.norvefen.aichat.activity.WebViewActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.fragment.ChatFragment;
import com.norvefen.aichat.listener.ChatContentCheckResultListener;
import com.norvefen.aichat.markdown.MarkDownManager;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.ChatSaveBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.UpImageBean;
import com.norvefen.aichat.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** Chat jobs 6, 7, 8 and 10: attachments, voice, the health card, and the pages links open. */
public class ChatMediaTest extends AppTest {
    /**
     * Image bytes written for every picture picked by name alone and for the camera's photo.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Set in setUp; token, main and chat are set by open, start or a test itself.
     */
    private Application app;
    private String token;
    private ChatMainActivity main;
    private ChatFragment chat;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // As on a device, the public Pictures folder lies in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void tearDown() {
        // The audio source is static shadow state; clearing it keeps one test's tone out of the
        // next.
        ShadowAudioRecord.clearSource();
    }

    /** A photo and two gallery pictures are uploaded, checked and sent with the question. */
    @Test
    public void imagesFromCameraAndGalleryGoWithTheQuestion() throws Exception {
        open("13900000601");
        // Opens the add menu, then its camera entry, which must start the capture request
        // takePhoto answers.
        click(R.id.img_add);
        click(R.id.ll_camera);
        takePhoto();
        // The photo must finish uploading before the gallery is used.
        until(() -> !main.UPLOADING);

        pickImages("a.png", "b.png");
        LinearLayout previews = main.findViewById(R.id.ll_image_all);
        // One photo plus two gallery pictures.
        assertEquals(3, previews.getChildCount());

        ask("这是我的饮食照片，帮我看看");
        JsonObject message = lastMessage();
        JsonArray files = message.getAsJsonArray("fileUrls");
        assertEquals(3, files.size());
        for (int i = 0; i < 3; i++) {
            String url = files.get(i).getAsJsonObject().get("url").getAsString();
            // Each saved address is a server copy under oss/file/, not a local content URI.
            assertTrue(url, url.startsWith(server.baseUrl() + "oss/file/"));
        }
        // The sent row is the one whose right-hand image strip holds all three thumbnails.
        View sent = row(v -> v.findViewById(R.id.ll_image_right_layout) != null
                && ((LinearLayout) v.findViewById(R.id.ll_image_right_layout)).getChildCount() == 3);
        assertTrue(sent != null);
        // Sending empties the preview strip.
        assertEquals(0, previews.getChildCount());
    }

    /** One document is uploaded, checked and sent with the question, which the answer reads. */
    @Test
    public void documentGoesWithTheQuestion() throws Exception {
        open("13900000602");
        pickDocument("血糖报告.pdf", "空腹血糖 7.8 mmol/L");
        View preview = ((LinearLayout) main.findViewById(R.id.ll_image_all)).getChildAt(0);
        assertEquals("血糖报告.pdf", ((TextView) preview.findViewById(R.id.tv_file_name)).getText().toString());
        // The progress overlay is gone once the upload and its check have finished.
        assertEquals(View.GONE, preview.findViewById(R.id.rl_progress).getVisibility());
        // Kept to show that the saved file entry uses this same uploaded address.
        String url = main.chatImageUrl;

        ask("帮我解读这份报告");
        JsonObject file = lastMessage().getAsJsonArray("fileUrls").get(0).getAsJsonObject();
        assertEquals(url, file.get("url").getAsString());
        assertEquals("血糖报告.pdf", file.get("name").getAsString());
        String answer = lastMessage().get("answer").getAsString();
        // The answer names the file in 《》 and quotes 7.8 from the PDF's text, so the server read
        // the document.
        assertTrue(answer, answer.contains("《血糖报告.pdf》") && answer.contains("7.8"));
        View sent = row(v -> v.findViewById(R.id.tv_file_name) != null);
        assertEquals("血糖报告.pdf", ((TextView) sent.findViewById(R.id.tv_file_name)).getText().toString());
    }

    /** Press to talk; the speech stand-in recognises the recording, its WAV is uploaded, the voice row shows and the text is sent. */
    @Test
    public void voiceQuestionIsUploadedShownAndSent() throws Exception {
        open("13900000701");
        talk();

        // Done when the flow has ended, voiceImageUrl is empty again and the saved message carries
        // exactly one file, the recording.
        await(() -> chat.CHAT_FLOW_STATE == chat.CHAT_FLOW_END && main.voiceImageUrl.isEmpty()
                && lastMessageOrNull() != null && lastMessageOrNull().getAsJsonArray("fileUrls").size() == 1);
        assertTrue(row(v -> Integer.valueOf(6).equals(v.getTag())) != null);
        JsonObject message = lastMessage();
        // The recognised text, starting 语音片段1（, becomes the question, and the answer repeats it.
        assertTrue(message.get("question").getAsString(), message.get("question").getAsString().startsWith("语音片段1（"));
        assertTrue(message.get("answer").getAsString().contains(message.get("question").getAsString()));
        byte[] wav = download(message.getAsJsonArray("fileUrls").get(0).getAsJsonObject().get("url").getAsString());
        // A WAV file begins with "RIFF" at byte 0 and "WAVE" at byte 8.
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
        // More than 16000 × 2 bytes, over a second of 16-bit samples at the 16000 a second that
        // talk feeds; the 1.5 s press gives more.
        assertTrue(wav.length > 16000 * 2);
    }

    /** Playing a second voice message releases the player of the first. */
    @Test
    public void secondVoiceMessageReleasesTheFirstPlayer() throws Exception {
        // Every source gets a 3000 ms duration and no preparation delay, so the first message is
        // still playing when the second is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        open("13900000706");
        talk();
        // Also waits for uploads to settle before the second recording.
        await(() -> chat.CHAT_FLOW_STATE == chat.CHAT_FLOW_END && main.voiceImageUrl.isEmpty() && !main.UPLOADING
                && lastMessageOrNull() != null && lastMessageOrNull().getAsJsonArray("fileUrls").size() == 1);
        View press = main.findViewById(R.id.pressed_voice_text);
        // A second press-and-hold, with the tone source talk set still in place.
        touch(press, MotionEvent.ACTION_DOWN);
        Thread.sleep(1500);
        touch(press, MotionEvent.ACTION_UP);
        await(() -> chat.CHAT_FLOW_STATE == chat.CHAT_FLOW_END && main.voiceImageUrl.isEmpty() && voiceRows().size() == 2);
        voiceRows().get(0).findViewById(R.id.voice_play_show_rl).performClick();
        await(() -> player() != null && player().isPlaying());
        // Kept so its state can be checked once the second message plays.
        MediaPlayer first = player();
        voiceRows().get(1).findViewById(R.id.voice_play_show_rl).performClick();
        await(() -> player() != first && player().isPlaying());
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The player is held by the CommonUtils singleton; releasing it keeps it out of later
        // tests.
        CommonUtils.getInstance().releaseMedia();
    }

    /** A voice question's save carries its WAV also when the upload ends after the answer. */
    @Test
    public void voiceQuestionIsSavedWithItsSlowUpload() throws Exception {
        // Uploads take 3 s, so the answer can arrive before the WAV's address.
        server.setUploadDelayMillis(3000);
        open("13900000702");
        talk();
        await(() -> lastMessageOrNull() != null && !lastMessage().get("answer").getAsString().isEmpty()
                && chat.CHAT_FLOW_STATE == chat.CHAT_FLOW_END);
        assertEquals(1, lastMessage().getAsJsonArray("fileUrls").size());
    }

    /** The card after the answer is for the member the question names; a picked time is saved to that archive. */
    @Test
    public void healthCardSavesToTheNamedMembersArchive() throws Exception {
        open("13900000801");
        // Adds a household member whose relationship is 爸爸 before asking, so the question can name
        // them.
        post("business/householdMember", "{\"relationship\":\"爸爸\",\"relationshipCode\":\"father\",\"nickName\":\"老张\","
                + "\"birthday\":\"1960-5-1\",\"gender\":\"男\",\"height\":\"172\",\"weight\":\"70\"}");
        ask("爸爸今天早上量的血压150/95");
        until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) != null);
        View card = row(v -> v.getTag() instanceof ChatAlertResponseBean);
        TextView save = card.findViewById(R.id.addto_myself);
        // The save button names the member found in the question.
        assertEquals("记录到爸爸健康档案", save.getText().toString());
        // The reading 150/95 is split into the two fields.
        assertEquals("150", ((EditText) card.findViewById(R.id.card_num_et)).getText().toString());
        assertEquals("95", ((EditText) card.findViewById(R.id.card_num_et2)).getText().toString());

        card.findViewById(R.id.current_time_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_picker)).setValue(7);
        ((NumberPicker) picker.findViewById(R.id.minute_picker)).setValue(30);
        // Confirms 07:30 in the time picker.
        picker.findViewById(R.id.btn_ok).performClick();
        // Only the zero-padded time is checked, not the date in front of it.
        assertTrue(((TextView) card.findViewById(R.id.current_time_tv)).getText().toString().endsWith(" 07:30"));
        save.performClick();

        // Saving replaces the card with a row whose item name is "血压已记录".
        until(() -> row(v -> v.findViewById(R.id.tv_itemName) != null
                && "血压已记录".equals(((TextView) v.findViewById(R.id.tv_itemName)).getText().toString())) != null);
        assertTrue(row(v -> v.getTag() instanceof ChatAlertResponseBean) == null);
        JsonObject record = null;
        // The record is found by the title that names the member.
        for (JsonElement row : get("business/healthAction/list?pageSize=10&pageNum=1").getAsJsonArray("rows")) {
            if ("为【爸爸】记录了血压".equals(row.getAsJsonObject().get("title").getAsString())) record = row.getAsJsonObject();
        }
        // The server keeps the picked time with seconds: 07:30 becomes 07:30:00.
        assertTrue(record.get("surveyTime").getAsString(), record.get("surveyTime").getAsString().endsWith(" 07:30:00"));
        // Values come in card order: upper reading first, lower second.
        assertEquals("150", record.getAsJsonArray("healthContent").get(0).getAsJsonObject().get("recordValue").getAsString());
        assertEquals("95", record.getAsJsonArray("healthContent").get(1).getAsJsonObject().get("recordValue").getAsString());
    }

    /** A lone "." left in a card's field is raised to the card's minimum when the field loses focus. */
    @Test
    public void cardFieldWithALoneDecimalPointLosesFocus() throws Exception {
        open("13900008601");
        ask("今天早上量的血压150/95");
        until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) != null);
        EditText systolic = row(v -> v.getTag() instanceof ChatAlertResponseBean).findViewById(R.id.card_num_et);
        // Focus must really be taken, or clearFocus below would not be a focus loss.
        assertTrue(systolic.requestFocus());
        systolic.setText(".");
        systolic.clearFocus();
        // Called once with a true condition to give posted work a turn before the read, as await
        // does between checks.
        until(() -> true);
        assertEquals("60", systolic.getText().toString());
    }

    /** A blood pressure card whose upper field holds only "." saves nothing. */
    @Test
    public void pressureCardDoesNotSaveALoneDecimalPoint() throws Exception {
        open("13900008602");
        ask("今天早上量的血压150/95");
        until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) != null);
        View card = row(v -> v.getTag() instanceof ChatAlertResponseBean);
        ((EditText) card.findViewById(R.id.card_num_et)).setText(".");
        // True means the save button has a click listener, so the click reached the card.
        assertTrue(card.findViewById(R.id.addto_myself).performClick());
        // Nothing appears when nothing is saved, so the test waits a fixed 2 s of wall-clock time
        // before checking.
        long end = System.currentTimeMillis() + 2000;
        until(() -> System.currentTimeMillis() > end);
        for (JsonElement row : get("business/healthAction/list?pageSize=10&pageNum=1").getAsJsonArray("rows")) {
            // No health record title may mention 血压.
            assertFalse(row.toString(), row.getAsJsonObject().get("title").getAsString().contains("血压"));
        }
    }

    /** The stacked card of several readings shows its time as "MM-dd HH:mm", like every other card. */
    @Test
    public void stackedCardShowsTheShortTime() throws Exception {
        open("13900008603");
        // Two readings in one question make the stacked card.
        ask("今天早上量的血压150/95，体重70公斤");
        until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) != null);
        TextView time = row(v -> v.getTag() instanceof ChatAlertResponseBean).findViewById(R.id.current_time_tv);
        // Two-digit month, day, hour and minute, e.g. "05-03 07:30".
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    /**
     * In a chat reopened from an earlier session, the answer's markdown video link opens the player and the
     * question's picture its preview; before sign-in, the consent sheet's agreement links open the web page.
     */
    @Test
    public void linksOpenVideoPictureAndAgreementPages() throws Exception {
        // This test builds the screen itself later, so it logs in directly and keeps the token for
        // post.
        token = login("13900001001");
        String video = server.baseUrl() + "oss/file/demo/exercise.mp4";
        String picture = server.baseUrl() + "oss/file/demo/meal.png";
        // Makes an empty chat record; its id comes back as data.
        String recordId = post("business/chatAppRecord/saveOrUpdate", "{\"id\":\"\",\"title\":\"\",\"platformType\":\"android\"}")
                .get("data").getAsString();
        // Saves one finished turn into it: a markdown video link in the answer and a picture in
        // fileUrls.
        post("business/chatMessageAppDetail/save", "{\"chatRecordId\":\"" + recordId + "\",\"platformType\":\"android\","
                + "\"question\":\"这顿饭合适吗\",\"answer\":\"饭后可以做一套[控糖操视频](" + video + ")。\",\"answerStop\":\"否\","
                + "\"fileUrls\":[{\"url\":\"" + picture + "\",\"name\":\"meal.png\",\"size\":\"70\",\"type\":\"2\"}]}");
        ChatSaveBean session = new ChatSaveBean();
        session.setInitChatId(recordId);
        // The app's chat id is the JSON of a ChatSaveBean, here pointing at the new record, which
        // start then opens.
        YuyueApplication.getInstance().setChatId(new Gson().toJson(session));
        start();

        until(() -> answerView("控糖操视频") != null);
        TextView answer = answerView("控糖操视频");
        Spanned text = (Spanned) answer.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The answer has exactly one link span.
        assertEquals(1, links.length);
        links[0].onClick(answer);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("VIDEO_URL"));
        // The player stays open when given this VIDEO_URL.
        assertFalse(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());

        click(row(v -> v.findViewById(R.id.cri_send_image) != null).findViewById(R.id.cri_send_image));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(picture, preview.getStringExtra("imageUrl"));
        // Only needs to build without throwing.
        Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup();

        // With no token the rebuilt screen shows the consent sheet as its latest dialog.
        YuyueApplication.getInstance().setToken("");
        main = Robolectric.buildActivity(ChatMainActivity.class, new Intent(app, ChatMainActivity.class)).setup().get();
        TextView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.agreementTextViews);
        Spanned terms = (Spanned) agreement.getText();
        // Each agreement link opens WebViewActivity, whose WebView loads the intent's url extra.
        for (ClickableSpan link : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
            link.onClick(agreement);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        assertEquals(2, terms.getSpans(0, terms.length(), ClickableSpan.class).length);
    }

    /** In an answer with two links each opens its own destination: the video the player, the page the browser. */
    @Test
    public void eachLinkOfAnAnswerOpensItsOwnDestination() {
        open("13900001002");
        // A bare TextView rendered with the fragment's own MarkDownManager, read by reflection.
        TextView answer = new TextView(main);
        ((MarkDownManager) field(chat, "markDownManager")).initMarkDown(false, main).setMarkdown(answer,
                "[控糖操视频](" + server.baseUrl() + "oss/file/demo/exercise.mp4)，[图解](" + server.baseUrl() + "oss/file/demo/steps.html)");
        ClickableSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(answer);
            Intent opened = shadowOf(main).getNextStartedActivity();
            // The spans are URLSpans, so each one's target can be compared with what it opened.
            String url = ((URLSpan) link).getURL();
            // A .mp4 link goes to the player as VIDEO_URL; any other link goes to an intent whose
            // data is the address.
            assertEquals(url, url.endsWith(".mp4") ? opened.getStringExtra("VIDEO_URL") : opened.getDataString());
        }
    }

    // ---------------------------------------------------------------- rules: the content check

    /** A refused document is marked on its preview and is not sent. */
    @Test
    public void refusedDocumentIsMarkedAndNotSent() throws Exception {
        open("13900000603");
        // The file name holds a refused word; the page text is plain.
        pickDocument("赌博记录.pdf", "nothing");
        assertEquals(app.getString(R.string.file_content_not_allow), toast());
        View preview = ((LinearLayout) main.findViewById(R.id.ll_image_all)).getChildAt(0);
        // The preview label changes and the refused mark shows.
        assertEquals("文件违规", ((TextView) preview.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_content_not_allow).getVisibility());
        // No file address is left waiting to be sent.
        assertEquals("", main.chatImageUrl);

        ((EditText) main.findViewById(R.id.input_text)).setText("帮我解读这份报告");
        click(R.id.img_head);
        // Sending then shows only the choose-an-allowed-file toast.
        until(() -> app.getString(R.string.choose_allow_file).equals(toast()));
        // Nothing reached the server.
        assertTrue(lastMessageOrNull() == null);
    }

    /**
     * The check's answers: clean text passes and a banned word is refused; a picture the server can't accept is marked
     * refused. With the check unreachable, text still goes (checkFail) and files are marked refused, a document included.
     */
    @Test
    public void contentCheckBranches() {
        open("13900000604");
        assertEquals("legal", checkText("空腹血糖6.1正常吗"));
        assertEquals("illegal", checkText("哪里可以赌博"));
        UpImageBean missing = new UpImageBean("", null, 0, 0);
        // The address names no stored file, so the check refuses the picture.
        chat.contentLegalityCheck("picture", server.baseUrl() + "oss/file/none/x.png", missing, null);
        until(() -> missing.getImageUploadState() == ImageUploadState.CHECKFAIL);
        assertEquals(app.getString(R.string.image_content_not_allow), toast());

        // Port 1 on the loopback address, where nothing listens, so check requests fail to
        // connect.
        System.setProperty("aichat.baseUrl", "http://127.0.0.1:1/prod-api/");
        try {
            assertEquals("fail", checkText("空腹血糖6.1正常吗"));
            UpImageBean picture = new UpImageBean("", null, 0, 0);
            chat.contentLegalityCheck("picture", server.baseUrl() + "oss/file/a/b.png", picture, null);
            until(() -> picture.getImageUploadState() == ImageUploadState.CHECKFAIL);
            // A document waiting as chatImageUrl is dropped when its check fails.
            main.chatImageUrl = server.baseUrl() + "oss/file/a/b.pdf";
            chat.contentLegalityCheck("document", main.chatImageUrl, null, null);
            until(() -> main.chatImageUrl.isEmpty());
        } finally {
            // Restored in finally, so later tests reach the server even after a failed assertion.
            System.setProperty("aichat.baseUrl", server.baseUrl());
        }
    }

    /** A photo taken from the guide's report entry is the one checked, and a picture already waiting keeps its address. */
    @Test
    public void guidePhotoLeavesTheWaitingPicture() throws Exception {
        open("13900000605");
        click(R.id.img_add);
        pickImages("waiting.png");
        // The address of the picture already waiting.
        String waiting = main.imageBeanList.get(0).getUri();
        click(R.id.ll_report_chose);
        // Lets the report popup appear before its camera entry is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_camera1));
        takePhoto();
        // The guide photo is added second and uploaded.
        until(() -> main.imageBeanList.size() == 2 && main.imageBeanList.get(1).getUri().startsWith("http"));
        assertEquals(waiting, main.imageBeanList.get(0).getUri());
        // The row tagged with Integer 666; its second thumbnail stops loading once the photo is
        // checked.
        View row = row(v -> Integer.valueOf(666).equals(v.getTag()));
        LinearLayout thumbs = row.findViewById(R.id.ll_image_right_layout);
        until(() -> thumbs.getChildAt(1).findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- rules: the report card

    /** A report card keeps the pictures it was made for, one or several, and saves them as images. */
    @Test
    public void reportCardSavesItsPictures() throws Exception {
        open("13900000802");
        click(R.id.img_add);
        // Two rounds: a one-page report, then a two-page one.
        for (String[] pictures : new String[][]{{"单页.png"}, {"第一页.png", "第二页.png"}}) {
            pickImages(pictures);
            ask("这是我的体检报告");
            until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) != null);
            View card = row(v -> v.getTag() instanceof ChatAlertResponseBean);
            // The card shows one thumbnail per picture sent.
            assertEquals(pictures.length, ((LinearLayout) card.findViewById(R.id.ll_card_image)).getChildCount());
            card.findViewById(R.id.addto_myself).performClick();
            until(() -> row(v -> v.getTag() instanceof ChatAlertResponseBean) == null);

            // The newest record comes first in the list.
            JsonArray files = get("business/healthAction/list?pageSize=10&pageNum=1").getAsJsonArray("rows").get(0)
                    .getAsJsonObject().getAsJsonArray("fileUrls");
            assertEquals(pictures.length, files.size());
            for (int i = 0; i < pictures.length; i++) {
                assertEquals("image", files.get(i).getAsJsonObject().get("type").getAsString());
                // Saved as images in picking order, with their picked names.
                assertEquals(pictures[i], files.get(i).getAsJsonObject().get("name").getAsString());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The camera app, started by the app, saves its photo where the app asked. */
    private void takePhoto() throws IOException {
        // Takes the capture request the app started and answers it as a camera app would.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to public Pictures under the output URI's last path segment, the folder
        // setUp placed in external storage.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()), PNG);
        // RESULT_OK with no data: given EXTRA_OUTPUT, the camera returns the photo through the
        // file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Picks the pictures through the gallery button and waits for their uploads and checks. */
    private void pickImages(String... names) throws IOException {
        click(R.id.ll_choose_picture);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // One ClipData item per name, the multi-select form of a gallery result.
        ClipData clip = ClipData.newRawUri("", pick(names[0]));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(pick(names[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        // Done when uploads stop and every picked image has a server address.
        until(() -> !main.UPLOADING && main.imageBeanList.stream().allMatch(b -> b.getUri().startsWith("http")));
    }

    /** Picks a PDF whose page holds the text, through the file button, and waits for its check. */
    private void pickDocument(String name, String text) throws IOException {
        click(R.id.img_add);
        click(R.id.ll_choose_file);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A one-page PDF whose content stream draws the text with Tj.
        String pdf = "%PDF-1.4\n1 0 obj\n<< /Length 60 >>\nstream\nBT /F1 12 Tf 72 720 Td (" + text + ") Tj ET\nendstream\nendobj\n%%EOF\n";
        // The chooser answers with the document's content URI as data.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(pick(name, pdf.getBytes(StandardCharsets.UTF_8))));
        until(() -> !main.UPLOADING);
    }

    /** Press to talk for 1.5 s to a 440 Hz tone; the speech stand-in recognises it. */
    private void talk() throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the wave continues from one buffer to the next.
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A 440 Hz tone at the pace a microphone delivers it (16 samples a millisecond).
                for (int i = 0; i < size; i++, n++) {
                    // Amplitude 8000; at n = 10 the angle is 2π·440·10/16000 ≈ 1.73 rad, giving
                    // about 7900.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                }
                try {
                    // Sleeps size/16 ms, so a 1600-sample buffer takes 100 ms, as live audio
                    // would.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // An interrupted read reports -1 instead of samples.
                    return -1;
                }
                return size;
            }
        });
        // Switches the input bar to press-to-talk.
        click(R.id.img_input_select);
        View talk = main.findViewById(R.id.pressed_voice_text);
        assertEquals(View.VISIBLE, talk.getVisibility());
        touch(talk, MotionEvent.ACTION_DOWN);
        // Real time, because the source above sleeps in real time.
        Thread.sleep(1500);
        touch(talk, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        // A touch at the view's centre; down time and event time are the same moment.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch.
        event.recycle();
    }

    private static byte[] download(String url) throws IOException {
        // Reads the whole body; no authorisation header is sent.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has shown; otherwise the text of its custom tv_message view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private void open(String phone) {
        token = login(phone);
        start();
    }

    private void start() {
        main = Robolectric.buildActivity(ChatMainActivity.class, new Intent(app, ChatMainActivity.class)).setup().get();
        chat = main.chatFragment;
        // Ready when the fragment's initChatId, read by reflection, is no longer empty.
        until(() -> !"".equals(field(chat, "initChatId")));
    }

    private void click(int id) {
        // The send button's id is also the avatar's in every sent row.
        click(id == R.id.img_head ? chat.img_head : main.findViewById(id));
    }

    private static void click(View view) {
        // Runs 600 ms of posted work on the main looper first; performClick returning true means a
        // listener handled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
    }

    /** Types the question, sends it and waits for the answer and both saves of the turn. */
    private void ask(String question) {
        ((EditText) main.findViewById(R.id.input_text)).setText(question);
        click(R.id.img_head);
        // Ends when the flow is over, attachments are cleared, no row is tagged -1 and the saved
        // message has an answer.
        await(() -> chat.CHAT_FLOW_STATE == chat.CHAT_FLOW_END && main.imageBeanList.isEmpty()
                && "".equals(main.chatImageUrl) && row(v -> v.getTag() != null && v.getTag().equals(-1)) == null
                && lastMessageOrNull() != null && !lastMessageOrNull().get("answer").getAsString().isEmpty());
    }

    /** Like until, with room for the markdown renders of a whole answer (each chunk renders it all again). */
    private static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // Calls until with a true condition between checks, then sleeps 20 ms so background
            // work advances.
            until(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private Uri pick(String name) throws IOException {
        return pick(name, PNG);
    }

    private Uri pick(String name, byte[] bytes) throws IOException {
        // Written under the cache's picked folder and shared through FileProvider.
        File file = new File(app.getCacheDir(), "picked/" + name);
        write(file, bytes);
        // The authority must match the app's provider: the package name plus ".fileProvider".
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", file);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Parent folders are made first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private java.util.List<View> voiceRows() {
        LinearLayout list = main.findViewById(R.id.ll_listview);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Voice rows in list order, top first.
            if (Integer.valueOf(MsgBean.TYPE_SENT_VOICE).equals(list.getChildAt(i).getTag())) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static MediaPlayer player() {
        // The singleton's private mediaPlayer field, read by reflection.
        return (MediaPlayer) field(CommonUtils.getInstance(), "mediaPlayer");
    }

    private View row(java.util.function.Predicate<View> test) {
        LinearLayout list = main.findViewById(R.id.ll_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // First matching row from the top, or null.
            if (test.test(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private JsonObject lastMessage() {
        JsonObject m = lastMessageOrNull();
        assertTrue("no saved message", m != null);
        return m;
    }

    private JsonObject lastMessageOrNull() {
        // The first record in the list is taken as the current chat; null when there are none.
        JsonArray records = get("business/chatAppRecord/list?platformType=android").getAsJsonObject("data").getAsJsonArray("rows");
        if (records.size() == 0) {
            return null;
        }
        String id = records.get(0).getAsJsonObject().get("id").getAsString();
        JsonArray rows = get("business/chatMessageAppDetail/list?chatRecordId=" + id).getAsJsonObject("data").getAsJsonArray("rows");
        // The last detail of that record, or null when it has none yet.
        return rows.size() == 0 ? null : rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** The check's verdict on a text, as its listener hears it. */
    private String checkText(String text) {
        // A one-element array, so the anonymous listener can store its verdict.
        String[] verdict = new String[1];
        chat.contentLegalityCheck("content", text, null, new ChatContentCheckResultListener() {
            @Override
            public void checkLegal() {
                verdict[0] = "legal";
            }

            @Override
            public void checkIllegality() {
                verdict[0] = "illegal";
            }

            @Override
            public void checkFail() {
                verdict[0] = "fail";
            }
        });
        // Waits for whichever of the three callbacks comes first.
        until(() -> verdict[0] != null);
        return verdict[0];
    }

    /** The answer bubble whose text holds the words. */
    private TextView answerView(String words) {
        View answer = row(v -> v.findViewById(R.id.richTextView) != null
                && ((TextView) v.findViewById(R.id.richTextView)).getText().toString().contains(words));
        // Null when no answer row holds the words yet, which the until calls rely on.
        return answer == null ? null : answer.findViewById(R.id.richTextView);
    }

    private JsonObject post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        // Body sent as UTF-8 JSON with the bearer token.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The body's own code must be 200; the whole JSON is the failure message.
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            return answer;
        }
    }

    private JsonObject get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("authorization", "Bearer " + token);
            try (InputStream in = c.getInputStream()) {
                // No code check here; callers read data or rows themselves.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // I/O failures become AssertionError.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks at the object's own class only, not its superclasses.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
