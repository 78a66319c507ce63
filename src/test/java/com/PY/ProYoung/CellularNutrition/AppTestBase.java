/*
 * Shared Robolectric base for the app's screen tests. Before each test it starts a CourseServer on
 * the port in the stub.port system property, fed from the data file and files folder under
 * stubs/server, and it stops that server after each test. Tests can swap that server for a
 * fixed-reply HttpServer, seed the stored login, and drive activities through helpers that pump
 * the main looper. AsyncTask work runs on real background threads while its results wait on the
 * paused main looper, so waitFor and settle keep idling the looper until a condition holds or 15
 * seconds pass.
 */
package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseServer;

/** Starts a fresh stand-in server for each test (pom.xml points the app at it) and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    CourseServer server;
    /**
     * Set only by answerAll and null otherwise, which is why stopServer checks it before stopping.
     */
    HttpServer answering;

    @Before
    public void startServer() throws Exception {
        // answerAll binds its replacement server to the same stub.port, so that server takes over
        // the port this one frees.
        server = CourseServer.start(Integer.getInteger("stub.port"), Paths.get("stubs/server/data.txt"),
                Paths.get("stubs/server/files"));
    }

    @After
    public void stopServer() {
        server.stop();
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** Puts in the stand-in's place a server that answers every request with status and body once gate opens. */
    void answerAll(int status, String body, CountDownLatch gate) throws IOException {
        // Frees the port first, because the replacement server binds the same port the
        // CourseServer held.
        stopServer();
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port")), 0);
        // A cached pool lets many requests wait on the gate at once, instead of queueing behind
        // the first one.
        answering.setExecutor(Executors.newCachedThreadPool());
        answering.createContext("/", exchange -> {
            try {
                // Every request blocks here until the gate is counted down; a latch created with a
                // count of 0 answers at once.
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the reply.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer reads a length of -1 as no body and 0 as a chunked body of unknown
            // length, so an empty body such as the 500 with "" is sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
    }

    /** Opens the screen, leaves it while the server holds its requests, then lets them fail and runs their replies. */
    void leaveBeforeTheServerFails(Class<? extends Activity> cls, Intent intent) throws IOException {
        CountDownLatch gate = new CountDownLatch(1);
        // The gate holds every request the screen sends, so the activity is destroyed before any
        // reply arrives.
        answerAll(500, "", gate);
        // setup runs the screen through create and resume, so its requests go out; pause, stop and
        // destroy then happen while those requests are held.
        Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
        gate.countDown();
        // Only now do the held requests get their 500; settle runs the tasks' completions on the
        // main looper after the activity is gone.
        settle();
        // A screen that reacted to the late failure would show a toast here, and none is expected.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the AsyncTasks queued so far have finished and delivered their results. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs one task at a time in order, so this marker runs only after
        // every task queued before it there has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // A last idle delivers the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seeded, already registered user, as Login_Screen leaves it. */
    static void loggedIn() {
        // commit writes synchronously, so the values are stored before any activity that reads
        // them is built.
        context().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(UrlsandConstants.LOGGED_USERID, "1").putString(UrlsandConstants.LOGGED_USERNAME, "asha")
                .putString(UrlsandConstants.LOGGED_FULLNAME, "Asha Verma").commit();
    }

    /** Runs the main looper until the condition holds; AsyncTasks do their work on their own threads meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, checks the condition, then sleeps 20 ms while background
        // threads work, and fails the test once 15 seconds have gone.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitForItems(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    static void clickItem(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id, so the list's item click listener is called as it would be for a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // fully shown.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Asserts that the activity started cls, waiting for its tasks, and opens that screen with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent it returns, so the first non-null one is used.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // Reusing the started intent passes its extras on to the new screen, as a real start
        // would.
        return start(cls, started[0]);
    }

    static MainActivity main(String which) {
        // The which extra picks what MainActivity shows; these tests pass kf, favour, not and
        // main.
        return start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("which", which));
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idles the main looper so work the click posted has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
