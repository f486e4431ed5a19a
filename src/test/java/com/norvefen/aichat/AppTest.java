package com.norvefen.aichat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.HttpManager;
import com.norvefen.aichat.stub.server.StandInServer;
import com.norvefen.aichat.utils.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the app's tests: the stand-in server runs on a free localhost port and the app's one
 * server setting points at it before Robolectric creates the application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("aichat.baseUrl", server.baseUrl());
    }

    /**
     * Robolectric runs every test in one process, with a new application, new folders and a clock
     * that starts again; statics that a new app process starts without are put back here: the
     * double-tap guard's last tap (it would drop the first taps of the next test), FileProvider's
     * roots (the folders of the test that used it first) and the stand-in's answer pace (20 ms a
     * chunk, as a model streams: a turn's first save is back before its answer ends; uploads
     * answered at once).
     */
    @Before
    public void freshProcess() throws Exception {
        field(FastClickUtil.class, "lastClickTime").setLong(null, 0);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        server.setStreamDelayMillis(20);
        server.setUploadDelayMillis(0);
    }

    /**
     * What a test leaves behind, which an ended process takes along: the requests still on their
     * way (their answers would reach the next test, e.g. a 401 there opens the login screen), the
     * screens AppCompat keeps registered (a later theme change would recreate them) and their
     * windows (an answer that arrives later would lay them out before the next application exists).
     */
    @After
    public void endProcess() throws Exception {
        Retrofit api = (Retrofit) field(HttpManager.class, "mRetrofit").get(YuyueApplication.getInstance().mHttpManager);
        until(() -> ((OkHttpClient) api.callFactory()).dispatcher().runningCallsCount() == 0);
        ((Collection<?>) field(AppCompatDelegate.class, "sActivityDelegates").get(null)).clear();
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Stores a session for the phone, as a finished login does. */
    protected static String login(String phone) {
        String token = server.tokenFor(phone);
        YuyueApplication.getInstance().setPhone(phone);
        YuyueApplication.getInstance().setToken(token);
        return token;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
