/*
 * Builds a translation screen on a page panel: a top card with the editable source text and
 * translate, microphone and listen buttons, and a bottom card with the selectable result and
 * direction, listen, copy and share buttons. Taps on the round buttons and the toolbar menu icon
 * all go to one click listener, which chooses an action by each view's string tag. Source text can
 * come from typing, speech input, an intent extra or the clipboard, and goes through
 * translateInput to the Translator, whose listener passes the response to showResult. showResult
 * fills the output and adds the translation to history. Two text watchers keep button states and
 * visibility in step with the input and output text, and the output view's tag carries the target
 * language code that the speaking controls read.
 */
package app.translate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.core.util.Strings;
import app.history.HistoryDatabase;
import app.lang.Language;
import app.lang.TextSpeaker;
import app.ui.alert.ConfirmDialog;
import app.ui.alert.DialogStateListener;
import app.ui.alert.LanguageDialog;
import app.ui.alert.Snackbar;
import app.ui.bar.LanguageBar;
import app.ui.bar.TopMenu;
import app.ui.grid.PagePanel;
import app.ui.symbols.CircleSymbolButton;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

import java.lang.reflect.Field;
import java.util.Locale;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The context, activity, toolbar, body container, root layout, keyboard helpers and visibility
 * listener used here are all inherited from PagePanel, since this class declares none of them.
 */
public class TranslatorView extends PagePanel {
    /**
     * Activity classes opened from the top menu; both stay null until their setters run, and while
     * a class is null its menu item does nothing.
     */
    private Class settingsActivity;
    private Class historyActivity;
    private final TopMenu topMenu;
    private final LanguageBar languageBar;
    private final EditText inputField;
    private final SymbolTextView swapButton, clearButton;
    private final TextView counterText;
    /**
     * Shows the latest translation; its tag holds the target language code, and is null while
     * there is no result.
     */
    private final TextView outputText;
    private final CircleSymbolButton translateButton, copyButton, shareButton,
            micButton, listenSourceButton, listenOutputButton;
    private final Translator translator;
    /**
     * Speech input dialog, rebuilt on each microphone tap; null until the first tap.
     */
    private app.ui.bar.Translator speechInput;

