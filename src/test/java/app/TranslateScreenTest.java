/*
 * Drives the main translation screen under Robolectric from end to end. Each test starts
 * MainActivity through the base class, finds views in its window by tag, type or glyph, and clicks
 * them. It then checks what the screen, the history database, the clipboard, started intents and
 * the speech shadows show. All helpers read the shared activity field, so a start must come before
 * any lookup. The inherited queries list records the texts sent for translation, which lets tests
 * count requests and check how chunks are split.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.util.AppSettings;
import app.history.HistoryDatabase;
import app.lang.Language;
import app.ui.bar.LanguageBar;
import app.ui.symbols.Glyph;

public class TranslateScreenTest extends AppTest {
    /**
     * Set by start, or directly by tests that keep the controller. Every lookup helper searches
     * this activity's window, so it must point at the live activity.
     */
    private MainActivity activity;

    private MainActivity start() {
        return activity = startMain(null).get();
    }

    /**
     * Returns the first view whose tag equals the given object. get(0) on an empty result throws
     * IndexOutOfBoundsException, so a missing button fails the test at once.
     */
    private View tagged(Object tag) {
        return find(window(activity), View.class, v -> tag.equals(v.getTag())).get(0);
    }

    private EditText input() {
        return find(window(activity), EditText.class, v -> true).get(0);
    }

    /**
     * The output is identified only as the first selectable TextView, so another selectable text
     * view placed ahead of it would be picked instead.
     */
    private TextView output() {
        return find(window(activity), TextView.class, TextView::isTextSelectable).get(0);
    }

    private LanguageBar languageBar() {
        return find(window(activity), LanguageBar.class, v -> true).get(0);
    }

    /**
     * The translate button is disabled while a request is running. Waiting for it to be enabled
     * again is how the helper knows a result or an error is in place before it reads the output.
     */
    private String translate(String text) throws InterruptedException {
        input().setText(text);
        click(tagged("translate"));
        waitFor(() -> tagged("translate").isEnabled());
        return output().getText().toString();
    }

    /** Opens the language list from the bar's source (0) or target (1) item and taps the language. */
    private void chooseLanguage(int side, String name) {
        // The predicate drops the bar itself, so the index counts only its inner layouts: 0 for
        // the source and 1 for the target.
        click(find(languageBar(), LinearLayout.class, v -> v != languageBar()).get(side));
        ListView list = find(window(activity), ListView.class, v -> true).get(0);
        // The list position is taken to match the index in Language.getAll(), so the list must
        // show every language in that order. An unknown name clicks nothing.
        for (int i = 0; i < Language.getAll().size(); i++)
            if (Language.getAll().get(i).getName().equals(name)) list.performItemClick(null, i, i);
        idle();
    }

    @Test
    public void startsWithToolbarInputAndButtons() {
        start();
        assertTrue(shows(activity, "English"));
        assertTrue(shows(activity, "Spanish"));
        assertNotNull(input());
        for (String tag : new String[] {"menu", "translate", "speech", "fromListen", "changeDirection", "toListen", "copy", "share"})
            assertNotNull(tagged(tag));
        // With empty input, the translate button starts disabled.
        assertFalse(tagged("translate").isEnabled());
    }

    @Test
    public void translatesInputAndSavesHistory() throws Exception {
        start();
        // The tests expect each answer as the target code with the sent text in parentheses.
        assertEquals("es(Hello world)", translate("Hello world"));
        // One translation adds exactly one row to the histories table.
        assertEquals(1, DatabaseUtils.queryNumEntries(
                HistoryDatabase.getInstance(activity).getReadableDatabase(), "histories"));
    }

    @Test
    public void longTextGoesInChunksAndComesBackJoined() throws Exception {
        start();
        // Ten copies of this 52-character sentence make 520 characters, enough for the screen to
        // split the text into more than one request.
        String sentence = "This sentence is here to make the text long enough. ";
        String text = String.join("", java.util.Collections.nCopies(10, sentence));
        String out = translate(text);
        assertTrue(queries.size() > 1);
        // Joining the queries gives back the input exactly, so the chunks neither overlap nor lose
        // characters such as the spaces between sentences.
        assertEquals(text, String.join("", queries));
        ArrayList<String> answers = new ArrayList<>();
        for (String q : queries) answers.add("es(" + q + ")");
        // Chunk answers are joined with newlines, in the order the queries were sent.
        assertEquals(String.join("\n", answers), out);
    }

    @Test
    public void noNetworkAndServerErrorShowDialogs() throws Exception {
        start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the screen refuses before sending anything, so queries stays
        // empty, the output stays blank and the button is re-enabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", translate("Hello"));
        assertTrue(shows(activity, "Please check your internet connection."));
        assertTrue(queries.isEmpty());
        assertTrue(tagged("translate").isEnabled());
        // Dismisses the dialog so it cannot be matched by the later checks.
        click(withText(activity, "OK"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the test expects a server error for English to Turkish, shown
        // with its 400 code.
        chooseLanguage(1, "Turkish");
        assertEquals("", translate("Hello"));
        assertTrue(shows(activity, "Error!"));
        assertTrue(shows(activity, "400"));
        assertTrue(tagged("translate").isEnabled());
    }

    @Test
    public void counterShowsOver900AndInputIsCutAt1000() {
        start();
        // Below 901 characters, no text containing /1000 exists in the window.
        TextView counter = find(window(activity), TextView.class, v -> v.getText().toString().contains("/1000")).stream().findFirst().orElse(null);
        assertEquals(null, counter);
        // 901 characters is enough to show the counter.
        input().setText("a".repeat(901));
        assertTrue(shows(activity, "901/1000"));
        // 1200 characters are cut to 1000, the counter's maximum.
        input().setText("a".repeat(1200));
        assertEquals(1000, input().getText().length());
        assertTrue(shows(activity, "1000/1000"));
    }

    @Test
    public void clearEmptiesInputAndStretchSwitchesOutputSize() throws Exception {
        start();
        translate("Hello");
        // The clear button is found by its Cancel1 glyph text rather than by a tag.
        click(find(window(activity), TextView.class, v -> Glyph.Cancel1.glyph.contentEquals(v.getText())).get(0));
        assertEquals("", input().getText().toString());

        // The output text sits three levels below the panel whose weight the stretch button
        // changes.
        View outputPanel = (View) output().getParent().getParent().getParent();
        View stretch = tagged("0");
        click(stretch);
        // The first click sets the weight to 1.6 and the second sets it back to 1, so the button
        // toggles between two sizes.
        assertEquals(1.6f, ((LinearLayout.LayoutParams) outputPanel.getLayoutParams()).weight, 0f);
        click(stretch);
        assertEquals(1f, ((LinearLayout.LayoutParams) outputPanel.getLayoutParams()).weight, 0f);
    }

    @Test
    public void chosenAndSwappedLanguagesStayAfterRestart() throws Exception {
        ActivityController<MainActivity> controller = startMain(null);
        activity = controller.get();
        chooseLanguage(1, "German");
        assertEquals("de", languageBar().getToLanguage().getCode());
        assertEquals("de(Hello)", translate("Hello"));
        click(tagged("changeDirection"));
        assertEquals("de", languageBar().getFromLanguage().getCode());
        assertEquals("en", languageBar().getToLanguage().getCode());

        // Destroying this activity before starting a new one checks that the swapped pair outlives
        // the activity, not just the bar's state in memory.
        controller.windowFocusChanged(false).pause().stop().destroy();
        start();
        assertEquals("de", languageBar().getFromLanguage().getCode());
        assertEquals("en", languageBar().getToLanguage().getCode());
    }

    @Test
    public void copyAndShareTheOutput() throws Exception {
        start();
        translate("Hello");
        click(tagged("copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("es(Hello)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy also raises a message that repeats the copied text.
        assertTrue(shows(activity, "Copied to clipboard : es(Hello)"));

        click(tagged("share"));
        // Share starts a chooser that wraps an intent whose EXTRA_TEXT is the output.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("es(Hello)", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listenSpeaksEachSideInItsLanguage() throws Exception {
        start();
        translate("Hello");
        // Only English is made available to the speech engine. The source side is therefore
        // spoken, while the Spanish target reports that it is unsupported and the engine is shut
        // down.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        click(tagged("fromListen"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Hello", tts.getLastSpokenText());
        assertEquals("en", tts.getCurrentLanguage().getLanguage());

        click(tagged("toListen"));
        assertTrue(shows(activity, "LANGUAGE NOT SUPPORTED"));
        assertTrue(tts.isShutdown());
    }

    /** Opens the speech input, taps its microphone for the target side and says the results; gives the language it listened in. */
    private String speakOnTargetMicrophone(String... said) {
        click(tagged("speech"));
        // Two microphone glyphs can match, and the last one found is taken as the target side's.
        List<TextView> mics = find(window(activity), TextView.class, v -> Glyph.Microphone.glyph.contentEquals(v.getText()));
        // The click goes to the glyph's parent, the view that handles the tap.
        click((View) mics.get(mics.size() - 1).getParent());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said)));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Reads the language the recognizer was asked for from the last intent's language extra,
        // before the results are delivered.
        String language = shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE");
        // Several alternatives are delivered; the test expects only the first, "hola amigo", to be
        // used.
        shadowOf(recognizer).triggerOnResults(results);
        return language;
    }

    @Test
    public void microphoneAsksPermissionThenSpeechIsTranslated() throws Exception {
        start();
        // The first tap only requests RECORD_AUDIO and opens no recognizer.
        click(tagged("speech"));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Granting the permission afterwards lets the next tap open the speech input.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Speaking the target language swaps the two sides.
        assertEquals("es", speakOnTargetMicrophone("hola amigo", "hola"));
        waitFor(() -> output().getText().length() > 0);
        // The spoken text replaces the input, and English becomes the target after the swap.
        assertEquals("hola amigo", input().getText().toString());
        assertEquals("en", languageBar().getToLanguage().getCode());
        assertEquals("en(hola amigo)", output().getText().toString());

        // Giving the target the source's language swaps too; the speech input offers the bar's new two.
        chooseLanguage(1, "Spanish");
        assertEquals("en", languageBar().getFromLanguage().getCode());
        // With the bar now reading English to German, the target microphone must listen in de.
        chooseLanguage(1, "German");
        assertEquals("de", speakOnTargetMicrophone("guten Tag"));
    }

    @Test
    public void menuOpensHistoryAndSettings() {
        start();
        click(tagged("menu"));
        click(withText(activity, "History"));
        // Each menu item starts its own activity. After History is picked the menu is closed, so
        // its label is no longer shown.
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shows(activity, "History"));
        click(tagged("menu"));
        click(withText(activity, "Settings"));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordExtraOrShortClipboardIsTranslatedOnFocusOnce() throws Exception {
        // The word extra has two spaces, but the expected answer has one, so repeated whitespace
        // is collapsed before sending.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("word", "Good  morning");
        ActivityController<MainActivity> controller = startMain(intent);
        activity = controller.get();
        waitFor(() -> output().getText().length() > 0);
        assertEquals("es(Good morning)", output().getText().toString());
        // Losing and regaining focus does not send the word again: queries stays at 1.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        idle();
        assertEquals(1, queries.size());
        controller.pause().stop().destroy();

        // With clipboard pasting allowed, this 22-character clip is not translated on start, since
        // queries is still 1 afterwards.
        AppSettings.setCanPasteClipboardFlag(true);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "a text of twenty-two c"));
        start();
        idle();
        assertEquals(1, queries.size());
        // A shorter clip is translated on the next focus gain, trimmed of its outer spaces.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", " Hello there "));
        activity.onWindowFocusChanged(true);
        waitFor(() -> output().getText().length() > 0);
        assertEquals("es(Hello there)", output().getText().toString());
    }
}
