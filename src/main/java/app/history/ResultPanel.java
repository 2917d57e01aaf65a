/*
 * Overlay that shows one translation as two stacked cards of equal height: the original text on
 * the background colour above, the translation on the theme colour below. Each card scrolls its
 * text and has a speak button and a copy button centred along its bottom edge. All four buttons
 * share one click listener that dispatches on the string tag set on each button, reading whichever
 * translation setTranslation last stored. The constructor only builds views, so no text shows
 * until setTranslation is called.
 */
package app.history;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.core.util.Strings;
import app.lang.TextSpeaker;
import app.translate.Translation;
import app.ui.alert.BaseOverlay;
import app.ui.alert.Snackbar;
import app.ui.symbols.CircleSymbolButton;
import app.ui.symbols.Glyph;

import static android.content.Context.CLIPBOARD_SERVICE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;

class ResultPanel extends BaseOverlay {
    /**
     * Kept for the clipboard service and for toView, while the other views use the application
     * context passed to the base class.
     */
    private final Activity activity;
    private final TextView fromView, toView;
    private final CircleSymbolButton fromSpeakButton, fromCopyButton, toSpeakButton, toCopyButton;
    private final LinearLayout root;

    /**
     * Null until setTranslation; the click listener and showTexts both return early while it is
     * null.
     */
    private Translation translation;

    ResultPanel(final Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;

        this.setRootBackground(ColorUtils.adjustBrightness(AppSettings.getBackColor(), -0.1f));
        // 5 dp in pixels; most margins, both corner radii and all elevations in this panel are
        // built from it.
        int padding = ScreenUtils.dpToPx(context, 5);
        // Button diameter as 0.12 of the screen, also used as the bottom text margin so the text
        // ends above the button row.
        final int buttonSize = ScreenUtils.getPercentOfScreen(context, 0.12f);

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

        //Root panel
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 2 and each card given weight 1 and height 0, the two cards split
        // the height equally whatever their content.
        root.setWeightSum(2);
        root.setLayoutParams(rootLayoutParams);

        LinearLayout.LayoutParams fromParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        fromParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
        fromParams.weight = 1;
        fromParams.height = 0;

        RelativeLayout fromRoot = new RelativeLayout(context);
        fromRoot.setLayoutParams(fromParams);

        GradientDrawable fromBack = new GradientDrawable();
        fromBack.setCornerRadius(padding);
        fromBack.setColor(AppSettings.getBackColor());
        // Rounded card whose corner radius is one padding unit.
        fromRoot.setBackground(fromBack);

        root.addView(fromRoot);
        // View.setElevation exists only from API 21, hence the check for versions above 20.
        if (android.os.Build.VERSION.SDK_INT > 20)
            fromRoot.setElevation(padding);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

        ScrollView fromScroll = new ScrollView(context);
        fromScroll.setLayoutParams(scrollParams);
        // Fill viewport lets the text holder stretch to the full card height even when the text is
        // short.
        fromScroll.setFillViewport(true);

        fromRoot.addView(fromScroll);

        //To panel
        LinearLayout.LayoutParams toParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        toParams.setMargins(padding * 2, 0, padding * 2, padding * 2);
        toParams.weight = 1;
        toParams.height = 0;

        RelativeLayout toRoot = new RelativeLayout(context);
        toRoot.setLayoutParams(toParams);

        GradientDrawable toBack = new GradientDrawable();
        toBack.setCornerRadius(padding);
        toBack.setColor(AppSettings.getThemeColor());
        toRoot.setBackground(toBack);

        root.addView(toRoot);
        if (android.os.Build.VERSION.SDK_INT > 20)
            toRoot.setElevation(padding);

        ScrollView toScroll = new ScrollView(context);
        toScroll.setLayoutParams(scrollParams);

        toRoot.addView(toScroll);

        //Text
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // The bottom margin equals buttonSize so the last lines can scroll clear of the buttons
        // aligned to the card's bottom.
        textParams.setMargins(padding * 2, padding, padding * 4, buttonSize);
        textParams.addRule(ALIGN_PARENT_TOP);

        fromView = new TextView(context);
        fromView.setLayoutParams(textParams);
        fromView.setTextColor(AppSettings.getFontColor());
        fromView.setTextSize(AppSettings.getFontSize());
        fromView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        fromView.setGravity(Gravity.TOP);

        FrameLayout.LayoutParams inParentParamsMatch = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

        RelativeLayout upTextHolder = new RelativeLayout(context);
        upTextHolder.setLayoutParams(inParentParamsMatch);
        upTextHolder.addView(fromView);

        fromScroll.addView(upTextHolder);

        //------------------------------
        //Text
        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        textParams2.setMargins(padding * 2, padding, buttonSize - padding, buttonSize);
        textParams2.addRule(ALIGN_PARENT_TOP);

        // Built on the activity rather than the application context, and made selectable so part
        // of the translation can be marked; the selection is tinted with the font colour at alpha
        // 120.
        toView = new TextView(activity);
        toView.setLayoutParams(textParams2);
        toView.setTextSize(AppSettings.getFontSize());
        toView.setTextColor(AppSettings.getBackColor());
        toView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        toView.setHighlightColor(ColorUtils.withAlpha(120, AppSettings.getFontColor()));
        toView.setTextIsSelectable(true);

        final RelativeLayout downTextHolder = new RelativeLayout(context);
        downTextHolder.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        downTextHolder.addView(toView);
        toScroll.addView(downTextHolder);
        //----------------------
        //Buttons
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonParams.setMargins(padding * 2, 0, padding * 2, padding);

        fromSpeakButton = new CircleSymbolButton(context);
        fromSpeakButton.setSymbol(Glyph.Sound);
        fromSpeakButton.setSize(buttonSize);
        fromSpeakButton.setLayoutParams(buttonParams);
        fromSpeakButton.setBackColor(AppSettings.getThemeColor());
        fromSpeakButton.setFontColor(AppSettings.getBackColor());
        // The tag string is what clickListener switches on; it must match one of the four case
        // labels there.
        fromSpeakButton.setTag("fromListen");
        fromSpeakButton.setOnClickListener(clickListener);

        fromCopyButton = new CircleSymbolButton(context);
        fromCopyButton.setSymbol(Glyph.Copy);
        fromCopyButton.setSize(buttonSize);
        fromCopyButton.setLayoutParams(buttonParams);
        fromCopyButton.setBackColor(AppSettings.getThemeColor());
        fromCopyButton.setFontColor(AppSettings.getBackColor());
        fromCopyButton.setTag("fromCopy");
        fromCopyButton.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams buttonHolderParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonHolderParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setLayoutParams(buttonHolderParams);
        buttonsLayout.addView(fromSpeakButton);
        buttonsLayout.addView(fromCopyButton);

        fromRoot.addView(buttonsLayout);

        //To panel buttons
        toSpeakButton = new CircleSymbolButton(context);
        toSpeakButton.setSymbol(Glyph.Sound);
        toSpeakButton.setSize(buttonSize);
        toSpeakButton.setLayoutParams(buttonParams);
        // Colours are swapped against the top card's buttons so they stand out on the theme
        // coloured card.
        toSpeakButton.setBackColor(AppSettings.getBackColor());
        toSpeakButton.setFontColor(AppSettings.getThemeColor());
        toSpeakButton.setTag("toListen");
        toSpeakButton.setOnClickListener(clickListener);

        toCopyButton = new CircleSymbolButton(context);
        toCopyButton.setSymbol(Glyph.Copy);
        toCopyButton.setSize(buttonSize);
        toCopyButton.setLayoutParams(buttonParams);
        toCopyButton.setBackColor(AppSettings.getBackColor());
        toCopyButton.setFontColor(AppSettings.getThemeColor());
        toCopyButton.setTag("toCopy");
        toCopyButton.setOnClickListener(clickListener);

        LinearLayout buttonsLayout2 = new LinearLayout(context);
        // Shares the top row's layout params, so both rows sit centred at the bottom of their own
        // card.
        buttonsLayout2.setLayoutParams(buttonHolderParams);
        buttonsLayout2.addView(toSpeakButton);
        buttonsLayout2.addView(toCopyButton);

        toRoot.addView(buttonsLayout2);

        if (android.os.Build.VERSION.SDK_INT > 20) {
            toCopyButton.setElevation(padding);
            fromCopyButton.setElevation(padding);
            fromSpeakButton.setElevation(padding);
            toSpeakButton.setElevation(padding);
        }

        // root is the only child added to the overlay container; both cards hang off it.
        getContainer().addView(root);

        addCancelButton();
    }

