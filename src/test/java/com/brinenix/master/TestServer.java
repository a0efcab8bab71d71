package com.brinenix.master;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brinenix.master.loader.CustomLoader;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop-server stand-in once per test run and points the app's base URL at it; waits for
 * the app's answers, which Volley delivers on the main looper.
 */
public final class TestServer {
    private static ShopServer server;

    private TestServer() {
    }

    public static synchronized ShopServer start() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The loader's report of an answer it could not read, handed to the screen's listener. */
    public static void unreadableAnswer(Fragment screen) throws Exception {
        Field listener = screen.getClass().getDeclaredField("loadListener");
        listener.setAccessible(true);
        ((CustomLoader.LoadListener) listener.get(screen)).onResponseError(new JsonSyntaxException("unreadable"));
    }
}
