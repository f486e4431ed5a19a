package com.norvefen.aichat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.stub.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
            server.setStreamDelayMillis(0);
        }
        System.setProperty("aichat.baseUrl", server.baseUrl());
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
