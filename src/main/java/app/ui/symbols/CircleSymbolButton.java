/*
 * Draws a round, tappable button that shows one glyph in the shared symbol font, centred inside an
 * oval background. Colours start from the app's back and font colours, and darker pressed and
 * disabled shades are derived from them; the setters rederive these whenever a base colour
 * changes. The touch listener switches to the pressed shades on down, restores the normal ones on
 * up or cancel, and scales the view through ViewTouchScale, returning false so normal click
 * handling still runs. setEnabled switches between the normal and disabled shades, and setSize
 * ties the glyph size to the diameter.
 */
package app.ui.symbols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ViewTouchScale;

public class CircleSymbolButton extends RelativeLayout {

    private final TextView symbolView;
    private int backColor = AppSettings.getBackColor();
    private int fontColor = AppSettings.getFontColor();
    /**
     * Disabled shades start with brightness shifted by -0.25 from the base colours; the setters
     * rederive them with -0.35.
     */
    private int disabledBackColor = ColorUtils.adjustBrightness(backColor, -0.25f);
    private int disabledFontColor = ColorUtils.adjustBrightness(fontColor, -0.25f);
    private final GradientDrawable backgroundShape;
    private int pressedBackColor = ColorUtils.adjustBrightness(backColor, -0.15f);
    private int pressedFontColor = ColorUtils.adjustBrightness(fontColor, -0.15f);

    public CircleSymbolButton(Context context) {
        super(context);
        // Being clickable lets the view's own touch handling accept the down event. That keeps the
        // later up or cancel event arriving, and it restores the normal colours even though the
        // listener returns false.
        this.setClickable(true);
        this.backgroundShape = new GradientDrawable();
        this.backgroundShape.setColor(this.backColor);
        this.backgroundShape.setShape(GradientDrawable.OVAL);
        this.setBackground(backgroundShape);

        // Both centring rules keep the glyph in the middle of the circle at whatever size setSize
        // later gives it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        this.symbolView = new TextView(context);
        this.symbolView.setGravity(Gravity.CENTER);
        this.symbolView.setTypeface(SymbolTextView.loadSymbolFont(context));
        this.symbolView.setTextColor(this.fontColor);
        // Without the extra top and bottom font padding, the glyph is not pushed off the circle's
        // centre.
        this.symbolView.setIncludeFontPadding(false);
        this.symbolView.setLayoutParams(layoutParams);
        this.addView(this.symbolView);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    symbolView.setTextColor(pressedFontColor);
                    backgroundShape.setColor(pressedBackColor);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    symbolView.setTextColor(fontColor);
                    backgroundShape.setColor(backColor);
                }
                // This runs for every event action, so ViewTouchScale receives the whole gesture,
                // with 0.93 passed for both axes.
                ViewTouchScale.applyTouchScale(CircleSymbolButton.this, event, 0.93f, 0.93f);
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still fires click listeners.
                return false;
            }
        });
    }

    /**
     * Rederives the pressed shade (brightness -0.15) and the disabled shade (-0.35) from the new
     * colour. It then paints whichever of normal or disabled matches the current enabled state, so
     * a disabled button stays visibly disabled.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        this.pressedBackColor = ColorUtils.adjustBrightness(backColor, -0.15f);
        this.disabledBackColor = ColorUtils.adjustBrightness(this.backColor, -0.35f);
        if (this.isEnabled()) this.backgroundShape.setColor(this.backColor);
        else this.backgroundShape.setColor(disabledBackColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.backgroundShape.setColor(this.backColor);
            this.symbolView.setTextColor(this.fontColor);
        } else {
            this.backgroundShape.setColor(this.disabledBackColor);
            this.symbolView.setTextColor(this.disabledFontColor);
        }
    }

    /**
     * Mirrors setBackColor for the glyph colour: pressed and disabled shades are rederived, and
     * the shade for the current enabled state is applied.
     */
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        this.pressedFontColor = ColorUtils.adjustBrightness(fontColor, -0.15f);
        this.disabledFontColor = ColorUtils.adjustBrightness(this.fontColor, -0.35f);
        if (this.isEnabled()) this.symbolView.setTextColor(this.fontColor);
        else this.symbolView.setTextColor(disabledFontColor);
    }

    /**
     * A 120 px diameter gives a 60 px glyph. The minimums apply at once, but width and height are
     * written into the layout params only if the view already has them, so a call made before it
     * has params sets only the minimums.
     */
    public void setSize(int diameterPx) {
        this.setMinimumWidth(diameterPx);
        this.setMinimumHeight(diameterPx);
        this.symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, diameterPx / 2.0f);
        if (this.getLayoutParams() != null) {
            this.getLayoutParams().width = diameterPx;
            this.getLayoutParams().height = diameterPx;
        }
    }

    public void setSymbol(Glyph glyph) {
        this.symbolView.setText(glyph.glyph);
    }
}
