/*
 * Robolectric tests for the history screen. Each test first stores English-to-Spanish translations
 * whose translated text is "es(" plus the original plus ")", so the output can be predicted. It
 * then builds HistoryActivity and drives the list, the filter, the entry detail actions and the
 * delete-all dialog. The activity field holds the screen built last, so every view helper reads
 * that screen and works only after open. Filtering finishes on a callback, so filter waits for it
 * before the test reads the list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.history.HistoryDatabase;
import app.lang.Language;
import app.translate.Translation;
import app.ui.symbols.Glyph;

public class HistoryTest extends AppTest {
    private HistoryActivity activity;

    /**
     * Stores the texts in argument order, then builds a fresh activity from the database. With no
     * arguments it only rebuilds, which shows what the database holds at that moment.
     */
    private HistoryActivity open(String... originals) {
        for (String text : originals) {
            Translation t = new Translation();
            t.setOriginalText(text);
            t.setTranslatedText("es(" + text + ")");
            t.setSourceLanguage(language("en"));
            t.setTargetLanguage(language("es"));
            HistoryDatabase.addHistory(RuntimeEnvironment.getApplication(), t);
        }
        return activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    private static Language language(String code) {
        // findFirst().get() throws NoSuchElementException if no language has the code, so a
        // mistyped code fails the test at once.
        return Language.getAll().stream().filter(l -> l.getCode().equals(code)).findFirst().get();
    }

    private ListView list() {
        return find(window(activity), ListView.class, v -> true).get(0);
    }

    private View glyph(Glyph glyph) {
        return withText(activity, glyph.glyph);
    }

    private View tagged(String tag) {
        return find(window(activity), View.class, v -> tag.equals(v.getTag())).get(0);
    }

    private String row(int position) {
        // Reads the adapter's item rather than a child view, so after a filter the position refers
        // to the filtered list.
        return ((Translation) list().getAdapter().getItem(position)).getOriginalText();
    }

    private int count(String text) {
        // Counts TextViews whose whole text equals the value. Opening an entry adds a second view
        // with the original, so a count of 2 shows the detail is open.
        return find(window(activity), TextView.class, v -> text.equals(v.getText().toString())).size();
    }

    private void filter(String query) throws InterruptedException {
        // A one-element array lets the callback lambda set the flag, which waitFor then polls.
        boolean[] done = {false};
        ((Filterable) list().getAdapter()).getFilter().filter(query, count -> done[0] = true);
        waitFor(() -> done[0]);
    }

    @Test
    public void listsNewestFirstAndOpensEntryToCopyAndListen() throws Exception {
        // "Good morning" is stored before "Hello", so a newest-first order puts "Hello" at
        // position 0.
        open("Good morning", "Hello");
        assertEquals(2, list().getCount());
        assertEquals("Hello", row(0));
        assertEquals("Good morning", row(1));

        assertEquals(1, count("Good morning"));
        list().performItemClick(list().getChildAt(1), 1, list().getItemIdAtPosition(1));
        idle();
        assertEquals(2, count("Good morning"));
        assertEquals(1, count("es(Good morning)"));

        click(tagged("toCopy"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("es(Good morning)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shows(activity, "Copied to clipboard : es(Good morning)"));

        // The shadow engine speaks only locales marked available. onInit is fired by hand because
        // the shadow never calls it.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        click(tagged("fromListen"));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Good morning", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        click(glyph(Glyph.Cancel1));
        // Cancel1 closes the detail, so withText finds no translated text and returns null.
        assertNull(withText(activity, "es(Good morning)"));
    }

    @Test
    public void deleteAsksFirstAndNoKeepsRowsYesEmptiesList() {
        open("one", "two");
        View delete = glyph(Glyph.Delete);
        assertTrue(delete.isEnabled());

        click(delete);
        assertTrue(shows(activity, "Delete all history?"));
        // "No" closes the dialog and leaves both rows.
        click(withText(activity, "No"));
        assertFalse(shows(activity, "Delete all history?"));
        assertEquals(2, list().getCount());

        click(delete);
        click(withText(activity, "Yes"));
        assertFalse(shows(activity, "Delete all history?"));
        assertEquals(0, list().getCount());
        // The same delete view is checked, so the button is disabled in place once the list
        // empties.
        assertFalse(delete.isEnabled());

        // Rebuilding with no new texts shows that the deletion reached the database.
        open();
        assertEquals(0, list().getCount());
        assertFalse(glyph(Glyph.Delete).isEnabled());
    }

    @Test
    public void filterKeepsPrefixMatchesAndRescansOnNewQuery() throws Exception {
        // "say hello" contains "he" but does not start with it, so the filter drops it. "hello"
        // was stored after "help", so it comes first.
        open("world", "help", "hello", "say hello");
        filter("he");
        assertEquals(2, list().getCount());
        assertEquals("hello", row(0));
        assertEquals("help", row(1));
        filter("hel");
        assertEquals(2, list().getCount());
        // "world" was not in the "hel" result, so its return shows each query scans every entry
        // again.
        filter("wo");
        assertEquals(1, list().getCount());
        assertEquals("world", row(0));
        filter("");
        assertEquals(4, list().getCount());
    }

    @Test
    public void tapAfterFilterOpensTheShownEntry() throws Exception {
        open("world", "hello");
        filter("wo");
        // Unfiltered, position 0 would be "hello" (the newest). After filtering, the tap must open
        // "world".
        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        idle();
        assertEquals(1, count("es(world)"));
        assertEquals(0, count("es(hello)"));
    }
}
