/*
 * Horizontal row of a 24 dp square icon and a single-line name, padded 5 dp. The constructor picks
 * its colours once, and setLanguageSource fills both views from a Language, so the row stays blank
 * until that is called.
 */
package app.core.translate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.lang.Language;

/**
 * One row with a language's icon and its name.
 */
public class LanguageItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    /**
     * @param onToolbar true for light text on the theme-coloured toolbar, false for the font colour
     *                  on the back colour.
     */
    public LanguageItem(Context context, boolean onToolbar) {
        super(context);
        // The same 5 dp serves as padding around the row and as the gap on each side of the name.
        int padding = ScreenUtils.dpToPx(context, 5);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);

        int iconSize = ScreenUtils.dpToPx(context, 24);
        iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(iconView);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(padding, 0, padding, 0);
        nameView = new TextView(context);
        nameView.setLayoutParams(nameParams);
        nameView.setTextSize(16);
        nameView.setMaxLines(1);
        addView(nameView);

        // Toolbar rows set no background, so what lies behind them shows through; other rows read
        // the AppSettings colours now and keep them until they are rebuilt.
        if (onToolbar) {
            nameView.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            nameView.setTextColor(AppSettings.getFontColor());
            setBackgroundColor(AppSettings.getBackColor());
        }
    }

    /**
     * Can be called again to show another language; icon and name are both replaced.
     */
    public void setLanguageSource(Language language) {
        iconView.setImageResource(language.getIconResId(getContext()));
        nameView.setText(language.getName());
    }
}
