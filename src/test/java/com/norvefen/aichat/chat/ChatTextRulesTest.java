/*
 * Drives the chat screen's stream listener and send button under Robolectric to pin down how
 * answer events are parsed, how an error or a 401 event ends a turn or the session, how a stop
 * works before a task id exists, and how the content check and the login checks gate sending. Most
 * tests log in with their own phone number and open the main activity through helpers shared with
 * ChatTextJobsTest, then either fake the send step with asked or send for real with ask. Stream
 * events go through feed, which calls the fragment's listener on a separate thread and then drains
 * the main looper, so any UI work the listener posts has run before the assertions read views.
 */
package com.norvefen.aichat.chat;

import static com.norvefen.aichat.chat.ChatTextJobsTest.ask;
import static com.norvefen.aichat.chat.ChatTextJobsTest.click;
import static com.norvefen.aichat.chat.ChatTextJobsTest.field;
import static com.norvefen.aichat.chat.ChatTextJobsTest.finishedAnswers;
import static com.norvefen.aichat.chat.ChatTextJobsTest.lastAnswer;
import static com.norvefen.aichat.chat.ChatTextJobsTest.open;
import static com.norvefen.aichat.chat.ChatTextJobsTest.latestRecordId;
import static com.norvefen.aichat.chat.ChatTextJobsTest.records;
import static com.norvefen.aichat.chat.ChatTextJobsTest.saved;
import static com.norvefen.aichat.chat.ChatTextJobsTest.start;
import static com.norvefen.aichat.chat.ChatTextJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.fragment.ChatFragment;
import com.norvefen.aichat.http.UrlCollection;
import com.norvefen.aichat.model.MsgBean;

import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the text chat rests on: how the answer stream is read (chunks, its error and 401
 * events), stopping before the answer has a task id, the content check, and the session checks.
 * Stream events are handed to the screen's own listener as the SSE reader delivers them.
 */
public class ChatTextRulesTest extends AppTest {

    @Test
    public void streamChunksGrowOneMarkdownBubbleUntilMessageEnd() {
        login("13800000201");
        ChatMainActivity main = open();
        asked(main, "我的血压是150/95");
        feed(main, "message", event("workflow_started", ""));
        // A workflow_started event moves the fragment's flow state to its start value before any
        // text has arrived.
        assertEquals(main.chatFragment.CHAT_FLOW_START, main.chatFragment.CHAT_FLOW_STATE);
        feed(main, "message", "ping");                                         // no JSON: ignored
        // The expected bubble text further down is this chunk's words without the bold asterisks,
        // followed by the last chunk, with nothing from the data-stream chunk, which shows the
        // markdown is rendered rather than shown raw.
        feed(main, "message", "data: " + event("message", "**血压**偏高"));     // text before the JSON is dropped
        feed(main, "message", event("message", "【数据流】{\"bp\":150}"));       // data-stream chunks are not shown
        feed(main, "message", event("message", "，请复测。"));
        // Chunks alone never finish an answer; only the message_end event that follows closes the
        // bubble.
        assertEquals(0, finishedAnswers(main));
        feed(main, "message", event("message_end", ""));

        assertEquals(1, finishedAnswers(main));
        // The rendered bubble joins the kept chunks in arrival order: the bolded words with their
        // markers removed, then the trailing chunk.
        assertEquals("血压偏高，请复测。", lastAnswer(main).getText().toString());
        assertEquals(main.chatFragment.CHAT_FLOW_END, main.chatFragment.CHAT_FLOW_STATE);
    }

    @Test
    public void errorEventShowsTheBusyNoticeAndEndsTheTurn() {
        login("13800000202");
        ChatMainActivity main = open();
        asked(main, "我的血压是150/95");
        feed(main, "message", event("workflow_started", ""));
        // The event's own answer text is not what the user sees; the assertion below expects the
        // app's busy string instead.
        feed(main, "message", event("error", "问题不能为空"));

        assertTrue(texts(main).contains(main.getString(R.string.service_bussiness)));
        assertEquals(main.chatFragment.CHAT_FLOW_END, main.chatFragment.CHAT_FLOW_STATE);
    }

