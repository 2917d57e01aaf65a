package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.history.HistoryDatabase;

public class TranslateScreenTest extends AppTest {
    private MainActivity activity;

    private MainActivity start() {
        return activity = startMain(null).get();
    }

    private View tagged(String tag) {
        return find(window(activity), View.class, v -> tag.equals(v.getTag())).get(0);
    }

    private EditText input() {
        return find(window(activity), EditText.class, v -> true).get(0);
    }

    private TextView output() {
        return find(window(activity), TextView.class, TextView::isTextSelectable).get(0);
    }

    private String translate(String text) throws InterruptedException {
        input().setText(text);
        click(tagged("translate"));
        waitFor(() -> tagged("translate").isEnabled());
        return output().getText().toString();
    }

    @Test
    public void startsWithToolbarInputAndButtons() {
        start();
        assertTrue(shows(activity, "English"));
        assertTrue(shows(activity, "Spanish"));
        assertNotNull(input());
        for (String tag : new String[] {"menu", "translate", "speech", "fromListen", "changeDirection", "toListen", "copy", "share"})
            assertNotNull(tagged(tag));
        assertFalse(tagged("translate").isEnabled());
    }

    @Test
    public void translatesInputAndSavesHistory() throws Exception {
        start();
        assertEquals("es(Hello world)", translate("Hello world"));
        assertEquals(1, DatabaseUtils.queryNumEntries(
                HistoryDatabase.getInstance(activity).getReadableDatabase(), "histories"));
    }
}