    /**
     * Clears both views first so a previous entry never lingers; with no translation, or a null
     * translated text, both stay empty even when the original text exists.
     */
    private void showTexts() {
        fromView.setText("");
        toView.setText("");
        if (translation == null || translation.getTranslatedText() == null)
            return;
        fromView.setText(translation.getOriginalText());
        toView.setText(translation.getTranslatedText());

    }

    /**
     * Field initializers run before the constructor body, so this listener is already assigned
     * when the constructor passes it to the buttons.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A button without a tag, or a tap before any translation is set, does nothing.
            if (view.getTag() == null || translation == null)
                return;
            String tag = view.getTag().toString();
            switch (tag) {
                case "fromListen":
                    if (translation.getOriginalText() != null)
                        TextSpeaker.speak(root, translation.getOriginalText(), translation.getSourceLanguage().getLocale());
                    break;
                case "fromCopy":
                    if (translation.getOriginalText() == null)
                        return;
                    ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("translation", translation.getOriginalText());
                    // If no clipboard service is returned, both the copy and the snackbar are
                    // skipped.
                    if (myClipboard == null)
                        return;
                    myClipboard.setPrimaryClip(myClip);
                    // Shown on root, the message is the localized copiedTo string, a spaced colon,
                    // then the whole copied text.
                    Snackbar.showMessage(root, Strings.get(context, "copiedTo") + " : " + translation.getOriginalText(), Glyph.Copy);
                    break;
                case "toListen":
                    if (translation.getTranslatedText() != null)
                        TextSpeaker.speak(root, translation.getTranslatedText(), translation.getTargetLanguage().getLocale());
                    break;
                case "toCopy":
                    // Mirrors fromCopy with the translated text; the clip label is "translation"
                    // in both cases.
                    if (translation.getTranslatedText() == null)
                        return;
                    ClipboardManager myClipboard2 = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    ClipData myClip2 = ClipData.newPlainText("translation", translation.getTranslatedText());
                    if (myClipboard2 == null)
                        return;
                    myClipboard2.setPrimaryClip(myClip2);
                    Snackbar.showMessage(root, Strings.get(context, "copiedTo") + " : " + translation.getTranslatedText(), Glyph.Copy);
                    break;
            }
        }
    };

    /**
     * Stores the entry and refreshes both text views at once, so it can be called repeatedly on
     * the same panel.
     */
    public void setTranslation(Translation translation) {
        this.translation = translation;
        showTexts();

    }
}
