/*
 * Draws one menu item as a RelativeLayout with a separator, a symbol glyph centered at the top and
 * a label of up to two lines below it. Glyph size follows ExpandableBar.collapsedHeight, so the
 * bar's constructor must have set that static first. A touch listener swaps to the pressed colors
 * on press and back on release or cancel. setEnabled switches the text between the normal and
 * disabled foreground.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.ui.draw.LineCoordinate;
import app.ui.draw.LineView;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

public class SymbolButton extends RelativeLayout implements PressableItem
{
  private Glyph symbol;
  private final TextView titleView;
  private final TextView labelView;

  private final int transparentColor = Color.argb(0, 0, 0, 0);

  private int foregroundColor = AppSettings.getFontColor();
  /**
   * Field initializers run before the constructor body, so this color is ready when
   * createSeparator reads it.
   */
  private int disabledForeground = ColorUtils.withAlpha(110, foregroundColor);
  private int pressedBackground = foregroundColor;
  private int pressedForeground = AppSettings.getBackColor();

  public SymbolButton(Context context)
  {
    super(context);
    setClickable(true);
    setBackgroundColor(transparentColor);

    addView(createSeparator(context));

    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    titleView = new TextView(context);
    titleView.setGravity(Gravity.CENTER);
    titleView.setLayoutParams(titleParams);
    titleView.setId(View.generateViewId());
    // With collapsedHeight at 84 px, the glyph text is 84 / 1.75 = 48 px in an 80 px square (84 /
    // 1.05).
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ExpandableBar.collapsedHeight / 1.75f);
    titleView.setWidth((int) (ExpandableBar.collapsedHeight / 1.05f));
    titleView.setHeight((int) (ExpandableBar.collapsedHeight / 1.05f));
    titleView.setTypeface(SymbolTextView.loadSymbolFont(context));
    titleView.setTextColor(foregroundColor);
    addView(titleView);

    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    labelParams.addRule(RelativeLayout.BELOW, titleView.getId());

    labelView = new TextView(context);
    labelView.setGravity(Gravity.CENTER);
    labelView.setLayoutParams(labelParams);
    // Without a unit this size is in scaled pixels, so it does not follow the bar's height.
    labelView.setTextSize(11);
    labelView.setMaxLines(2);
    labelView.setTextColor(foregroundColor);
    addView(labelView);

    // Returning false does not consume the event, so normal click handling still runs after the
    // colors change.
    setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          setBackgroundColor(pressedBackground);
          titleView.setTextColor(pressedForeground);
          labelView.setTextColor(pressedForeground);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
          // Cancel also restores the resting colors, for example when a parent such as the panel's
          // ScrollView takes over the gesture.
          setBackgroundColor(transparentColor);
          titleView.setTextColor(foregroundColor);
          labelView.setTextColor(foregroundColor);
        }
        return false;
      }
    });
  }

  // Thin vertical separator line on the left edge
  private LineView createSeparator(Context context)
  {
    int w = ScreenUtils.dpToPx(context, 1);

    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // The line spans the full expandedHeight. Its color is the disabledForeground current at
    // construction; later setDisabledForeground calls do not recolor it.
    p.height = ExpandableBar.expandedHeight;
    p.width = w;

    LineView view = new LineView(context);
    view.setColor(disabledForeground);
    view.setStrokeWidth(w);
    view.setCoordinate(new LineCoordinate(0, 0, 0, p.height));
    view.setLayoutParams(p);

    return view;
  }

  public Glyph getSymbol()
  {
    return symbol;
  }

  /**
   * Applies the new color at once only while disabled; otherwise it is stored for the next
   * setEnabled(false).
   */
  public void setDisabledForeground(int disabledForeground)
  {
    this.disabledForeground = disabledForeground;
    if (!isEnabled())
    {
      titleView.setTextColor(disabledForeground);
      labelView.setTextColor(disabledForeground);
    }
  }

  @Override public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (enabled)
    {
      titleView.setTextColor(foregroundColor);
      labelView.setTextColor(foregroundColor);
    }
    else
    {
      titleView.setTextColor(disabledForeground);
      labelView.setTextColor(disabledForeground);
    }
  }

  /**
   * Recolors the text right away; disabledForeground keeps the value derived from the earlier
   * color.
   */
  public void setForeground(int foregroundColor)
  {
    this.foregroundColor = foregroundColor;
    titleView.setTextColor(foregroundColor);
    labelView.setTextColor(foregroundColor);
  }

  /**
   * Takes effect at the next press, since the touch listener reads the field then;
   * setPressedForeground works the same way.
   */
  @Override public void setPressedBackground(int pressedBackground)
  {
    this.pressedBackground = pressedBackground;
  }

  public void setPressedForeground(int pressedForeground)
  {
    this.pressedForeground = pressedForeground;
  }

  /**
   * The symbol must be non-null, since its glyph text is read here.
   */
  public void setSymbol(Glyph symbol)
  {
    this.symbol = symbol;
    titleView.setText(symbol.glyph);
  }

  public void setText(String text)
  {
    labelView.setText(text);
  }
}