    @Test
    public void event401EndsTheSessionAndOpensLogin() {
        login("13800000203");
        ChatMainActivity main = open();
        // A 401 event needs no question in flight; its payload carries a code and a msg field.
        feed(main, "401", "{\"code\":401,\"msg\":\"登录状态已过期，请重新登录\"}");

        // An empty token is how the test sees that the session was cleared.
        assertEquals("", YuyueApplication.getInstance().getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before the first chunk of a turn there is no task id to stop, also when an earlier turn had one. */
    @Test
    public void stopBeforeATaskIdCancelsTheTurnOnTheDevice() {
        login("13800000204");
        ChatMainActivity main = open();
        ask(main, "心率多少算正常？");
        // ask has already finished one turn; this workflow_started opens a second turn without any
        // chunk, so the stop has no task id of its own and must cancel on the device.
        feed(main, "message", event("workflow_started", ""));   // the next turn starts; the model still thinks
        // While a turn runs, the send button img_head acts as the stop control.
        click(main.chatFragment.img_head);

        assertTrue(texts(main).contains("您取消了本次会话"));
        assertEquals(main.chatFragment.CHAT_FLOW_END, main.chatFragment.CHAT_FLOW_STATE);
    }

    @Test
    public void questionFailingTheContentCheckIsNotSent() {
        login("13800000205");
        ChatMainActivity main = open();
        ((EditText) main.findViewById(R.id.input_text)).setText("教我诈骗");
        click(main.chatFragment.img_head);
        // The toast appears asynchronously, so until polls for the content-not-allowed text.
        until(() -> main.getString(R.string.content_not_allow).equals(toastText()));

        // A refused question adds no row, stays in the input box for editing, and creates no
        // server record.
        assertFalse(texts(main).contains("教我诈骗"));
        assertEquals("教我诈骗", ((EditText) main.findViewById(R.id.input_text)).getText().toString());
        assertEquals(0, records().size());
    }

    @Test
    public void historyDrawerNeedsLogin() {
        ChatMainActivity main = start();
        // Tapped while logged out, before any login call.
        click(main.findViewById(R.id.nav_user));

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.mDrawerLayout.isDrawerOpen(android.view.Gravity.LEFT));
    }

    /** Logged out, the chat's record is refused; the first question after logging in from the chat is saved to a new one. */
    @Test
    public void firstQuestionAfterLoginFromTheChatIsSaved() {
        ChatMainActivity main = start();
        ((EditText) main.findViewById(R.id.input_text)).setText("心率多少算正常？");
        // Logged out, sending opens the login screen instead of posting the question.
        click(main.chatFragment.img_head);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13800000206");
        ask(main, "心率多少算正常？");
        // Waiting for a non-empty first answer in the newest record means the stream has finished
        // and been stored, not just that the record exists.
        until(() -> records().size() == 1 && !saved(latestRecordId(), 0, "answer").isEmpty());
        assertEquals("心率多少算正常？", saved(latestRecordId(), 0, "question"));
    }

    // ---------------------------------------------------------------- helpers

    private static String event(String event, String answer) {
        // The ids are fixed, so every event built here belongs to the same conversation, message
        // and task.
        JsonObject data = new JsonObject();
        data.addProperty("event", event);
        data.addProperty("answer", answer);
        data.addProperty("conversation_id", "c-rules");
        data.addProperty("message_id", "m-rules");
        data.addProperty("task_id", "t-rules");
        return data.toString();
    }

    /** The question row and the thinking row, as the send shows them before the stream answers. */
    private static void asked(ChatMainActivity main, String question) {
        try {
            // addMessageView is private, so reflection adds the question row (type 1) and the
            // loading row (type -1) directly, giving the screen state of a sent question without
            // any network request.
            java.lang.reflect.Method add = ChatFragment.class.getDeclaredMethod("addMessageView", MsgBean.class);
            add.setAccessible(true);
            add.invoke(main.chatFragment, new MsgBean(question, 1));
            add.invoke(main.chatFragment, new MsgBean(main.getString(R.string.loading_tips), -1));
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than passing silently.
            throw new AssertionError(e);
        }
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The app's toasts use a custom view, so the text is read from its tv_message; null when
        // no toast has been shown.
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** One SSE event, delivered as the reader delivers it (off the main thread), then shown. */
    private static void feed(ChatMainActivity main, String type, String data) {
        // The listener is a private field of the fragment, read through the shared field helper.
        EventSourceListener listener = (EventSourceListener) field(main.chatFragment, "eventSourceListener");
        // A stub source whose request points at the app's SSE URL; cancel does nothing, so the
        // listener may call it freely.
        EventSource source = new EventSource() {
            @Override
            public Request request() {
                return new Request.Builder().url(UrlCollection.sseUrl()).build();
            }

            @Override
            public void cancel() {
            }
        };
        // Calling onEvent from a new thread mirrors the SSE reader's background thread, so any hop
        // to the main thread is exercised; join makes sure the listener has returned.
        Thread reader = new Thread(() -> listener.onEvent(source, null, type, data));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs whatever the listener posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
