/*
 * Test base class. Before each test it resets the app's static state through reflection, starts a
 * loopback HTTP stub on a free port in a daemon thread, and points the translateUrl preference at
 * it. After each test it closes the socket, which ends the server loop. Subclasses drive the real
 * activities with the helpers: startMain to launch, find, withText and shows to inspect visible
 * views, and click and waitFor to act and let the main looper run. queries records each q the stub
 * receives, in arrival order.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

import app.core.util.AppSettings;
import app.core.util.BillingManager;
import app.history.HistoryDatabase;
import app.lang.TextSpeaker;
import app.translate.TranslatorView;
import app.ui.grid.PagePanel;
import app.ui.settings.SettingsView;

/**
 * Base of the app's tests: clears the app's static state, and runs a small translation server on
 * localhost that answers from the query as the real one does: a pair of two of English, Spanish and
 * German gives "<target code>(text)", any other pair 400; the body is gzipped when the app asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ServerSocket server;
    private static final List<String> LANGUAGES = Arrays.asList("en", "es", "de");
    /**
     * Filled from the server thread under a lock on the list itself.
     */
    protected final List<String> queries = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        // Static fields outlive a single test, so each is set back to the value shown here before
        // AppSettings.init runs again.
        ReflectionHelpers.setStaticField(AppSettings.class, "prefs", null);
        for (String field : new String[] {"themeColor", "fontColor", "backColor"})
            ReflectionHelpers.setStaticField(AppSettings.class, field, 0);
        ReflectionHelpers.setStaticField(AppSettings.class, "fontSize", 0f);
        ReflectionHelpers.setStaticField(AppSettings.class, "appIsPremium", -1);
        ReflectionHelpers.setStaticField(AppSettings.class, "canPasteClipboard", -1);
        ReflectionHelpers.setStaticField(HistoryDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(TextSpeaker.class, "tts", null);
        ReflectionHelpers.setStaticField(TextSpeaker.class, "lastText", "");
        ReflectionHelpers.setStaticField(TranslatorView.class, "lastQuery", "");
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        PagePanel.adConfig = null;
        SettingsView.settingsChanged = false;

        // Port 0 lets the system choose a free port, which is read back below; binding to loopback
        // keeps the server local, and 50 is the accept backlog.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serverThread = new Thread(this::serve);
        // A daemon thread, so a server still blocked in accept does not keep the JVM alive.
        serverThread.setDaemon(true);
        serverThread.start();

        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.putStringPref("translateUrl", "http://localhost:" + server.getLocalPort() + "/translate");
    }

    @After
    public void stopServer() throws IOException {
        // Closing makes the blocked accept throw; the catch swallows that, and isClosed then ends
        // the loop.
        server.close();
    }

    // A plain socket server: the JDK's HttpServer refuses the '|' that the app sends unencoded.
    private void serve() {
        while (!server.isClosed()) {
            // One request per connection: the socket closes at the end of each turn, matching the
            // Connection: close header.
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // The second word of the request line is the path with its query, such as
                // /translate?q=hi&langpair=en%7Cde.
                String target = in.readLine().split(" ")[1];
                boolean gzip = false;
                // Reads headers up to the blank line; any accept-encoding header that mentions
                // gzip turns compression on.
                for (String h; !(h = in.readLine()).isEmpty(); ) gzip |= h.toLowerCase().startsWith("accept-encoding:") && h.contains("gzip");
                String q = null, pair = null;
                for (String part : target.substring(target.indexOf('?') + 1).split("&")) {
                    String[] kv = part.split("=", 2);
                    if (kv[0].equals("q")) q = URLDecoder.decode(kv[1], "UTF-8");
                    if (kv[0].equals("langpair")) pair = URLDecoder.decode(kv[1], "UTF-8");
                }
                synchronized (queries) { queries.add(q); }
                // For example, langpair en|de with q hi gives 200 and translatedText de(hi), while
                // en|fr or en|en gives 400 with an error body. A request without langpair fails on
                // pair.split, is dropped by the catch and gets no reply.
                String[] codes = pair.split("\\|");
                boolean known = LANGUAGES.contains(codes[0]) && LANGUAGES.contains(codes[1]) && !codes[0].equals(codes[1]);
                String body = known ? "{\"responseData\": {\"translatedText\": "
                        + JSONObject.quote(codes[1] + "(" + q + ")") + "}}"
                        : "{\"status\": \"error\", \"code\": 400, \"explanation\": \"That pair is not installed\"}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // Content-Length is taken after compression, so it counts the gzipped bytes.
                if (gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream z = new GZIPOutputStream(zipped)) { z.write(bytes); }
                    bytes = zipped.toByteArray();
                }
                OutputStream out = socket.getOutputStream();
                out.write(((known ? "HTTP/1.1 200 OK" : "HTTP/1.1 400 Bad Request") + "\r\nContent-Type: application/json"
                        + (gzip ? "\r\nContent-Encoding: gzip" : "")
                        + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make up the ten seconds, and the condition is checked before each
        // round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This final idle runs work posted during the last sleep, even when the condition already
        // held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the translate screen as Android does, up to window focus. */
    protected static ActivityController<MainActivity> startMain(Intent intent) {
        // setup creates, starts, resumes and shows the activity, and the focus change then reaches
        // MainActivity.onWindowFocusChanged.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> find(View root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        // Pre-order walk that includes the root; isShown fails for hidden views and for everything
        // under a hidden ancestor, so none of those match.
        if (type.isInstance(root) && root.isShown() && match.test((T) root)) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, match));
        }
        return found;
    }

    protected static View window(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The view shown with that text, or the parent that a click on the text would reach. */
    protected static View withText(Activity activity, String text) {
        List<TextView> views = find(window(activity), TextView.class, v -> text.equals(v.getText().toString()));
        if (views.isEmpty()) return null;
        // The last match in pre-order is the one added latest, such as text on an overlay attached
        // to the root after the page.
        View view = views.get(views.size() - 1);
        return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
    }

    protected static boolean shows(Activity activity, String text) {
        // Substring match, unlike the exact match of withText.
        return !find(window(activity), TextView.class, v -> v.getText().toString().contains(text)).isEmpty();
    }

    protected static void click(View view) {
        // performClick runs the listener at once, and idle then runs whatever it posted to the
        // main looper.
        view.performClick();
        idle();
    }
}
