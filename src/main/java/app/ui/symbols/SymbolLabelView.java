/*
 * Builds a rounded-rectangle label that places a glyph and a single line of text side by side in a
 * horizontal row, with the theme colour behind white text by default. The touch listener routes
 * each event to applyTouchState. On press it darkens only the background, since the pressed font
 * colour equals the normal one; on up or cancel it restores it, and it scales the view through
 * ViewTouchScale. setEnabled swaps to fixed grey disabled colours, and the colour setters update
 * the pressed shades along with the normal ones.
 */
package app.ui.symbols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.core.util.ViewTouchScale;

public class SymbolLabelView extends LinearLayout
{
	private final TextView symbolView;
	private final TextView textView;
	private int backColor = AppSettings.getThemeColor();
	private int fontColor = Color.argb(255, 255, 255, 255);
	/**
	 * The disabled colours are fixed here and are not changed by setBackColor or setFontColor.
	 */
	private final int disabledBackColor = Color.argb(120, 120, 120, 120);
	private final int disabledFontColor = ColorUtils.withAlpha(150, AppSettings.getFontColor());
	private final GradientDrawable backgroundShape;
	private int pressedBackColor = ColorUtils.adjustBrightness(backColor, -0.1f);
	private int pressedFontColor = fontColor;

	public SymbolLabelView(Context context)
	{
		super(context);
		// The 5 dp corner radius, converted to pixels, also serves as every child's margin, so the
		// content stays clear of the rounded corners.
		int cornerRadius = ScreenUtils.dpToPx(context, 5.0f);

		this.backgroundShape = new GradientDrawable();
		this.backgroundShape.setColor(this.backColor);
		this.backgroundShape.setCornerRadius(cornerRadius);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackground(this.backgroundShape);

		// Both children share this one params object, so any later change to it affects the glyph
		// and the text alike.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(cornerRadius, cornerRadius, cornerRadius, cornerRadius);

		this.symbolView = new TextView(context);
		this.symbolView.setTextColor(this.fontColor);
		this.symbolView.setTypeface(SymbolTextView.loadSymbolFont(context));
		this.symbolView.setLayoutParams(layoutParams);
		// Sizes are in sp. The glyph at 27 is 5 sp larger than the text at 22, the same gap
		// setTextSize keeps.
		this.symbolView.setTextSize(27);
		this.symbolView.setIncludeFontPadding(false);
		this.symbolView.setGravity(Gravity.CENTER);

		this.textView = new TextView(context);
		this.textView.setTextColor(this.fontColor);
		this.textView.setLayoutParams(layoutParams);
		this.textView.setTextSize(22);
		this.textView.setMaxLines(1);

		this.addView(this.symbolView);
		this.addView(this.textView);

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				applyTouchState(event);
				// Returning false leaves the event for the layout's own touch handling and any
				// click listener.
				return false;
			}
		});
	}

	private void applyTouchState(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.backgroundShape.setColor(pressedBackColor);
			this.symbolView.setTextColor(pressedFontColor);
			this.textView.setTextColor(pressedFontColor);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.symbolView.setTextColor(this.fontColor);
			this.textView.setTextColor(this.fontColor);
			this.backgroundShape.setColor(backColor);
		}
		// Runs for every event action, with 0.95 passed for both axes.
		ViewTouchScale.applyTouchScale(this, event, 0.95f, 0.95f);
	}

	public void setBackColor(int backColor)
	{
		this.backColor = backColor;
		this.pressedBackColor = ColorUtils.adjustBrightness(backColor, -0.1f);
		// While disabled, only the stored colour changes; a later setEnabled(true) applies it.
		if (this.isEnabled()) this.backgroundShape.setColor(backColor);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (enabled)
		{
			this.backgroundShape.setColor(this.backColor);
			this.symbolView.setTextColor(this.fontColor);
			this.textView.setTextColor(this.fontColor);
		}
		else
		{
			this.backgroundShape.setColor(this.disabledBackColor);
			this.symbolView.setTextColor(this.disabledFontColor);
			this.textView.setTextColor(this.disabledFontColor);
		}
	}

	/**
	 * The pressed font colour follows the normal one, so pressing changes only the background. The
	 * new colour is painted on both views at once, whatever the enabled state.
	 */
	public void setFontColor(int fontColor)
	{
		this.fontColor = fontColor;
		this.pressedFontColor = fontColor;
		this.symbolView.setTextColor(fontColor);
		this.textView.setTextColor(fontColor);
	}

	public void setSymbol(Glyph glyph)
	{
		this.symbolView.setText(glyph.glyph);
	}

	public void setText(String text)
	{
		this.textView.setText(text);
	}

	/**
	 * Keeps the glyph 5 sp above the text; for example, 18 gives 18 sp text and a 23 sp glyph.
	 */
	public void setTextSize(float sp)
	{
		this.textView.setTextSize(sp);
		this.symbolView.setTextSize(sp + 5);
	}
}
