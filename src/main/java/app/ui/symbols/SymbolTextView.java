/*
 * Shows one glyph in the symbol font, with separate normal, pressed and disabled colours for
 * background and foreground. By default the background is transparent, and pressing inverts the
 * palette: the font colour is painted behind text drawn in the back colour, and up or cancel
 * restores the normal pair. The static loadSymbolFont caches the typeface, which the other symbol
 * views reuse. Text size follows height at a 1.75 ratio, both on size changes and through setSize.
 */
package app.ui.symbols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;

public class SymbolTextView extends AppCompatTextView {
    private int normalBackground = Color.argb(0, 0, 0, 0);
    private int normalForeground = AppSettings.getFontColor();
    private int disabledBackground = Color.argb(0, 0, 0, 0);
    private int disabledForeground = ColorUtils.withAlpha(110, normalForeground);
    private int pressedBackground = normalForeground;
    private int pressedForeground = AppSettings.getBackColor();
    /**
     * One typeface is shared by all instances and by the other symbol views through
     * loadSymbolFont.
     */
    private static Typeface symbolFont = null;

    /**
     * Only the first call reads the asset through its context; later calls return the cached
     * typeface and ignore the context.
     */
    public static Typeface loadSymbolFont(Context context) {
        if (symbolFont == null) {
            symbolFont = Typeface.createFromAsset(context.getAssets(), "fonts/seguisym.ttf");
        }
        return symbolFont;
    }

    public SymbolTextView(Context context) {
        super(context);
        this.setIncludeFontPadding(false);
        this.setGravity(Gravity.CENTER);
        this.setTypeface(loadSymbolFont(context));
        this.setTextColor(normalForeground);
        this.setBackgroundColor(normalBackground);
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundColor(pressedBackground);
                    setTextColor(pressedForeground);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setTextColor(normalForeground);
                    setBackgroundColor(normalBackground);
                }
                // Not consuming the event leaves click handling to the text view's own touch
                // processing.
                return false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 1.75f);
    }

    /**
     * This is an int overload, separate from View.setBackground(Drawable). It stores the normal
     * colour and paints it only while enabled, so a disabled view keeps its disabled background.
     */
    public void setBackground(int color) {
        normalBackground = color;
        if (this.isEnabled()) {
            this.setBackgroundColor(color);
        }
    }

    public void setDisabledBackground(int color) {
        disabledBackground = color;
        if (!this.isEnabled()) {
            this.setBackgroundColor(color);
        }
    }

    public void setDisabledForeground(int color) {
        disabledForeground = color;
        if (!this.isEnabled()) {
            this.setTextColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.setBackgroundColor(normalBackground);
            this.setTextColor(normalForeground);
        } else {
            this.setBackgroundColor(disabledBackground);
            this.setTextColor(disabledForeground);
        }
    }

    /**
     * Unlike the background setters, this paints the text at once, whatever the enabled state.
     */
    public void setForeground(int color) {
        normalForeground = color;
        this.setTextColor(color);
    }

    /**
     * The colour is only stored and takes effect at the next press.
     */
    public void setPressedBackground(int color) {
        pressedBackground = color;
    }

    public void setPressedForeground(int color) {
        pressedForeground = color;
    }

    /**
     * Uses the same 1.75 ratio as onSizeChanged; for example, 56 px gives a 32 px glyph.
     */
    public void setSize(int sizeInPixels) {
        this.setWidth(sizeInPixels);
        this.setHeight(sizeInPixels);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixels / 1.75f);
    }

    public void setSymbol(Glyph glyph) {
        this.setText(glyph.glyph);
    }
}
