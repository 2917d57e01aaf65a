/*
 * Robolectric entry that runs the real MainActivity against a translation server on a fixed local
 * port and prints what the screen shows. With a word property it passes the word as the intent's
 * word extra and waits for a result or an error text to appear. It then dumps every visible text,
 * marking selectable ones as output.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.util.AppSettings;

/**
 * Starts the app as Android would: mvn -q test -Dtest=AppLauncher [-Dword=text]. Needs the
 * translation server (stubs/translator-server) on localhost:2737.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppSettings.init(RuntimeEnvironment.getApplication());
        // Set after init and before the activity is built, so the preference is already in place
        // when the activity starts.
        AppSettings.putStringPref("translateUrl", "http://localhost:2737/translate");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("word") != null) intent.putExtra("word", System.getProperty("word"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent)
                .setup().visible().windowFocusChanged(true).get();

        // Runs the main looper until the translation (or its error) has come back.
        View root = activity.getWindow().getDecorView();
        // At most 100 rounds of 100 ms, about ten seconds; without a word the loop never runs.
        for (int i = 0; i < 100 && (System.getProperty("word") != null) && !hasOutput(root); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs work posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
        print(root);
    }

    private static boolean hasOutput(View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Either Error! or the output marker that collect adds before selectable text ends the
        // wait.
        return texts.toString().contains("Error!") || texts.toString().contains("\u2192 output: ");
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            texts.append(text.isTextSelectable() ? "\u2192 output: " : "").append(text.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void print(View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(texts);
    }
}
