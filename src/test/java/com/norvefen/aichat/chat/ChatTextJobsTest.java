/*
 * Drives the chat screen end to end under Robolectric, and each test goes through the same steps.
 * It logs in, starts ChatMainActivity and acts through real clicks, typed text and touch events.
 * It then checks both the views on screen and what the server stored, reading it back over HTTP.
 * The static helpers at the end hold the shared mechanics: open waits for the chat fragment's
 * record id, ask sends a question and waits for one more finished answer bubble, and click runs a
 * second of main-looper time before each tap. The server readers records, messages and saved send
 * the application's token, so login must come first.
 */
package com.norvefen.aichat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.adapter.ChatHistoryRecyclerViewAdapter;
import com.norvefen.aichat.base.YuyueApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Chat jobs 1-5 and 9 and the privacy consent, used through the chat screen against the stand-in server. */
public class ChatTextJobsTest extends AppTest {

    @Test
    public void askByTextStreamsMarkdownAnswerAndSavesTurn() {
        login("13800000101");
        ChatMainActivity main = open();
        ask(main, "我的血压是150/95，正常吗？");

        assertTrue(texts(main).contains("我的血压是150/95，正常吗？"));
        String shown = lastAnswer(main).getText().toString();
        // The shown text holds the conclusion but no ** or # marks, so the markdown was rendered
        // rather than printed raw; the text itself is passed as the failure message.
        assertTrue(shown, shown.contains("结论：偏高") && !shown.contains("**") && !shown.contains("#"));
        // first save: the question; second save: the whole answer, not stopped
        JsonObject saved = messages(latestRecordId()).get(0).getAsJsonObject();
        assertEquals("我的血压是150/95，正常吗？", saved.get("question").getAsString());
        // Unlike the shown text, the stored answer keeps its raw markdown marks.
        assertTrue(saved.get("answer").getAsString().contains("**结论**：**偏高**"));
        // The stop flag is stored as text: "否" for a full answer, "是" for a stopped one.
        assertEquals("否", saved.get("answerStop").getAsString());
    }

