/*
 * Toolbar strip that shows the translation direction as two LanguageItems with an arrow glyph
 * between them. fromLanguage and toLanguage change only through setLanguages, which swaps sides on
 * a clash, updates both items and tells the direction listener. loadLanguages must run before the
 * getters or swapLanguages return anything. saveLanguages stores the pair under the fromLanguage
 * and toLanguage preferences.
 */
package app.ui.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.translate.view.LanguageItem;
import app.core.util.AppSettings;
import app.lang.Language;
import app.ui.alert.DialogStateListener;
import app.ui.alert.LanguageDialog;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

/**
 * Source and target language side by side. A tap on one opens the language list for that side.
 */
public class LanguageBar extends LinearLayout {
    private final LanguageItem fromItem, toItem;
    private Language fromLanguage, toLanguage;
    private DirectionListener directionListener;
    private DialogStateListener dialogStateListener;

    public LanguageBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        fromItem = new LanguageItem(context, true);
        fromItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(true);
            }
        });
        addView(fromItem);

        TextView arrow = new TextView(context);
        // The arrow is drawn in the symbol font in white, to match the toolbar items.
        arrow.setTypeface(SymbolTextView.loadSymbolFont(context));
        arrow.setTextColor(Color.argb(255, 255, 255, 255));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        arrow.setText(Glyph.RightArrow.glyph);
        addView(arrow);

        toItem = new LanguageItem(context, true);
        toItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(false);
            }
        });
        addView(toItem);
    }

    /**
     * source says which side the dialog changes. The state listener hears true right after show
     * and false on every close, cancel included, before a null language ends the handling.
     */
    private void openDialog(final boolean source) {
        LanguageDialog dialog = new LanguageDialog(getContext());
        dialog.setListener(new LanguageDialog.LanguageListener() {
            @Override
            public void onClosed(LanguageDialog dialog, Language language) {
                if (dialogStateListener != null) dialogStateListener.onStateChanged(dialog, false);
                if (language == null) return;
                if (source) setLanguages(language, toLanguage);
                else setLanguages(fromLanguage, language);
            }
        });
        dialog.show((ViewGroup) getRootView());
        if (dialogStateListener != null) dialogStateListener.onStateChanged(dialog, true);
    }

    private void setLanguages(Language from, Language to) {
        // A side given the language that the other side holds swaps the two sides.
        if (from.getCode().equals(to.getCode())) {
            // Identity with toLanguage tells which side is new. From en→es, picking es as source
            // gives from es and to es, which is toLanguage, so to becomes en: es→en. Picking en as
            // target gives a to that is not toLanguage, so from becomes es: again es→en.
            if (to == toLanguage) to = fromLanguage;
            else from = toLanguage;
        }
        fromLanguage = from;
        toLanguage = to;
        fromItem.setLanguageSource(from);
        toItem.setLanguageSource(to);
        // Called on every change, load and swap included, with the pair as it stands after any
        // swap.
        if (directionListener != null) directionListener.onDirectionChanged(from, to);
    }

    /** Reads the languages that saveLanguages stored, English to Spanish when none are. */
    public void loadLanguages() {
        Language from = Language.parseLanguage(AppSettings.getStringPref("fromLanguage", null));
        Language to = Language.parseLanguage(AppSettings.getStringPref("toLanguage", null));
        // If either stored value fails to parse, both fall back, and the loop overwrites even the
        // one that parsed.
        if (from == null || to == null) {
            for (Language language : Language.getAll()) {
                if ("en".equals(language.getCode())) from = language;
                else if ("es".equals(language.getCode())) to = language;
            }
        }
        setLanguages(from, to);
    }

    public void saveLanguages() {
        AppSettings.putStringPref("fromLanguage", Language.encodeLanguage(fromLanguage));
        AppSettings.putStringPref("toLanguage", Language.encodeLanguage(toLanguage));
    }

    public Language getFromLanguage() { return fromLanguage; }

    public Language getToLanguage() { return toLanguage; }

    public void swapLanguages() {
        setLanguages(toLanguage, fromLanguage);
    }

    /** Takes the language of Language.getAll() with that code. */
    public void setFromLanguage(String code) {
        // An unknown code changes nothing and calls no listener; a code equal to the target's code
        // swaps the sides as in setLanguages.
        for (Language language : Language.getAll()) {
            if (language.getCode().equals(code)) setLanguages(language, toLanguage);
        }
    }

    public void setDirectionChangedListener(DirectionListener listener) { directionListener = listener; }

    public void setLanguageDialogStateListener(DialogStateListener listener) { dialogStateListener = listener; }

    public interface DirectionListener {
        void onDirectionChanged(Language from, Language to);
    }
}