    @SuppressLint("ClickableViewAccessibility")
    public TranslatorView(Activity _activity) {
        super(_activity);

        setRootBackground(ColorUtils.adjustBrightness(AppSettings.getBackColor(),-0.05f));
        // margin (5dp) is the base spacing unit, and size, 12% of the screen, is the size of every
        // round button and corner icon and also sets the text margins that keep text clear of
        // them.
        int margin = ScreenUtils.dpToPx(context, 5), size = ScreenUtils.getPercentOfScreen(context, .12f);

        this.topMenu = new TopMenu(context);

        this.topMenu.setMenuListener(new TopMenu.MenuListener() {
            @Override
            public void onItemSelected(String item) {
                if("history".equals(item)){
                    if(historyActivity != null)
                        activity.startActivity(new Intent(context, historyActivity));
                }else if("settings".equals(item)){
                    if(settingsActivity != null)
                        activity.startActivity(new Intent(context, settingsActivity));
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        this.languageBar = new LanguageBar(context);
        this.languageBar.setLayoutParams(params);

        this.languageBar.setDirectionChangedListener(directionListener);
        this.languageBar.setLanguageDialogStateListener(new DialogStateListener() {
            @Override
            public void onStateChanged(LanguageDialog dialog, boolean visibility) {
                // Hides the keyboard while the language dialog is showing and puts focus and the
                // keyboard back on the input when the dialog closes.
                if(visibility)
                    hideKeyboard();
                else
                    showKeyboard(inputField);
            }
        });

        getToolbarCenter().addView(languageBar);

        params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 2 and two children of weight 1, each card gets half the height; the
        // swap button and the visibility listener later change these weights.
        linearLayout.setWeightSum(2f);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        topParams.setMargins(2 * margin, 2 * margin, 2 * margin, 2 * margin);
        topParams.weight = 1f;
        // A height of 0 lets the weight alone decide each card's height.
        topParams.height = 0;

        RelativeLayout topView = new RelativeLayout(context);
        topView.setLayoutParams(topParams);
        GradientDrawable topViewShape = new GradientDrawable();
        topViewShape.setCornerRadius(margin);
        topViewShape.setColor(AppSettings.getBackColor());
        topView.setBackground(topViewShape);

        linearLayout.addView(topView);

        // setElevation exists only from API 21, so older devices get flat cards.
        if (Build.VERSION.SDK_INT > 20)
            topView.setElevation(margin * 1f);

        final ScrollView inputScroll = new ScrollView(context);
        inputScroll.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Fill-viewport stretches the input to the card's full height even when the text is short,
        // so the whole card can be tapped.
        inputScroll.setFillViewport(true);

        topView.addView(inputScroll);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        bottomParams.setMargins(2 * margin, 0, 2 * margin, 2 * margin);
        bottomParams.weight = 1f;
        bottomParams.height = 0;

        RelativeLayout bottomView = new RelativeLayout(context);
        bottomView.setLayoutParams(bottomParams);
        GradientDrawable bottomViewShape = new GradientDrawable();
        bottomViewShape.setCornerRadius(margin);
        bottomViewShape.setColor(AppSettings.getThemeColor());
        bottomView.setBackground(bottomViewShape);

        linearLayout.addView(bottomView);

        if (Build.VERSION.SDK_INT > 20)
            bottomView.setElevation(margin * 1f);

        final ScrollView outputScroll = new ScrollView(context);
        outputScroll.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        bottomView.addView(outputScroll);

        // clearButton and swapButton share this params object, which puts each in the top right
        // corner of its own card; params is replaced, not changed, before the next view is set up.
        params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        clearButton = new SymbolTextView(context);
        clearButton.setSymbol(Glyph.Cancel1);
        clearButton.setLayoutParams(params);
        clearButton.setSize(size);
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(125, 30, 30, 30));
        clearButton.setForeground(Color.argb(255, 30, 30, 30));
        // Hidden until the input has text; the input watcher switches it. INVISIBLE keeps its
        // place in the layout.
        clearButton.setVisibility(View.INVISIBLE);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the input watcher, which disables translate and
                // listen-source and hides this button again.
                inputField.setText("");
                showKeyboard(inputField);
            }
        });

        topView.addView(clearButton);

        swapButton = new SymbolTextView(context);
        swapButton.setSymbol(Glyph.StretchOut);
        swapButton.setLayoutParams(params);
        swapButton.setSize(size);
        swapButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        swapButton.setPressedForeground(Color.argb(125, 255, 255, 255));
        swapButton.setForeground(Color.argb(255, 255, 255, 255));
        // Hidden until there is output; the output watcher shows it.
        swapButton.setVisibility(View.GONE);
        // Tag "0" marks the even split and "1" the expanded output. The visibility listener also
        // resets it to "0".
        swapButton.setTag("0");

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between an even split and an expanded output card. With weights .4 and
                // 1.6 out of the sum 2, the input card gets 20% and the output card 80% of the
                // height. The params objects changed here are the ones already attached to the
                // cards, so requestLayout is enough to apply them.
                if("0".equals(swapButton.getTag().toString())){
                    topParams.weight = .4f;
                    bottomParams.weight = 1.6f;

                    swapButton.setTag("1");
                    swapButton.setSymbol(Glyph.StretchIn);
                }else{
                    topParams.weight = 1f;
                    bottomParams.weight = 1f;

                    swapButton.setTag("0");
                    swapButton.setSymbol(Glyph.StretchOut);
                }

                linearLayout.requestLayout();
            }
        });

        bottomView.addView(swapButton);

        params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // The right margin (size minus margin) keeps text out of the corner button's column, and
        // the bottom margin of size keeps it above the row of round buttons.
        params.setMargins(2 * margin, margin, size - margin, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        inputField = new EditText(context);
        inputField.setLayoutParams(params);
        inputField.setTextColor(AppSettings.getFontColor());
        inputField.setTextSize(AppSettings.getFontSize());
        inputField.setBackgroundColor(Color.argb(0, 0, 0, 0));
        inputField.setHighlightColor(ColorUtils.withAlpha(120, AppSettings.getThemeColor()));
        inputField.setHintTextColor(ColorUtils.withAlpha(120, AppSettings.getFontColor()));
        inputField.setHint("Text…");
        inputField.setGravity(Gravity.TOP);

        RelativeLayout movableView1 = new RelativeLayout(context);
        // The wrapper gets FrameLayout params because a ScrollView, itself a FrameLayout, lays out
        // its single child with them.
        movableView1.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        movableView1.addView(inputField);

        inputScroll.addView(movableView1);

        params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        counterText = new TextView(context);
        counterText.setLayoutParams(params);
        counterText.setTextColor(ColorUtils.withAlpha(180, AppSettings.getFontColor()));
        counterText.setTextSize(12);
        // Shown only once the input passes 900 characters; see the input watcher.
        counterText.setVisibility(View.INVISIBLE);

        topView.addView(counterText);

        // A cursor drawable of 0 makes the cursor take the text color
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(inputField, 0);
        }catch (Exception ignored){

        }

        params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.setMargins(2 * margin, margin, size - margin, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        outputText = new TextView(_activity);
        outputText.setLayoutParams(params);
        outputText.setTextSize(AppSettings.getFontSize());
        outputText.setTextColor(AppSettings.getBackColor());
        outputText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        outputText.setHighlightColor(ColorUtils.withAlpha(120, AppSettings.getFontColor()));
        outputText.setTextIsSelectable(true);

        RelativeLayout movableView2 = new RelativeLayout(context);
        movableView2.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        movableView2.addView(outputText);

        outputScroll.addView(movableView2);

        getBodyContainer().addView(linearLayout);

        getInsetsHelper().setVisibility(View.GONE);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // One params object is shared by every round button, so all of them get the same spacing.
        buttonParams.setMargins(2 * margin, 0, 2 * margin, margin);

        translateButton = new CircleSymbolButton(context);
        translateButton.setSymbol(Glyph.Translate);
        translateButton.setSize(size);
        translateButton.setLayoutParams(buttonParams);
        translateButton.setBackColor(AppSettings.getThemeColor());
        translateButton.setFontColor(AppSettings.getBackColor());
        // Each tag must match a case label in clickListener; a button whose tag matches no label
        // does nothing when tapped.
        translateButton.setTag("translate");
        translateButton.setOnClickListener(clickListener);

        listenSourceButton = new CircleSymbolButton(context);
        listenSourceButton.setSymbol(Glyph.Sound);
        listenSourceButton.setSize(size);
        listenSourceButton.setLayoutParams(buttonParams);
        listenSourceButton.setBackColor(AppSettings.getThemeColor());
        listenSourceButton.setFontColor(AppSettings.getBackColor());
        listenSourceButton.setTag("fromListen");
        listenSourceButton.setOnClickListener(clickListener);

        micButton = new CircleSymbolButton(context);
        micButton.setSymbol(Glyph.Microphone);
        micButton.setSize(size);
        micButton.setLayoutParams(buttonParams);
        micButton.setBackColor(AppSettings.getThemeColor());
        micButton.setFontColor(AppSettings.getBackColor());
        micButton.setTag("speech");
        micButton.setOnClickListener(clickListener);

        params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout tpButtons = new LinearLayout(context);
        tpButtons.setLayoutParams(params);
        tpButtons.addView(translateButton);
        tpButtons.addView(micButton);
        tpButtons.addView(listenSourceButton);

        topView.addView(tpButtons);

        CircleSymbolButton changeDirectionButton = new CircleSymbolButton(context);
        changeDirectionButton.setSymbol(Glyph.Switch);
        changeDirectionButton.setSize(size);
        changeDirectionButton.setLayoutParams(buttonParams);
        changeDirectionButton.setBackColor(AppSettings.getBackColor());
        changeDirectionButton.setFontColor(AppSettings.getThemeColor());
        changeDirectionButton.setTag("changeDirection");
        changeDirectionButton.setOnClickListener(clickListener);

        listenOutputButton = new CircleSymbolButton(context);
        listenOutputButton.setSymbol(Glyph.Sound);
        listenOutputButton.setSize(size);
        listenOutputButton.setLayoutParams(buttonParams);
        listenOutputButton.setBackColor(AppSettings.getBackColor());
        listenOutputButton.setFontColor(AppSettings.getThemeColor());
        listenOutputButton.setTag("toListen");
        listenOutputButton.setOnClickListener(clickListener);

        copyButton = new CircleSymbolButton(context);
        copyButton.setSymbol(Glyph.Copy);
        copyButton.setSize(size);
        copyButton.setLayoutParams(buttonParams);
        copyButton.setBackColor(AppSettings.getBackColor());
        copyButton.setFontColor(AppSettings.getThemeColor());
        copyButton.setTag("copy");
        copyButton.setOnClickListener(clickListener);

        shareButton = new CircleSymbolButton(context);
        shareButton.setSymbol(Glyph.Share);
        shareButton.setSize(size);
        shareButton.setLayoutParams(buttonParams);
        shareButton.setBackColor(AppSettings.getBackColor());
        shareButton.setFontColor(AppSettings.getThemeColor());
        shareButton.setTag("share");
        shareButton.setOnClickListener(clickListener);

        params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout btButtons = new LinearLayout(context);
        btButtons.setLayoutParams(params);
        btButtons.addView(changeDirectionButton);
        btButtons.addView(listenOutputButton);
        btButtons.addView(copyButton);
        btButtons.addView(shareButton);

        bottomView.addView(btButtons);

        // Buttons that need text start disabled, and the watchers enable them once there is input
        // or output. The microphone and direction buttons are enabled from the start.
        shareButton.setEnabled(false);
        copyButton.setEnabled(false);
        listenOutputButton.setEnabled(false);
        listenSourceButton.setEnabled(false);
        translateButton.setEnabled(false);

        if (Build.VERSION.SDK_INT > 20) {
            translateButton.setElevation(margin * 1f);
            copyButton.setElevation(margin * 1f);
            shareButton.setElevation(margin * 1f);
            micButton.setElevation(margin * 1f);
            listenSourceButton.setElevation(margin * 1f);
            listenOutputButton.setElevation(margin * 1f);
            changeDirectionButton.setElevation(margin * 1f);
        }

        SymbolTextView buttonMenu = new SymbolTextView(context);
        buttonMenu.setSymbol(Glyph.MenuBold);
        buttonMenu.setSize(PagePanel.toolbarSize);
        buttonMenu.setForeground(Color.argb(255, 255, 255, 255));
        buttonMenu.setBackground(Color.argb(0, 0, 0, 0));
        buttonMenu.setPressedForeground(Color.argb(255, 255, 255, 255));
        buttonMenu.setPressedBackground(Color.argb(51, 251, 251, 251));
        buttonMenu.setTag("menu");
        buttonMenu.setOnClickListener(clickListener);

        getToolbarRight().addView(buttonMenu);

        // Results come back through translationListener, which passes them to showResult.
        translator = new Translator(context);
        translator.setListener(translationListener);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Above 900 characters the counter shows the length out of 1000; for example, 950
                // characters shows "950/1000". At 900 or fewer the counter is hidden.
                if(editable.length() > 900){
                    counterText.setText(editable.length() + "/1000");

                    counterText.setVisibility(View.VISIBLE);

                    // Input longer than 1000 characters is cut to its first 1000. That setText
                    // runs this watcher again with 1000 characters, which shows "1000/1000" and
                    // updates the buttons, so the outer call returns and skips repeating that
                    // work. setSelection(1000) puts the cursor at the end of the cut text.
                    if(editable.length() > 1000)
                    {
                        inputField.setText(editable.subSequence(0, 1000));
                        inputField.setSelection(1000);
                        return;
                    }
                }else{
                    counterText.setVisibility(View.INVISIBLE);
                }

                translateButton.setEnabled(!(inputField.getText().length() == 0));
                // Listening to the source is allowed only when text-to-speech supports the current
                // source language and there is input.
                listenSourceButton.setEnabled(TextSpeaker.isSupported(languageBar.getFromLanguage().getCode()) && inputField.getText().length() > 0);
                clearButton.setVisibility(inputField.getText().length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        outputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                copyButton.setEnabled(!(outputText.getText().length() == 0));
                shareButton.setEnabled(!(outputText.getText().length() == 0));
                // Listening to the output needs all three: a language code in the tag, non-empty
                // text, and text-to-speech support for that code.
                listenOutputButton.setEnabled(outputText.getTag() != null && !(outputText.getText().length() == 0) && TextSpeaker.isSupported(outputText.getTag().toString()));
                swapButton.setVisibility(outputText.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // When the listener reports true, the input card takes the whole height (weight 2 of 2)
        // and the output card is hidden. On false, both cards go back to weight 1, the output card
        // shows again, and the swap button is reset to "0" and StretchOut so its state matches the
        // even split.
        this.setVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visibility) {
                if(visibility){
                    topParams.weight = 2f;

                    bottomView.setVisibility(View.GONE);
                }else{
                    topParams.weight = 1f;
                    bottomParams.weight = 1f;

                    bottomView.setVisibility(View.VISIBLE);

                    swapButton.setTag("0");
                    swapButton.setSymbol(Glyph.StretchOut);
                }

                linearLayout.requestLayout();
            }
        });

        // Languages are loaded before getFromLanguage is read just below and later by the watchers
        // and listeners.
        languageBar.loadLanguages();

        // Text-to-speech is set up with the source locale only when that language is supported.
        if(TextSpeaker.isSupported(languageBar.getFromLanguage().getCode()))
            TextSpeaker.init(context, languageBar.getFromLanguage().getLocale());
    }

    /**
     * Sets the activity class that the "history" menu item opens.
     */
    public void setHistoryActivity(Class historyClass){
        historyActivity = historyClass;
    }

    /**
     * Static, so the value is shared by every instance in the process and outlives any one view.
     * It records the last query filled in from the intent or the clipboard, so the same text is
     * not filled in and translated twice in a row.
     */
    private static String lastQuery = "";

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        super.onKeyboardVisibilityChanged(isVisible);

        if(isVisible){
            String searchQuery = null;
            boolean showKeyboard = true;

            Intent intent = activity.getIntent();

            // The "word" extra comes first; the clipboard is read only when the extra is missing
            // and the paste setting is on.
            searchQuery = intent.getStringExtra("word");

            if(AppSettings.isCanPasteClipboard() && searchQuery == null){
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                if(clipboardManager != null){
                    ClipData clipData = clipboardManager.getPrimaryClip();

                    if(clipData != null){
                        ClipData.Item word;

                        // Only the first clip item is used, and only if its text is shorter than
                        // 22 characters: a 21-character clip is taken (then trimmed), while a
                        // 22-character one is ignored.
                        if (clipData.getItemCount() > 0 &&
                                (word = clipData.getItemAt(0)) != null &&
                                word.getText() != null &&
                                word.getText().length() < 22)
                            searchQuery = word.getText().toString().trim();
                    }
                }
            }

            // Example: copying "hello" and opening the screen fills in and translates it. Opening
            // it again with the same clip finds lastQuery equal to "hello", leaves the input as it
            // is and shows the keyboard instead.
            if(searchQuery != null && !searchQuery.isEmpty() && !lastQuery.equals(searchQuery)){
                lastQuery = searchQuery;

                // Each pair of spaces becomes one in a single pass; for example, "good  day"
                // becomes "good day".
                if(searchQuery.contains("  ")){
                    searchQuery = searchQuery.replace("  ", " ");
                }

                inputField.setText(searchQuery);
                translateInput();

                // After a filled-in query, the soft input mode below is set to hidden instead of
                // visible.
                showKeyboard = false;
            }

            // Selects all input text, so anything typed next replaces it.
            inputField.setSelection(0, inputField.getText().length());

            if(showKeyboard){
                showKeyboard(inputField);

                // Without a window there is no soft input mode to set, so the method stops here.
                if(activity.getWindow() == null)
                    return;

                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }else{
                if(activity.getWindow() == null)
                    return;

                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }else{
            // Saving when the keyboard hides keeps the chosen language pair.
            languageBar.saveLanguages();
        }
    }

    /**
     * Clears the output and its language tag first, so an error, null or unparsable response
     * leaves the output empty with copy, share and listen disabled. It also re-enables the
     * translate button, which was disabled on tap.
     */
    private void showResult(TranslateResponse response){
        outputText.setTag(null);
        outputText.setText("");
        translateButton.setEnabled(true);

        if(response == null)
            return;

        // A response carrying an error shows that error's message in a dialog and leaves the
        // output empty.
        if(response.getError() != null){
            ConfirmDialog.showConfirm(getBodyContainer(), "Error!", response.getError().getMessage());

            return;
        }

        try {
            Translation translation = ResponseParser.parseResponse(response);

            if(translation == null)
                return;

            // The tag is set before the text because setting the text fires the output watcher,
            // which reads the tag to decide whether listening is allowed. In the other order, the
            // listen button would stay disabled.
            outputText.setTag(translation.getTargetLanguage().getCode());
            outputText.setText(translation.getTranslatedText());

            // Only translations that parsed are added to history.
            HistoryDatabase.addHistory(context, translation);
        } catch (Exception e) {
            // A parsing exception shows its message in a dialog instead of a result.
            ConfirmDialog.showConfirm(getBodyContainer(), "Error!", e.getMessage());
        }
    }

    /**
     * Re-checks the translate and listen-source buttons when the language pair changes, since
     * speech support depends on the source language.
     */
    private final LanguageBar.DirectionListener directionListener = new LanguageBar.DirectionListener() {
        @Override
        public void onDirectionChanged(Language fromLanguage, Language toLanguage) {
            translateButton.setEnabled(!(inputField.getText().length() == 0));
            listenSourceButton.setEnabled(TextSpeaker.isSupported(fromLanguage.getCode()) && inputField.getText().length() > 0);
        }
    };

    /**
     * Does nothing when the input is empty; otherwise sends the text with the current source and
     * target languages.
     */
    private void translateInput(){
        if(inputField.getText().length() > 0)
            translator.translate(inputField.getText().toString(), languageBar.getFromLanguage(), languageBar.getToLanguage());
    }

    private final Translator.TranslationListener translationListener = new Translator.TranslationListener() {
        @Override
        public void onResult(TranslateResponse response) {
            showResult(response);
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views without a tag are ignored.
            if(view.getTag() == null)
                return;

            switch (view.getTag().toString()) {
                case "translate":
                    // The translate button stays disabled until showResult runs with the response.
                    view.setEnabled(false);
                    hideKeyboard();
                    translateInput();

                    break;
                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the output text as plain text labelled "translation"; the snackbar
                    // repeats the copied text after the localized message.
                    ClipData clip = ClipData.newPlainText("translation", outputText.getText());

                    if(clipboard != null){
                        clipboard.setPrimaryClip(clip);

                        Snackbar.showMessage(getRootLayout(), Strings.get(context, "copiedTo")
                                + " : " + outputText.getText(), Glyph.Copy);
                    }

                    break;
                case "share":
                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, outputText.getText().toString());
                    intent.setType("text/plain");

                    // Sends the output as plain text through the system share chooser.
                    activity.startActivity(Intent.createChooser(intent, "Share to..."));

                    break;
                case "toListen":
                    // The target locale is built from the language code stored in the output tag,
                    // so nothing is spoken before a result exists.
                    if(outputText.getText().length() > 0 && outputText.getTag() != null)
                        TextSpeaker.speak(getBodyContainer(), outputText.getText().toString(), new Locale(outputText.getTag().toString()));

                    break;
                case "fromListen":
                    if(inputField.getText().length() > 0)
                        TextSpeaker.speak(getBodyContainer(), inputField.getText().toString(), languageBar.getFromLanguage().getLocale());

                    break;
                case "menu":
                    topMenu.show(getRootLayout());

                    break;
                case "changeDirection":
                    languageBar.swapLanguages();

                    break;
                case "speech":
                    // Runtime permission is checked only on API 23 and later; older versions grant
                    // it at install.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {

                            // If a rationale should be shown, a dialog explains it; otherwise the
                            // permission is requested with request code 1. Either way the tap ends
                            // here, so speech input opens only on a tap made while the permission
                            // is granted.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {

                                ConfirmDialog.showConfirm(getRootLayout(), Strings.get(context, "micPermTitle"), Strings.get(context, "micPermMessage"));
                            }else {
                                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
                            }

                            return;
                        }
                    }

                    // Built on each tap, with the languages that are selected now.
                    speechInput = new app.ui.bar.Translator(activity, languageBar.getFromLanguage(), languageBar.getToLanguage());

                    speechInput.setListener(new app.ui.bar.Translator.TranslateListener() {
                        @Override
                        public void onResult(boolean success, String message, String languageCode) {
                            if(success){
                                // On success, the source language is set from languageCode
                                // and the input from message, and then the text is translated.
                                languageBar.setFromLanguage(languageCode);

                                inputField.setText(message);

                                translateInput();
                            }
                        }
                    });

                    // The keyboard is hidden before the speech dialog is shown over the body
                    // container.
                    hideKeyboard();
                    speechInput.show(getBodyContainer());

                    break;
            }
        }
    };

    /**
     * Sets the activity class that the "settings" menu item opens.
     */
    public void setSettingsActivity(Class settingsClass){
        settingsActivity = settingsClass;
    }
}
