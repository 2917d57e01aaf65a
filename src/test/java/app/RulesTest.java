/*
 * Tests for the app's helper code, reached directly or by name through Robolectric's
 * ReflectionHelpers. They cover text chunking and response parsing for translation, the language
 * table and its encoding, string splitting, accent preferences and speech, WeightedGrid,
 * CollapsiblePanel, RepeatingTimer, ExpandableBar and theme colours. Private members are found by
 * name as strings, so renaming one breaks these tests only at run time. Some tests replace static
 * state, such as TextSpeaker's engine or AppSettings' colour fields, to reach states that the
 * public calls do not give.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Constructor;
import java.util.*;

import app.core.util.*;
import app.lang.*;
import app.timer.RepeatingTimer;
import app.translate.*;
import app.ui.grid.*;
import app.ui.menu.ExpandableBar;

public class RulesTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** splitText's chunks: at most 400 chars, rejoin to the text. */
    private static List<String> split(String text) throws Exception {
        // The class is loaded by name and splitText is called reflectively, so the method needs no
        // public access.
        List<String> chunks = callStaticMethod(Class.forName("app.translate.Translator"), "splitText",
                ClassParameter.from(String.class, text));
        for (String c : chunks) assertTrue(c.length() + " chars", c.length() <= 400);
        // Joining with no separator must give back the input, so no space or character may be
        // dropped or added at a break.
        assertEquals(text, String.join("", chunks));
        return chunks;
    }

    private static void assertEndsWithOneOf(String chars, List<String> chunks) {
        // Checks the last character of each chunk. An empty chunk would throw here instead of
        // failing the assertion.
        for (String c : chunks) assertTrue(c, chars.contains(c.substring(c.length() - 1)));
    }

    @Test
    public void splitTextBreaksAtSentenceEndsThenWords() throws Exception {
        // 390 + 10 = 400 characters share a chunk, 390 + 11 do not.
        String a = "a".repeat(389) + ".";
        // The first case fits exactly in one chunk. In the second, the 401 characters break right
        // after the period, so the first chunk is a.
        assertEquals(List.of(a + "bbbbbbbbb?"), split(a + "bbbbbbbbb?"));
        assertEquals(List.of(a, "bbbbbbbbbb!"), split(a + "bbbbbbbbbb!"));
        // A one-character block before a sentence that doesn't fit is kept.
        assertEquals("?", split("? " + "word ".repeat(92)).get(0));
        for (char end : ".?!".toCharArray()) {
            // Each repeat is 24 characters, so 30 of them make 720 and need several chunks. Every
            // chunk but the last must end at the sentence mark.
            List<String> chunks = split(("Say it" + end + " Again and again" + end).repeat(30));
            assertEndsWithOneOf("" + end, chunks.subList(0, chunks.size() - 1));
        }
        // A sentence over 400 chars is broken after ' ', ',', ':' or ';', each on its own.
        for (char sep : " ,:;".toCharArray()) {
            // The 100 words make 500 characters with no sentence end. The first chunk, "Start.",
            // and the last are left out of the separator check.
            List<String> chunks = split("Start." + ("word" + sep).repeat(100) + "end.");
            assertEndsWithOneOf("" + sep, chunks.subList(1, chunks.size() - 1));
        }
    }

    private static Translation parse(String... bodies) throws Exception {
        // The first declared constructor is used. Its second argument carries the response bodies,
        // and the other arguments are set to "src" and nulls.
        Constructor<?> c = Class.forName("app.translate.TranslateResponse").getDeclaredConstructors()[0];
        c.setAccessible(true);
        return callStaticMethod(ResponseParser.class, "parseResponse",
                ClassParameter.from(c.getDeclaringClass(), c.newInstance("src", bodies, null, null, null)));
    }

    private static String body(String text) {
        // Puts the text into the JSON unescaped and ends the body with a newline.
        return "{\"responseData\": {\"translatedText\": \"" + text + "\"}}\n";
    }

    @Test
    public void parseResponseJoinsChunksOrDiscardsAll() throws Exception {
        assertNull(parse((String[]) null));
        assertNull(parse());
        // A null array, an empty array, or one chunk without translatedText each give null. A
        // single bad chunk discards the good ones too.
        assertNull(parse(body("one"), "{\"responseData\": {}}", body("three")));
        Translation t = parse(body("It&#39;s"), body("say &quot;hi&quot; &amp; &lt;go&gt;"), body("end"));
        // Chunks are joined with "\n". &#39; and &quot; come out as quote characters, while &amp;,
        // &lt; and &gt; are kept as written.
        assertEquals("It's\nsay \"hi\" &amp; &lt;go&gt;\nend", t.getTranslatedText());
        // An empty first chunk adds no leading newline.
        assertEquals("B", parse(body(""), body("B")).getTranslatedText());
    }

    @Test
    public void languagesListEncodingAndIcons() {
        List<Language> all = Language.getAll();
        // The same list instance is returned on every call.
        assertSame(all, Language.getAll());
        assertEquals(85, all.size());
        Map<String, Language> byName = new HashMap<>();
        for (Language l : all) {
            // Map.put returns the earlier value, so null proves each name is unique.
            assertNull(l.getName(), byName.put(l.getName(), l));
            Language back = Language.parseLanguage(Language.encodeLanguage(l));
            assertEquals(l.getName(), back.getName());
            assertEquals(l.getCode(), back.getCode());
            int id = l.getIconResId(app);
            // An icon's resource name is the code lowercased with the hyphen removed, for example
            // pt-BR gives ptbr.
            assertEquals(l.getCode().replace("-", "").toLowerCase(), app.getResources().getResourceEntryName(id));
        }
        assertEquals("zh-CN", byName.get("Chinese (Simplified)").getCode());
        assertEquals(Locale.SIMPLIFIED_CHINESE, byName.get("Chinese (Simplified)").getLocale());
        assertEquals("es-419", byName.get("Spanish (Latin America)").getCode());
        Language ptbr = byName.get("Portuguese (Brazil)");
        assertEquals(R.drawable.ptbr, ptbr.getIconResId(app));
        assertEquals("pt-BR■Portuguese (Brazil)", Language.encodeLanguage(ptbr));
        assertNull(Language.parseLanguage(null));
        assertNull(Language.parseLanguage(""));
    }

    @Test
    public void stringSplitting() {
        char[] d = {'.', '?'};
        // With false, each delimiter stays at the end of its piece. With true it is dropped, and
        // two delimiters in a row give an empty piece. A trailing delimiter leaves a trailing
        // empty string.
        assertEquals(List.of("a.", "b?", "c"), StringUtils.splitByAnyOf("a.b?c", d, false));
        assertEquals(List.of("a", "b", "", "c"), StringUtils.splitByAnyOf("a.b?.c", d, true));
        assertEquals(List.of("a.", ""), StringUtils.splitByAnyOf("a.", d, false));
        assertArrayEquals(new String[] {"abc"}, StringUtils.splitByChar("abc", '_'));
        // Unlike String.split, a trailing empty piece is kept.
        assertArrayEquals(new String[] {"a", "b", ""}, StringUtils.splitByChar("a_b_", '_'));
    }

    @Test
    public void accentPrefAndSupportedLanguages() {
        Locale en = new Locale("en");
        // The preference "accentFor-" plus a language code holds a language_country pair. "en_GB"
        // resolves to Locale("en", "GB").
        AppSettings.putStringPref("accentFor-en", "en_GB");
        assertEquals(new Locale("en", "GB"), TextSpeaker.resolveAccent(en));
        for (String bad : new String[] {"enGB", "en_GB_x", ""}) {
            AppSettings.putStringPref("accentFor-en", bad);
            // A value without exactly one underscore, or an empty one, returns the very Locale
            // object passed in.
            assertSame(bad, en, TextSpeaker.resolveAccent(en));
        }
        assertTrue(TextSpeaker.isSupported("no"));
        assertFalse(TextSpeaker.isSupported("sw"));
    }

    private static List<String> texts(View root) {
        // Collects the text of every TextView in the tree, depth first. It is used to find the
        // error shown under the view's root.
        List<String> found = new ArrayList<>();
        if (root instanceof TextView) found.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    private static TextToSpeech speakFresh(View view, String text, String language) {
        // The latest engine instance is fetched and its init success is fired by hand. This is
        // meaningful only when speak has just created a new engine.
        TextSpeaker.speak(view, text, new Locale(language));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void speakTogglesRetriesNorwegianReportsUnsupported() {
        FrameLayout root = new FrameLayout(app);
        View view = new View(app);
        root.addView(view);
        Locale en = new Locale("en");
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
        AppSettings.putStringPref("accentFor-en", "en_GB");
        // Because en-GB is available and set as the accent, speaking English sets the engine to
        // en-GB.
        TextToSpeech tts = speakFresh(view, "Hello", "en");
        assertEquals(new Locale("en", "GB"), shadowOf(tts).getCurrentLanguage());
        // Not speaking (the shadow never is): spoken again.
        TextSpeaker.speak(view, "Hello", en);
        assertEquals(List.of("Hello", "Hello"), shadowOf(tts).getSpokenTextList());
        // While speaking: the same text stops, another is spoken.
        TextToSpeech speaking = new TextToSpeech(app, s -> { }) {
            @Override public boolean isSpeaking() { return true; }
        };
        setStaticField(TextSpeaker.class, "tts", speaking);
        TextSpeaker.speak(view, "Hello", en);
        assertTrue(shadowOf(speaking).isStopped());
        assertNull(shadowOf(speaking).getLastSpokenText());
        TextSpeaker.speak(view, "Bye", en);
        assertEquals("Bye", shadowOf(speaking).getLastSpokenText());
        // After shutdown the next speak builds a new engine. Code "no" is then spoken with locale
        // nb.
        TextSpeaker.shutdown();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("nb"));
        tts = speakFresh(view, "Hei", "no");
        assertEquals(new Locale("nb"), shadowOf(tts).getCurrentLanguage());
        // Swahili is unsupported: nothing is spoken, an error text is added under the root, and
        // the engine is shut down.
        TextSpeaker.speak(view, "Jambo", new Locale("sw"));
        assertEquals(List.of("Hei"), shadowOf(tts).getSpokenTextList());
        String shown = texts(root).toString();
        assertTrue(shown, shown.contains("LANGUAGE NOT SUPPORTED, This language is not supported. Language: Swahili"));
        assertTrue(shadowOf(tts).isShutdown());
        // After that shutdown, speaking again creates a different engine.
        assertNotSame(tts, speakFresh(view, "Hello", "en"));
    }

    @Test
    public void gridFillsRowsUpToWeightSumAndIndexesAcrossRows() {
        WeightedGrid grid = new WeightedGrid(app);
        FrameLayout parent = new FrameLayout(app);
        grid.attachTo(parent);
        ViewGroup rows = (ViewGroup) parent.getChildAt(0);
        // With a row sum of 3, seven cells land as 3, 3 and 1 per row even though each is added
        // with weight 2.
        grid.setRowWeightSum(3);
        View[] cells = new View[7];
        for (int i = 0; i < cells.length; i++) {
            grid.addViewWeighted(cells[i] = new View(app), 2);
            // indexOf counts across rows, so the fourth cell, the first in row 1, has index 3.
            assertEquals(i, grid.indexOf(cells[i]));
        }
        assertEquals(3, rows.getChildCount());
        for (int r = 0; r < 3; r++) assertEquals(r < 2 ? 3 : 1, ((ViewGroup) rows.getChildAt(r)).getChildCount());
        assertEquals(-1, grid.indexOf(new View(app)));
        // A wider cell added by position counts as one cell when the next one is placed.
        WeightedGrid wide = new WeightedGrid(app);
        wide.setRowWeightSum(3);
        // The cell placed by position takes index 0, so the next weighted cell gets index 1.
        wide.addViewAt(new View(app), 0, 0, 2, 0);
        wide.addViewWeighted(cells[0] = new View(app), 0);
        assertEquals(1, wide.indexOf(cells[0]));
    }

    @Test
    public void collapsibleHeaderTogglesPanel() {
        CollapsiblePanel panel = new CollapsiblePanel(app);
        LinearLayout content = new LinearLayout(app);
        panel.setPanel(content);
        // setPanel makes the panel the parent of the content.
        assertSame(panel, content.getParent());
        // Child 0 is the header. Each click flips the content between GONE and VISIBLE, starting
        // from VISIBLE.
        for (int state : new int[] {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE}) {
            panel.getChildAt(0).performClick();
            assertEquals(state, content.getVisibility());
        }
        // A panel set while collapsed shows on expanding.
        panel.getChildAt(0).performClick();
        LinearLayout other = new LinearLayout(app);
        // This panel is set while collapsed, and the next header click makes it visible.
        panel.setPanel(other);
        panel.getChildAt(0).performClick();
        assertSame(panel, other.getParent());
        assertEquals(View.VISIBLE, other.getVisibility());
    }

    @Test
    public void timerTicksOnMainLooperUntilStopped() throws Exception {
        RepeatingTimer timer = new RepeatingTimer(20);
        List<Long> ticks = new ArrayList<>();
        Set<Thread> threads = new HashSet<>();
        // Ticks from a start with no listener never reach a listener set later. Only the second
        // start delivers.
        timer.start(); // no listener
        timer.setListener(ms -> { ticks.add(ms); threads.add(Thread.currentThread()); });
        Thread.sleep(100);
        idle();
        assertEquals(List.of(), ticks);
        timer.start();
        // Pumps the main looper up to 100 times until four ticks arrive.
        for (int i = 0; i < 100 && ticks.size() < 4; i++) { Thread.sleep(20); idle(); }
        assertTrue(ticks.toString(), ticks.size() >= 4);
        // Tick values never decrease and grow overall.
        for (int i = 1; i < ticks.size(); i++) assertTrue(ticks.toString(), ticks.get(i) >= ticks.get(i - 1));
        assertTrue(ticks.toString(), ticks.get(ticks.size() - 1) > ticks.get(0));
        // Every callback runs on the main looper's thread.
        assertEquals(Set.of(Looper.getMainLooper().getThread()), threads);
        Thread.sleep(60); // ticks queued before stop must not arrive
        timer.stop();
        // No ticks arrive after stop, including any posted before it.
        int count = ticks.size();
        Thread.sleep(100);
        idle();
        assertEquals(count, ticks.size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void barHeightFollowsVisibility() {
        ExpandableBar bar = new ExpandableBar(app);
        int h = 126; // 42dp at xxhdpi
        List<Integer> reported = new ArrayList<>();
        bar.setVisibilityListener(reported::add);
        // Each row holds a visibility, the expected height and the expected reported value. GONE
        // and INVISIBLE both give 0, and remove(0) shows exactly one report per change.
        for (int[] c : new int[][] {{View.GONE, 0, 0}, {View.INVISIBLE, 0, 0}, {View.VISIBLE, h, h}}) {
            bar.setVisibility(c[0]);
            assertEquals(c[1], bar.getCurrentHeight());
            assertEquals(c[2], (int) reported.remove(0));
        }
        // With no items, the more button leaves the bar closed.
        FrameLayout parent = new FrameLayout(app);
        bar.attachTo(parent);
        // The parent is measured at an exact 500 by 1000 before the click.
        parent.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        ((View) getField(getField(bar, "moreButton"), "moreItem")).performClick();
        assertEquals(h, parent.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void applyThemeSetsAndStoresColours() {
        for (boolean dark : new boolean[] {true, false}) {
            AppSettings.applyTheme(dark);
            // applyTheme(true) makes isLightTheme true, with a dark font and a light back. false
            // gives the reverse.
            int font = dark ? Color.rgb(10, 10, 10) : Color.rgb(250, 250, 250);
            int back = dark ? Color.rgb(250, 250, 250) : Color.rgb(41, 41, 41);
            for (int fresh = 0; fresh < 2; fresh++) {
                assertEquals(dark, AppSettings.isLightTheme());
                assertEquals(font, AppSettings.getFontColor());
                assertEquals(back, AppSettings.getBackColor());
                // A fresh start reads the stored colours back.
                setStaticField(AppSettings.class, "fontColor", 0);
                setStaticField(AppSettings.class, "backColor", 0);
            }
        }
    }
}