    @Test
    public void stopWhileStreamingKeepsPartialAnswerAndSavesStop() {
        login("13800000102");
        ChatMainActivity main = open();
        // Slowing the stream leaves time to tap stop while the answer is still arriving.
        server.setStreamDelayMillis(100);
        ((EditText) main.findViewById(R.id.input_text)).setText("我的血压是150/95，正常吗？");
        // img_head is the send control; a second tap on it while the answer streams stops the
        // answer.
        click(main.chatFragment.img_head);
        // stopped once some of the answer is shown and the question's save is answered (later saves of the turn need its id)
        until(() -> main.chatFragment.CHAT_FLOW_STATE == 0 && streaming(main).length() > 0
                && !"".equals(field(main.chatFragment, "singleChatMessageSaveSuccessId")));
        click(main.chatFragment.img_head);
        // A stopped bubble counts as finished because answers() selects rows by their visible
        // lin_emo row, which the stopped bubble also shows.
        until(() -> finishedAnswers(main) == 1);
        View bubble = answers(main).get(0);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.ll_chat_stop_tips).getVisibility());
        // The disclaimer sentence is missing, so the shown answer ends short of the full reply.
        assertFalse(lastAnswer(main).getText().toString().contains("不能替代医生的诊断和治疗"));
        // The stop flag reaches the server asynchronously, so this polls until the first turn
        // reads "是".
        until(() -> "是".equals(messages(latestRecordId()).get(0).getAsJsonObject().get("answerStop").getAsString()));
        assertFalse(messages(latestRecordId()).get(0).getAsJsonObject().get("answer").getAsString().contains("不能替代医生"));
        // After a stop, the fragment's flow state must be back at CHAT_FLOW_END, not left
        // mid-stream.
        assertEquals(main.chatFragment.CHAT_FLOW_END, main.chatFragment.CHAT_FLOW_STATE);
    }

    @Test
    public void likeUnlikeAndCopyAnAnswer() {
        login("13800000103");
        ChatMainActivity main = open();
        // Two turns are asked so the rating of the first can be checked while the second stays
        // unrated.
        ask(main, "心率多少算正常？");
        ask(main, "一天喝多少水合适？");
        View first = answers(main).get(0);

        click(first.findViewById(R.id.iv_like));
        until(() -> "点赞".equals(evaluate(messages(latestRecordId()), 0)));
        // The second turn's evaluate stays the empty string, so a rating lands on its own turn
        // only.
        assertEquals("", evaluate(messages(latestRecordId()), 1));
        click(first.findViewById(R.id.iv_unlike));
        // The unlike icon's tag turning TRUE marks that the tap was handled; the stored value then
        // reads "点踩", so a new rating replaces the earlier like rather than adding to it.
        until(() -> Boolean.TRUE.equals(first.findViewById(R.id.iv_unlike).getTag()));
        assertEquals("点踩", evaluate(messages(latestRecordId()), 0));

        click(first.findViewById(R.id.iv_copy));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the bubble's rendered text, as richTextView shows it.
        assertEquals(((TextView) first.findViewById(R.id.richTextView)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void newChatStartsAnEmptyScreenAndANewRecord() {
        login("13800000104");
        ChatMainActivity main = open();
        ask(main, "心率多少算正常？");
        String oldRecord = latestRecordId();

        // iv_new_chat starts a fresh chat.
        click(main.iv_new_chat);
        // A new chat is confirmed once initChatId holds an id that is neither empty nor the old
        // record's.
        until(() -> !List.of("", oldRecord).contains(field(main.chatFragment, "initChatId")));
        assertFalse(texts(main).contains("心率多少算正常？"));
        // The guide block with its change control is present again on the emptied screen.
        assertTrue(main.findViewById(R.id.tv_replace) != null);
        ask(main, "一天喝多少水合适？");
        // Exactly two records now exist for this user, the old one and the new one.
        assertEquals(2, records().size());
        assertEquals("一天喝多少水合适？", messages(latestRecordId()).get(0).getAsJsonObject().get("question").getAsString());
        // The old record keeps its single turn, so the new question went only to the new record.
        assertEquals(1, messages(oldRecord).size());
    }

    /** A turn's answer reaches its own message also when it ends before the question's save is answered. */
    @Test
    public void answerEndingBeforeItsQuestionsSaveIsSavedToItsTurn() throws InterruptedException {
        login("13800000106");
        ChatMainActivity main = open();
        ask(main, "心率多少算正常？");
        String record = latestRecordId();
        EditText input = main.findViewById(R.id.input_text);
        input.setText("一天喝多少水合适？");
        click(main.chatFragment.img_head);
        // main-thread tasks one by one until the question is sent, then none: its save's answer is not taken in
        while (input.length() > 0) {
            // Runs exactly one queued main-thread task per pass; the input field empties once the
            // question has been sent.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The deadline is 15000 ms of wall time, checked every 50 ms, so there are about 300
        // checks at most.
        long end = System.currentTimeMillis() + 15000;
        // The wait uses plain sleeps and never runs the main looper, so the queued handling of the
        // question's save reply stays pending while the answer must still reach the server.
        while (messages(record).size() < 2 || saved(record, 1, "answer").isEmpty()) {
            assertTrue("second answer not saved", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Only now does until let the queue run, so both bubbles can finish.
        until(() -> finishedAnswers(main) == 2);
        assertEquals("心率多少算正常？", saved(record, 0, "question"));
        assertEquals("一天喝多少水合适？", saved(record, 1, "question"));
        // The first answer is non-empty and differs from the second, so the second answer did not
        // land on the first turn.
        assertFalse(saved(record, 0, "answer").isEmpty() || saved(record, 0, "answer").equals(saved(record, 1, "answer")));
    }

    /** A question naming a health fact gets its label: the label row shows and the health record's tag cloud has it. */
    @Test
    public void questionsLabelIsSavedAndShown() {
        login("13800000107");
        ChatMainActivity main = open();
        ask(main, "我对青霉素过敏，能吃头孢吗？");
        // "标签已记录" appears in the chat list once the label has been stored.
        until(() -> texts(main).contains("标签已记录"));
        // Unlike the chat lists, this endpoint puts "rows" at the top level of the reply, not
        // under "data".
        JsonArray labels = api("business/labelRecord/list").getAsJsonArray("rows");
        assertEquals("青霉素过敏", labels.get(0).getAsJsonObject().get("labels").getAsString());
    }

    @Test
    public void guideQuestionsChangeAndOneIsAskedByATap() {
        login("13800000105");
        ChatMainActivity main = open();
        RecyclerView questions = main.findViewById(R.id.lv_random_question);
        // The guide shows three questions; this snapshot is compared after the change tap.
        until(() -> shownQuestions(questions).size() == 3);
        List<String> before = shownQuestions(questions);
        click(main.findViewById(R.id.tv_replace));
        until(() -> !before.equals(shownQuestions(questions)));
        List<String> after = shownQuestions(questions);

        // Tapping the second guide row asks its question directly, with no typing.
        click(questions.getChildAt(1));
        until(() -> finishedAnswers(main) == 1);
        assertTrue(texts(main).contains(after.get(1)));
        assertEquals(after.get(1), messages(latestRecordId()).get(0).getAsJsonObject().get("question").getAsString());
    }

    @Test
    public void historyInTheDrawerListsPagesOpensDeletesAndClears() {
        login("13800000109");
        String newest = null;
        // Sixteen chats are seeded, one more than the 15 rows of the first history page, so the
        // sixteenth only arrives by paging; newest ends as the "第16次" record.
        for (int i = 1; i <= 16; i++) {
            newest = seedChat("第" + i + "次问：心率多少算正常？", "**心率**第" + i + "次答");
        }
        // The newest record gets a second turn, so opening it replays two turns.
        seedMessage(newest, "再问：运动后呢？", "运动后**偏快**");
        // An effectively final copy, so the lambdas below can use it.
        String replayed = newest;
        ChatMainActivity main = open();
        RecyclerView list = main.findViewById(R.id.lv_history);
        // nav_user opens the history drawer.
        click(main.findViewById(R.id.nav_user));
        // The first page has 15 rows, newest first.
        until(() -> settled(main) && list.getAdapter().getItemCount() == 15);
        assertEquals("第16次问：心率多少算正常？", title(list, 0));

        // page on: drag the list at its end
        list.scrollToPosition(14);
        settled(main);
        drag(list);
        // getItemSize reaching 16 shows the second page arrived; the oldest chat sits at index 15.
        until(() -> settled(main) && ((ChatHistoryRecyclerViewAdapter) list.getAdapter()).getItemSize() == 16);
        assertEquals("第1次问：心率多少算正常？", ((ChatHistoryRecyclerViewAdapter) list.getAdapter()).getList().get(15).getTitle());

        // open one: the drawer closes and the chat is replayed
        list.scrollToPosition(0);
        settled(main);
        click(list.getChildAt(0).findViewById(R.id.ll_child_item));
        // "**心率**第16次答" is replayed as "心率第16次答", with its markdown rendered.
        until(() -> settled(main) && texts(main).contains("心率第16次答"));
        assertTrue(texts(main).contains("第16次问：心率多少算正常？"));
        assertFalse(main.mDrawerLayout.isOpen());
        click(answers(main).get(0).findViewById(R.id.iv_like));   // a replayed answer is rated by its own id
        until(() -> "点赞".equals(evaluate(messages(replayed), 0)));
        assertEquals("", evaluate(messages(replayed), 1));

        // delete the chosen one
        click(main.findViewById(R.id.nav_user));
        until(() -> settled(main) && list.getAdapter().getItemCount() == 15);
        // Manage mode shows the choice buttons; child 1 is the "第15次" chat.
        click(main.findViewById(R.id.manager_history_tv));
        settled(main);
        click(list.getChildAt(1).findViewById(R.id.choice_button_ll));
        click(main.findViewById(R.id.delete_tv));
        // Deleting asks for confirmation in a dialog; sure_tv confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        // the list held 15 before too, so wait until the deleted one has left it
        until(() -> records().size() == 15 && settled(main) && list.getAdapter().getItemCount() == 15
                && !"第15次问：心率多少算正常？".equals(title(list, 1)));
        // The 16 seeded chats minus the one deleted leave 15, which all fit one page; rows 0 and 1
        // now hold the 16th and 14th chats, adjacent.
        assertEquals("第16次问：心率多少算正常？", title(list, 0));
        assertEquals("第14次问：心率多少算正常？", title(list, 1));

        // clear all
        click(main.findViewById(R.id.onekey_delete_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        until(() -> records().size() == 0 && settled(main)
                && main.findViewById(R.id.no_talk_ll).getVisibility() == View.VISIBLE);
    }

    /** A replayed turn whose picture has a type the list does not know (a gif) still shows its question and answer. */
    @Test
    public void replayedTurnWithAGifPictureIsShown() {
        login("13800000110");
        String record = seedChat("心率多少算正常？", "**心率**正常");
        // The picture turn is posted as raw JSON because seedMessage has no fileUrls field; its
        // file type is "gif".
        post("business/chatMessageAppDetail/save", "{\"chatRecordId\":\"" + record + "\",\"question\":\"这张图正常吗？\","
                + "\"answer\":\"图中**正常**\",\"answerStop\":\"否\",\"conversationId\":\"c" + record + "\",\"fileUrls\":"
                + "[{\"url\":\"" + server.baseUrl() + "a.gif\",\"name\":\"a.gif\",\"size\":\"10\",\"type\":\"gif\"}]}");
        ChatMainActivity main = open();
        RecyclerView list = main.findViewById(R.id.lv_history);
        click(main.findViewById(R.id.nav_user));
        until(() -> settled(main) && list.getAdapter().getItemCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.ll_child_item));
        // The test waits for the first turn's rendered answer, then checks that the gif turn's
        // question and answer show as well.
        until(() -> settled(main) && texts(main).contains("心率正常"));
        assertTrue(texts(main).contains("这张图正常吗？"));
        assertTrue(texts(main).contains("图中正常"));
    }

    /** After manage mode was left with every row chosen, select-all chooses every row again. */
    @Test
    public void selectAllChoosesAgainAfterManageModeWasLeft() {
        login("13800000111");
        seedChat("心率多少算正常？", "**心率**正常");
        ChatMainActivity main = open();
        RecyclerView list = main.findViewById(R.id.lv_history);
        // The menu fragment is read through its private field so its select-all control can be
        // reached by field name.
        Object menu = field(main, "leftMenuFragment");
        click(main.findViewById(R.id.nav_user));
        until(() -> settled(main) && list.getAdapter().getItemCount() == 1);
        click(main.findViewById(R.id.manager_history_tv));
        // The sequence is select all, leave manage mode, enter it again and select all once more.
        click((View) field(menu, "choice_button_ll"));
        click(main.findViewById(R.id.cancel_ll));
        click(main.findViewById(R.id.manager_history_tv));
        click((View) field(menu, "choice_button_ll"));
        assertTrue(((ChatHistoryRecyclerViewAdapter) list.getAdapter()).getChoceList().get(0));
        // The delete control turns selected once a row is chosen.
        assertTrue(main.findViewById(R.id.delete_tv).isSelected());
    }

    /** Leaving the chat screen while an answer streams ends the stream without a crash. */
    @Test
    public void leavingTheChatWhileAnAnswerStreams() throws InterruptedException {
        login("13800000112");
        // The controller is kept, unlike in start(), so this test can drive the screen through
        // pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<ChatMainActivity> screen = Robolectric.buildActivity(
                ChatMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)).setup();
        ChatMainActivity main = screen.get();
        until(() -> !"".equals(field(main.chatFragment, "initChatId")));
        server.setStreamDelayMillis(100);
        ((EditText) main.findViewById(R.id.input_text)).setText("我的血压是150/95，正常吗？");
        click(main.chatFragment.img_head);
        until(() -> streaming(main).length() > 0);
        // The screen is torn down while the answer is still streaming.
        screen.pause().stop().destroy();
        // 20 passes of 100 ms give about two seconds for late stream callbacks to run on the main
        // looper against the destroyed screen; the test passes if none of them throws.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void privacyConsentOnFirstStartIsStoredWhenAccepted() {
        // On the first start the privacy sheet is showing; accepting it hides the sheet and stores
        // the consent.
        start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.protect_yes_bt));
        assertFalse(sheet.isShowing());
        assertTrue(YuyueApplication.getInstance().isPrivacyPolicyStatus());

        // Clearing the recorded dialogs means a null on the second start proves no sheet was shown
        // that time.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyConsentDeclinedExitsTheApp() {
        start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A one-element array lets the anonymous manager record the exit status; -1 means exit was
        // never requested.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit is refused and the test JVM keeps running; the empty
        // checkPermission allows everything else, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            click(sheet.findViewById(R.id.protect_no_bt));
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // The old manager is restored even if the click fails some other way, so later tests
            // run without the interception.
            System.setSecurityManager(before);
        }
        // Declining requests exit status 0 and stores no consent.
        assertEquals(0, exit[0]);
        assertFalse(sheet.isShowing());
        assertFalse(YuyueApplication.getInstance().isPrivacyPolicyStatus());
    }

    // ---------------------------------------------------------------- helpers (shared with ChatTextRulesTest)

    /** Starts the chat screen as the launcher does and waits until its chat record exists. */
    /**
     * Lets half a second of frames pass: layout, and the drawer's slide, which moves when the
     * window draws. Always true, for use inside until.
     */
    static boolean settled(ChatMainActivity main) {
        // The canvas is the window's size, so each draw covers the whole decor view.
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 10 passes of 50 ms make 500 ms of looper time, with a full draw after each pass.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        return true;
    }

    static String title(RecyclerView list, int i) {
        // getChildAt counts laid-out children, not adapter positions, so i means the i-th row
        // currently on screen.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_child_item)).getText().toString();
    }

    /** A finger dragging the list upwards. */
    static void drag(View view) {
        // The finger goes down at the centre, moves up by 60 and then 120 px within 200 ms, and
        // lifts at 1000 ms; moving up scrolls toward the list's end.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 120, 0));
    }

    /** A finished chat on the server, as an earlier session of the app leaves it. */
    static String seedChat(String question, String answer) {
        // The record is created empty; "data" of the reply holds its new id.
        String record = post("business/chatAppRecord/saveOrUpdate", "{\"id\":\"\",\"title\":\"\",\"platformType\":\"android\"}")
                .get("data").getAsString();
        seedMessage(record, question, answer);
        return record;
    }

    static void seedMessage(String record, String question, String answer) {
        JsonObject msg = new JsonObject();
        msg.addProperty("chatRecordId", record);
        msg.addProperty("question", question);
        msg.addProperty("answer", answer);
        msg.addProperty("answerStop", "否");
        // conversationId is formed as "c" followed by the record id; the save's reply is ignored.
        msg.addProperty("conversationId", "c" + record);
        post("business/chatMessageAppDetail/save", msg.toString());
    }

    static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The request carries the logged-in user's token, so login must have run first.
            c.setRequestProperty("authorization", "Bearer " + YuyueApplication.getInstance().getToken());
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // Any IOException, including the one getInputStream throws on an error status, fails
            // the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    static List<String> shownQuestions(RecyclerView list) {
        // 100 ms of looper time lets freshly bound rows lay out before they are read; only rows
        // currently on screen are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_question_content)).getText().toString());
        }
        return out;
    }

    /** The text of the answer bubble that is streaming (no like/copy row yet). */
    static String streaming(ChatMainActivity main) {
        List<View> rows = rows(main);
        View last = rows.get(rows.size() - 1);
        TextView text = last.findViewById(R.id.richTextView);
        // The streaming bubble is taken to be the last row when it has a richTextView and no tag;
        // any other last row gives "", and an empty chat list throws.
        return text == null || last.getTag() != null ? "" : text.getText().toString();
    }

    static String evaluate(JsonArray messages, int i) {
        return messages.get(i).getAsJsonObject().get("evaluate").getAsString();
    }

    static ChatMainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class);
        // setup() drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
    }

    static ChatMainActivity open() {
        ChatMainActivity main = start();
        // initChatId stays "" until the screen's chat record has been created.
        until(() -> !"".equals(field(main.chatFragment, "initChatId")));
        return main;
    }

    /** Types the question, taps send and waits for the finished answer bubble (like/copy row shown). */
    static void ask(ChatMainActivity main, String question) {
        // Counting before sending means the wait is for one more finished bubble, whatever was
        // already shown.
        int answers = finishedAnswers(main);
        EditText input = main.findViewById(R.id.input_text);
        input.setText(question);
        click(main.chatFragment.img_head);
        until(() -> finishedAnswers(main) > answers);
    }

    /** Taps a view as a user does: later than the app's double-tap guard (500 ms). */
    static void click(View view) {
        // One second of looper time passes first, which is longer than the 500 ms guard;
        // performClick must return true, meaning a click listener ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    static List<View> rows(ChatMainActivity main) {
        // Chat rows are the direct children of ll_listview.
        ViewGroup list = main.findViewById(R.id.ll_listview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The answer bubbles whose like/copy or stop row is shown. */
    static List<View> answers(ChatMainActivity main) {
        List<View> out = new ArrayList<>();
        for (View row : rows(main)) {
            View emo = row.findViewById(R.id.lin_emo);
            // A visible lin_emo row marks a finished bubble, whether it ran to the end or was
            // stopped.
            if (emo != null && emo.getVisibility() == View.VISIBLE) {
                out.add(row);
            }
        }
        return out;
    }

    static int finishedAnswers(ChatMainActivity main) {
        return answers(main).size();
    }

    static TextView lastAnswer(ChatMainActivity main) {
        List<View> answers = answers(main);
        return answers.get(answers.size() - 1).findViewById(R.id.richTextView);
    }

    /** Every text shown in the chat list but the guide's random questions (one may be a question asked before). */
    static List<String> texts(ChatMainActivity main) {
        List<String> out = new ArrayList<>();
        collect(main.findViewById(R.id.ll_listview), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // The guide list's whole subtree is skipped, so its questions never count as chat text.
        if (view.getId() == R.id.lv_random_question) {
            return;
        }
        // A TextView counts only if it is itself VISIBLE.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared there.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A GET on the stand-in server as the logged-in user. */
    static JsonObject api(String path) {
        try {
            // A plain GET; an error status or failed connection becomes an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("authorization", "Bearer " + YuyueApplication.getInstance().getToken());
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonArray records() {
        // The first 100 records of this user on Android, one page.
        return api("business/chatAppRecord/list?platformType=android&pageSize=100&pageNum=1")
                .getAsJsonObject("data").getAsJsonArray("rows");
    }

    static String latestRecordId() {
        // Index 0 is taken as the newest record; this throws when the user has no records.
        return records().get(0).getAsJsonObject().get("id").getAsString();
    }

    static String saved(String recordId, int i, String field) {
        return messages(recordId).get(i).getAsJsonObject().get(field).getAsString();
    }

    static JsonArray messages(String recordId) {
        // The turns of one record, in the order the server returns them; index 0 is its first turn
        // in the tests above.
        return api("business/chatMessageAppDetail/list?chatRecordId=" + recordId).getAsJsonObject("data").getAsJsonArray("rows");
    }
}
