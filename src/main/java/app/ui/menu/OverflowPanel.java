/*
 * Holds the overflow items in a vertical list inside a ScrollView, within a root kept at height 0
 * while collapsed. Expanding sizes the root from the item count and scrolls back to the top; with
 * no items it stays closed.
 */
package app.ui.menu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;

class OverflowPanel
{
  private final RelativeLayout root;
  private final LinearLayout itemsLayout;
  private final ScrollView scrollView;
  private boolean expanded = false;

  OverflowPanel(Context context)
  {
    root = new RelativeLayout(context);
    root.setClickable(true);

    FrameLayout.LayoutParams itemsParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    itemsParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(context, 3));

    itemsLayout = new LinearLayout(context);
    itemsLayout.setOrientation(LinearLayout.VERTICAL);
    itemsLayout.setLayoutParams(itemsParams);

    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    scrollParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    scrollParams.setMargins(0, ScreenUtils.dpToPx(context, 3), 0, 0);

    scrollView = new ScrollView(context);
    scrollView.setLayoutParams(scrollParams);
    scrollView.addView(itemsLayout);

    root.addView(scrollView);
  }

  private void setHeight(int height)
  {
    root.getLayoutParams().height = height;
    root.setLayoutParams(root.getLayoutParams());
  }

  public void collapse()
  {
    setHeight(0);
    expanded = false;
  }

  /**
   * ExpandableBar also checks this before opening, so an empty panel never expands the bar.
   */
  boolean hasItems()
  {
    return itemsLayout.getChildCount() > 0;
  }

  /**
   * The root gets a slightly shifted shade. Only items present now get the inverted color as their
   * pressed background.
   */
  public void applyColor(int color)
  {
    root.setBackgroundColor(ColorUtils.contrastBrightness(color, -0.01f));
    for (int i=0; i<itemsLayout.getChildCount(); ++i)
    {
      ((PressableItem)itemsLayout.getChildAt(i)).setPressedBackground(ColorUtils.invertColor(color));
    }
  }

  public void setLayoutParams(ViewGroup.LayoutParams params)
  {
    root.setLayoutParams(params);
  }

  public void attachTo(ViewGroup parent)
  {
    if (root.getParent() == null)
    {
      parent.addView(root);
    }
  }

  /**
   * A request to open an empty panel changes nothing.
   */
  public void setExpanded(boolean expanded) {
    if (this.expanded == expanded)
    {
      return;
    }

    if (expanded && hasItems())
    {
      expand();
    }
    else if (!expanded)
    {
      collapse();
    }
  }

  public void expand()
  {
    if (!hasItems())
    {
      return;
    }
    // Each opening starts at the first row.
    scrollView.scrollTo(0, 0);

    // Panel shows at most four rows; the rest scrolls
    LinearLayout.LayoutParams firstRowParams = (LinearLayout.LayoutParams) itemsLayout.getChildAt(0).getLayoutParams();
    // Every row is taken to be as tall as the first: 42 dp plus its margins, which are in pixels.
    // Six rows with no margins give 4 × 42 + 6 = 174 dp.
    int itemHeight = ScreenUtils.dpToPx(root.getContext(), 42) + firstRowParams.bottomMargin + firstRowParams.topMargin;
    // With dpToPx giving 84 for 42 and 12 for 6, two rows with 2 px top and bottom margins give
    // itemHeight 88 and a height of 2 × 88 + 12 = 188 px.
    int h = itemsLayout.getChildCount() > 4
      ? itemHeight * 4
      : itemHeight * itemsLayout.getChildCount();

    // The extra 6 dp matches the scroll view's 3 dp top margin plus the list's 3 dp bottom margin.
    setHeight(h + ScreenUtils.dpToPx(root.getContext(), 6));
    expanded = true;
  }
}
