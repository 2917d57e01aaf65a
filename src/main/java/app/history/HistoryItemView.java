/*
 * Builds one history row: a small centred line with the source and target language names joined by
 * an arrow glyph, above a single line of the original text. Sizes and colours come from
 * AppSettings, and a null translation yields only the empty background.
 */
package app.history;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.translate.Translation;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

class HistoryItemView extends LinearLayout {
    public HistoryItemView(Context context, Translation translation) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(AppSettings.getBackColor());

        if (translation != null) {
            // 5 dp in pixels; the margins below are multiples of it, e.g. 10 dp at the sides and
            // bottom of the text line.
            int padding = ScreenUtils.dpToPx(context, 5);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, padding, 0, 0);

            TextView langText = new TextView(context);
            langText.setLayoutParams(params);
            // Four units smaller than the main text and drawn at alpha 200 of 255, so the language
            // line reads as secondary.
            langText.setTextSize(AppSettings.getFontSize() - 4);
            langText.setTextColor(ColorUtils.withAlpha(200, AppSettings.getFontColor()));
            // The symbol font is set because the text embeds Glyph.RightArrow between the two
            // names.
            langText.setTypeface(SymbolTextView.loadSymbolFont(context));

            String lang = translation.getSourceLanguage().getName() + Glyph.RightArrow.glyph +
                    translation.getTargetLanguage().getName();
            langText.setText(lang);
            addView(langText);

            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.LEFT;
            params2.setMargins(padding * 2, padding, padding * 2, padding * 2);
            final TextView textView = new TextView(context);
            textView.setTextColor(AppSettings.getFontColor());
            textView.setTextSize(AppSettings.getFontSize());
            textView.setLayoutParams(params2);
            // Fixed to one line, so a long original does not make the row taller.
            textView.setLines(1);
            textView.setText(translation.getOriginalText());
            addView(textView);
        }
    }
}
