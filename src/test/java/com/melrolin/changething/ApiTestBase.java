/*
 * Shared base for the app's end-to-end tests. Each test gets a freshly started API server process
 * unless one already listens on port 80, and gets a fixed device id; the app is logged out after
 * every test. The helpers run the Robolectric main looper in short polls so the app's network
 * callbacks can run, then read results from views, toasts, started intents and the server's log.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.melrolin.changething.application.ChangeAppliction;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the API stand-in (stubs/api_server.py), fresh from its seed for each test, when it isn't up, and waits on the app's answers.
 * Seed users (stubs/seed.json): 1 has a pay password, 2 has none, 3 never recharged.
 */
public abstract class ApiTestBase {
    static final String USER1 = "110101199003072316", PWD1 = "abc12345";
    static final String USER2 = "310104198512143018", PWD2 = "qwe67890";
    static final String USER3 = "440305199208250021", PWD3 = "zxc13579";
    /**
     * The server's stdout and stderr both land here; smsCode finds sent codes in this file, and a
     * failed start points to it.
     */
    static final File LOG = new File("target/api-server.log");
    /**
     * Set only when this class started the process, so stopServer never stops a server it found
     * already running.
     */
    private static Process server;

    @Before
    public void startServer() throws Exception {
        // A server that is already listening is reused as it is, so its data is not reset between
        // tests.
        if (serverUp()) {
            return;
        }
        server = new ProcessBuilder("/usr/bin/python3", "stubs/api_server.py").redirectErrorStream(true)
                .redirectOutput(LOG).start();
        // Polls every 50 ms for up to 10 s, and fails at once if the process has already exited.
        long end = System.currentTimeMillis() + 10000;
        while (!serverUp()) {
            assertTrue("API stand-in did not start, see " + LOG, System.currentTimeMillis() < end && server.isAlive());
            Thread.sleep(50);
        }
    }

    /** A phone has a device id, which the app's push alias and login use; Robolectric leaves it unset. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d7c0a9b3f2468");
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    @After
    public void logOut() {
        // Login state lives in static fields that outlast a test, so clearing them keeps the next
        // test logged out.
        ChangeAppliction.user = null;
        ChangeAppliction.issetpassword = false;
    }

    static boolean serverUp() {
        // Only a TCP connect is tried, and any IOException, such as a refused connection, counts
        // as down.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running queued main-looper work is what delivers network replies posted back to the
            // main thread. The sleep lets background threads make progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Reporting the latest toast shows what the app last said when the wait ran out.
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        final TextView view = (TextView) activity.findViewById(id);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(view.getText().toString());
                }
            });
        } catch (AssertionError e) {
            // Rethrown with the text actually on screen, because the timeout message alone names
            // only the last toast.
            throw new AssertionError("expected \"" + text + "\" but showing \"" + view.getText() + "\"", e);
        }
    }

    /** The first row of a list, once the app has filled it. */
    static android.view.View firstRow(final android.widget.ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // A non-null adapter is taken to mean the list is filled. Row 0 is built fresh, without a
        // recycled view, and is not attached to the list.
        return list.getAdapter().getView(0, null, list);
    }

    /** Waits until the activity starts another, as it does on an answer from the API. */
    static void waitForStart(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** The activity this one started, created and shown as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call moves on to the
        // next started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(expected, intent);
    }

    static <T extends Activity> T start(Class<T> expected, Intent intent) {
        org.junit.Assert.assertNotNull("no activity started", intent);
        // Checks that the intent targets the expected class before building it; setup then runs
        // the activity from create through resume.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** True once the view shows a picture of that width from the API stand-in (its own are 64 px square). */
    static Callable<Boolean> pictureLoaded(final android.widget.ImageView view, final int width) {
        return new Callable<Boolean>() {
            public Boolean call() {
                android.graphics.drawable.Drawable d = view.getDrawable();
                return d instanceof android.graphics.drawable.BitmapDrawable
                        && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == width;
            }
        };
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this fails on a view that
        // has no handler.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Logs in through the login screen. */
    static OnlandAty login(String account, String password) throws Exception {
        // Each call builds a new login screen. The wait ends as soon as ChangeAppliction.user is
        // non-null, so callers must clear it between logins.
        OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        type(onland, R.id.accountEt, account);
        type(onland, R.id.pawEt, password);
        click(onland, R.id.loginBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ChangeAppliction.user != null;
            }
        });
        return onland;
    }

    /** The last code the SMS gateway's stand-in sent to the account. */
    static String smsCode(final String account) throws Exception {
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The whole log is reread on every poll and the last matching line wins, so a
                // resent code replaces an older one. The code is the text after the line's last
                // space.
                List<String> lines = Files.readAllLines(LOG.toPath());
                for (String line : lines) {
                    if (line.startsWith("SMS " + account + " ")) {
                        code[0] = line.substring(line.lastIndexOf(' ') + 1);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
