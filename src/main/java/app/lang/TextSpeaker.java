/*
 * Speaks text aloud through one TextToSpeech engine held in static state, so all callers share it
 * until shutdown clears it. speak either creates the engine and speaks once the engine reports
 * ready, or sets the language and speaks right away; calling speak again with the same text while
 * it is still speaking stops playback instead. Before the language is set, any accent saved in app
 * settings replaces the locale. When the engine rejects Norwegian or Tagalog, speak retries with
 * Bokmål or Filipino; missing voice data and unsupported languages are reported in a dialog.
 */
package app.lang;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;

import app.ui.alert.ConfirmDialog;
import app.core.util.AppSettings;
import app.core.util.StringUtils;

import java.util.Locale;

public final class TextSpeaker {
    private static TextToSpeech tts;
    /**
     * Remembers the last text sent to the engine so a repeat request can act as a stop toggle.
     */
    private static String lastText = "";
    /**
     * Language codes for which the unsupported-language message names the current engine and
     * suggests installing Google's engine.
     */
    private static final String[] supportedLanguages = new String[]{
            "bn", "cs", "da", "de", "el", "en", "es", "et", "fi", "fr", "hi", "hu", "id", "it", "ja", "km", "ko", "ne", "nl",
            "no", "pl", "pt", "ro", "ru", "si", "sk", "sv", "th", "tl", "tr", "uk", "vi", "zh"};

    public static Locale resolveAccent(Locale locale) {
        // The setting key is per language, e.g. "accentFor-en" holding "en_GB" gives Locale("en",
        // "GB"); only a value that splits into exactly two parts replaces the locale.
        String[] accent = StringUtils.splitByChar(AppSettings.getStringPref("accentFor-" + locale.getLanguage(), ""), '_');
        if (accent.length == 2) {
            return new Locale(accent[0], accent[1]);
        }
        return locale;
    }

    public static void init(Context context, Locale locale) {
        try {
            // The engine is created only once; its callback runs later and sets the language on
            // success, or clears the shared field on failure so a later call can create it again.
            if (tts == null)
                tts = new TextToSpeech(context, status -> {
                    if (status == TextToSpeech.SUCCESS) {
                        tts.setLanguage(locale);
                    } else {
                        tts = null;
                    }
                });
        } catch (Exception ignored) {
        }
    }

    private static void initAndSpeak(View view, String text, Locale locale) {
        // Once the engine reports success, the callback calls speak, which now takes the branch
        // for an existing engine.
        if (tts == null)
            tts = new TextToSpeech(view.getContext(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    speak(view, text, locale);
                } else {
                    ConfirmDialog.showConfirm(view, "TextToSpeech Error!", "TextToSpeech service cannot usable.");
                }
            });
    }

    public static boolean isSupported(String language) {
        for (String la : supportedLanguages) {
            if (la.equals(language)) return true;
        }
        return false;
    }

    /**
     * Nulling the field after shutdown makes the next speak or init create a fresh engine.
     */
    public static void shutdown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    public static void speak(View view, String text, Locale locale) {
        if (tts == null) {
            initAndSpeak(view, text, resolveAccent(locale));
        } else {
            // Same text while still speaking means stop, not restart.
            if (lastText.equals(text) && tts.isSpeaking()) {
                tts.stop();
                return;
            }
            int r;
            lastText = text;
            locale = resolveAccent(locale);
            r = tts.setLanguage(locale);
            if (r == TextToSpeech.LANG_MISSING_DATA) {
                //language data missing
                ConfirmDialog.showConfirm(view, "MISSING DATA", "Please install the language data or connect to the internet. Language: " + locale.getDisplayName());
            } else if (r == TextToSpeech.LANG_NOT_SUPPORTED) {
                // The retry goes back through speak; if "nb" is also rejected, its language no
                // longer equals "no", so the else branch below shows the message.
                if ("no".equals(locale.getLanguage()))
                    speak(view, text, new Locale("nb"));
                else if ("tl".equals(locale.getLanguage()))//tagalog
                    speak(view, text, new Locale("fil"));
                else {
                    String msg = "This language is not supported. Language: " + locale.getDisplayName();
                    // For languages listed in supportedLanguages the message names the default
                    // engine, since another engine may provide that language.
                    if (isSupported(locale.getLanguage())) {
                        msg = tts.getDefaultEngine() + " TTS engine is not supported " +
                                locale.getDisplayName(new Locale("en")) +
                                " language. Please go to Play Store and install Google Text-to-Speech application.";
                    }
                    ConfirmDialog.showConfirm(view, "LANGUAGE NOT SUPPORTED", msg);
                    // The rejected engine is released, so the next speak starts with a new one.
                    shutdown();
                }
            } else {
                // The four-argument speak exists from API 21; both paths use QUEUE_FLUSH, which
                // drops anything still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    speakModern(text);
                else
                    speakLegacy(text);
            }
        }
    }

    @TargetApi(21)
    private static void speakModern(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @SuppressWarnings("deprecation")
    private static void speakLegacy(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
