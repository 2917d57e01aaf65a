/*
 * Speech-input overlay over a nearly opaque page: a status line and two microphone buttons, one
 * for each language passed in. A button tap starts a fresh SpeechRecognizer for its language, and
 * results and errors come back through the recognizer listener. Success closes the overlay and
 * reports the top result with the language code. An error keeps the overlay open with the message
 * shown, so another tap can retry. dismiss, which the corner cancel also calls, destroys any
 * recognizer.
 */
package app.ui.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.core.util.Strings;
import app.lang.Language;
import app.ui.alert.BaseOverlay;
import app.ui.symbols.CircleSymbolButton;
import app.ui.symbols.Glyph;

/**
 * Speech input: one microphone button for each of the two languages. A tap listens in that
 * language; the best result is reported with the language's code.
 */
public class Translator extends BaseOverlay {
    /**
     * Indexed by SpeechRecognizer error code, and index 0 doubles as the generic prefix. Error 7
     * shows No match, and any code from 10 up shows Speech error followed by the number.
     */
    private static final String[] errors = new String[] { "Speech error", "Network timeout",
            "Network error", "Audio recording error", "Server error", "Client error",
            "No speech input", "No match", "Recognizer busy", "Insufficient permissions" };
    private final Activity activity;
    private final TextView statusText;
    private TranslateListener listener;
    private SpeechRecognizer recognizer;

    public Translator(Activity activity, Language from, Language to) {
        super(activity);
        this.activity = activity;
        setRootBackground(ColorUtils.withAlpha(240, AppSettings.getBackColor()));
        addCancelButton();

        // One edge length from ScreenUtils.getPercentOfScreen with .2f serves as width, height and
        // setSize for each button.
        int size = ScreenUtils.getPercentOfScreen(activity, .2f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);

        statusText = new TextView(activity);
        statusText.setTextColor(AppSettings.getFontColor());
        statusText.setTextSize(AppSettings.getFontSize());
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(Strings.get(activity, "speakNow"));
        layout.addView(statusText);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        // The from-language button is on the left and the to-language button on the right.
        buttons.addView(createMicButton(from, size));
        buttons.addView(createMicButton(to, size));
        layout.addView(buttons);

        getContainer().addView(layout);
    }

    private LinearLayout createMicButton(final Language language, int size) {
        int margin = ScreenUtils.dpToPx(activity, 10);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(margin, margin, margin, margin);

        CircleSymbolButton button = new CircleSymbolButton(activity);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setSize(size);
        button.setSymbol(Glyph.Microphone);
        button.setBackColor(AppSettings.getThemeColor());
        button.setFontColor(AppSettings.getBackColor());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listen(language);
            }
        });
        column.addView(button);

        TextView name = new TextView(activity);
        name.setTextColor(AppSettings.getFontColor());
        name.setText(language.getName());
        column.addView(name);
        return column;
    }

    private void listen(final Language language) {
        // Only one recognizer is kept: the previous one is destroyed before a new one is made for
        // the tapped language.
        if (recognizer != null) recognizer.destroy();
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle bundle) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float v) { }
            @Override public void onBufferReceived(byte[] bytes) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle bundle) { }
            @Override public void onEvent(int i, Bundle bundle) { }

            @Override
            public void onError(int error) {
                String message = error < errors.length ? errors[error] : errors[0] + " " + error;
                // The message replaces the prompt and is also reported as a failure with no
                // language code.
                statusText.setText(message);
                if (listener != null) listener.onResult(false, message, null);
            }

            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A result bundle with no text counts as error 7, No match, and goes through the
                // same error path.
                if (results == null || results.isEmpty()) {
                    onError(SpeechRecognizer.ERROR_NO_MATCH);
                    return;
                }
                // Closed before reporting, which also destroys the recognizer.
                dismiss();
                // results.get(0) is the recognizer's highest-confidence candidate.
                if (listener != null) listener.onResult(true, results.get(0), language.getCode());
            }
        });

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // EXTRA_LANGUAGE takes the language's code as the recognition language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.getCode());
        // Resetting the prompt clears any error message left from the previous try.
        statusText.setText(Strings.get(activity, "speakNow"));
        recognizer.startListening(intent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulled afterwards, so a later dismiss or listen does not destroy it twice.
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
    }

    public void setListener(TranslateListener listener) { this.listener = listener; }

    public interface TranslateListener {
        /** On success message is the recognised text and languageCode the language's code. */
        void onResult(boolean success, String message, String languageCode);
    }
}
