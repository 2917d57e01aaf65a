/*
 * Builds the bottom row of the bar: a RelativeLayout with the more SymbolButton pinned to the
 * right edge and a horizontal items row whose right margin of one itemWidth makes it end where the
 * more item begins. Sizes come from ExpandableBar's statics, so the bar must set them before
 * constructing this class, and refreshWidths reapplies itemWidth after it changes. A tap on the
 * more item is forwarded to the Callback. setExpanded switches the root between expandedHeight and
 * its collapsed height.
 */
package app.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.ui.symbols.Glyph;

class MoreButton
{
  private final RelativeLayout root;
  private final LinearLayout itemsContainer;
  private final SymbolButton moreItem;

  /**
   * In collapse, 0 selects collapsedHeight and any other value selects minimizedHeight.
   */
  private int state;
  private boolean expanded = false;
  private Callback callback;

  MoreButton(Context context)
  {
    root = new RelativeLayout(context);
    root.setClickable(true);

    RelativeLayout.LayoutParams itemsParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    itemsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    itemsParams.setMargins(0, 0, ExpandableBar.itemWidth, 0);

    itemsContainer = new LinearLayout(context);
    itemsContainer.setOrientation(LinearLayout.HORIZONTAL);
    itemsContainer.setLayoutParams(itemsParams);

    RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    moreParams.setMargins(0, 0, 0, 0);

    // One slot wide and always expandedHeight tall, whatever the row's current height.
    moreParams.height = ExpandableBar.expandedHeight;
    moreParams.width = ExpandableBar.itemWidth;

    moreItem = new SymbolButton(context);
    moreItem.setSymbol(Glyph.ThreePoints);
    moreItem.setForeground(AppSettings.getFontColor());
    moreItem.setPressedForeground(ColorUtils.invertRgbWithAlpha(180, AppSettings.getFontColor()));
    moreItem.setPressedBackground(ColorUtils.withAlpha(140, AppSettings.getFontColor()));
    moreItem.setLayoutParams(moreParams);
    moreItem.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v)
      {
        if (callback != null)
        {
          callback.onMoreClicked();
        }
      }
    });

    root.addView(itemsContainer);
    root.addView(moreItem);
  }

  /**
   * Must be called after ExpandableBar.itemWidth changes. Resizes the more item, the items row's
   * right margin and every item in the row to the new slot width, re-setting each params object so
   * the change is laid out.
   */
  void refreshWidths()
  {
    RelativeLayout.LayoutParams moreParams = (RelativeLayout.LayoutParams) moreItem.getLayoutParams();
    moreParams.width = ExpandableBar.itemWidth;
    moreItem.setLayoutParams(moreItem.getLayoutParams());

    RelativeLayout.LayoutParams itemsParams = (RelativeLayout.LayoutParams) itemsContainer.getLayoutParams();
    itemsParams.rightMargin = ExpandableBar.itemWidth;
    itemsContainer.setLayoutParams(itemsContainer.getLayoutParams());

    for (int i=0; i<itemsContainer.getChildCount(); ++i)
    {
      itemsContainer.getChildAt(i).getLayoutParams().width = ExpandableBar.itemWidth;
      itemsContainer.getChildAt(i).setLayoutParams(itemsContainer.getChildAt(i).getLayoutParams());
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

  void setCallback(Callback callback)
  {
    this.callback = callback;
  }

  public void setExpanded(boolean expanded) {
    if (this.expanded == expanded)
    {
      return;
    }

    // Opening with an empty items row does nothing, leaving expanded false.
    if (expanded && itemsContainer.getChildCount() > 0)
    {
      expand();
    }
    else if (!expanded)
    {
      collapse();
    }
  }

  /**
   * Colors the row background. Each item already in the row gets the inverted color as its pressed
   * background; items added later do not.
   */
  public void setItemBackground(int color)
  {
    root.setBackgroundColor(color);
    for (int i=0; i<itemsContainer.getChildCount(); ++i)
    {
      ((PressableItem)itemsContainer.getChildAt(i)).setPressedBackground(ColorUtils.invertColor(color));
      moreItem.setPressedBackground(ColorUtils.invertColor(color));
    }
  }

  public int getViewId()
  {
    return root.getId();
  }

  public void setViewId(int id)
  {
    root.setId(id);
  }

  /**
   * Clears expanded and shrinks the root; unlike expand, it runs even when the row has no items.
   */
  public void collapse()
  {
    int h = state == 0
      ? ExpandableBar.collapsedHeight
      : ExpandableBar.minimizedHeight;

    root.getLayoutParams().height = h;
    root.setLayoutParams(root.getLayoutParams());
    expanded = false;
  }

  public void expand()
  {
    if (itemsContainer.getChildCount() == 0)
    {
      return;
    }
    root.getLayoutParams().height = ExpandableBar.expandedHeight;
    root.setLayoutParams(root.getLayoutParams());
    expanded = true;
  }

  public interface Callback
  {
    void onMoreClicked();
  }
}
