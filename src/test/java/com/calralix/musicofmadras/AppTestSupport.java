package com.calralix.musicofmadras;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server's stand-in, started once, and waiting for a reply to show. */
public final class AppTestSupport {

    private static StandInServer server;

    private AppTestSupport() {
    }

    /** The stand-in at the port of the app's server setting, started on first use. */
    public static synchronized StandInServer server() {
        // Synchronized lazy start: one server for the whole test run, shared by every test class
        // and never stopped.
        if (server == null) {
            try {
                // The port comes from the app's own SERVER_URL, so the app's requests reach this
                // server without any change to the app.
                server = StandInServer.start(StandInServer.portOf(QuickstartPreferences.SERVER_URL));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the steps while the stand-in answers the path with the reply, then puts its own answer back. */
    public static void whileServerAnswers(String path, StandInServer.Reply reply, Runnable steps) {
        // route returns the handler it replaces. Putting it back in finally means a failing step
        // never leaves the next test with this reply.
        StandInServer.Handler own = server().route(path, r -> reply);
        try {
            steps.run();
        } finally {
            server().route(path, own);
        }
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Volley hands replies to the main looper. Under Robolectric they are delivered only
            // when the looper is idled, so each pass idles before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds at the last pass
            // still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for two seconds, so replies on their way are handed over. */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        // waitFor used as a timed pump. The condition turns true after two seconds, well inside
        // its thirty-second limit.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** How many of Volley's network threads are running: each request queue starts its own. */
    public static long volleyDispatchers() {
        // Comparing the count before and after an action shows whether it created a new request
        // queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Whether an event at the date ("yyyy-MM-dd") and time ("hh:mm a") has not begun yet on this phone's clock. */
    public static boolean ahead(String date, String time) {
        try {
            // "hh" with "a" is 12-hour time: "07:00 PM" parses as 19:00 in the JVM's default time
            // zone.
            return new Date().before(new SimpleDateFormat("yyyy-MM-dd hh:mm a").parse(date + " " + time));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether an event's day ("yyyy-MM-dd") is today or later on this phone's clock. */
    public static boolean dayAhead(String date) {
        // A plain string comparison is enough because zero-padded yyyy-MM-dd sorts like the dates
        // it names.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(date) <= 0;
    }
}
