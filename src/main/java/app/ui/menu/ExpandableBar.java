/*
 * Builds a menu bar pinned to the bottom of its parent: a container holding a MoreButton row at
 * its foot and an OverflowPanel stacked above that row. The more button toggles expansion, which
 * stretches the container to the parent's measured height and opens both children. A release on
 * the container's own empty area, or an item selection handled by onItemClicked, closes it again.
 * The constructor converts the shared static sizes to pixels before building MoreButton, whose
 * views size themselves from them.
 */
package app.ui.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;

public class ExpandableBar
{
  private final Context context;
  private ItemSelectListener listener;
  private VisibilityListener visibilityListener;

  private final RelativeLayout container;
  private final MoreButton moreButton;
  private final OverflowPanel overflowPanel;

  private int displayMode;

  /**
   * Shared by all bars and read by MoreButton and SymbolButton; each constructor overwrites them
   * with pixel values, so the most recently built bar decides the sizes.
   */
  static int expandedHeight = 72;
  static int collapsedHeight = 42;
  static int minimizedHeight = 24;
  static int itemWidth = 52;

  private final int backgroundColor = ColorUtils.contrastBrightness(AppSettings.getBackColor(), -0.03f);
  private final int foregroundColor = AppSettings.getFontColor();

  @SuppressWarnings("unused") private final int pressedBackground = ColorUtils.invertRgbWithAlpha(180, foregroundColor);
  @SuppressWarnings("unused") private final int disabledBackground = ColorUtils.withAlpha(140, foregroundColor);

  private View.OnClickListener itemClickListener;
  private boolean expanded = false;
  private int itemCount = 4;
  private int screenWidth = 0;

  public ExpandableBar(Context context)
  {
    this.context = context;

    screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    expandedHeight = ScreenUtils.dpToPx(context, 72);
    collapsedHeight = ScreenUtils.dpToPx(context, 42);
    minimizedHeight = ScreenUtils.dpToPx(context, 24);
    // One slot per item plus one for the more button: with itemCount 4 and a 1080 px wide screen,
    // 1080 / 5 = 216 px.
    itemWidth = screenWidth / (itemCount + 1);

    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    containerParams.height = collapsedHeight;

    container = new RelativeLayout(context);
    container.setLayoutParams(containerParams);
    container.setClickable(true);
    // Receives only touches that no clickable child takes, such as the empty area above the open
    // panel. Returning false leaves the event to the container's default handling.
    container.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP && expanded)
        {
          setExpanded(false);
        }
        return false;
      }
    });

    RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    moreParams.height = collapsedHeight;

    moreButton = new MoreButton(context);
    moreButton.setLayoutParams(moreParams);
    moreButton.setViewId(View.generateViewId());
    moreButton.setItemBackground(backgroundColor);
    moreButton.setCallback(new MoreButton.Callback() {
      @Override public void onMoreClicked()
      {
        setExpanded(!expanded);
      }
    });
    moreButton.attachTo(container);

    RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);

    // Placing the panel above the more row needs the row's generated id, which is set earlier.
    // Height 0 hides the panel until it opens.
    panelParams.addRule(RelativeLayout.ABOVE, moreButton.getViewId());
    panelParams.height = 0;

    overflowPanel = new OverflowPanel(context);
    overflowPanel.setLayoutParams(panelParams);
    overflowPanel.applyColor(backgroundColor);
    overflowPanel.attachTo(container);

    itemClickListener = new View.OnClickListener() {
      @Override public void onClick(View v)
      {
        onItemClicked((PressableItem) v);
      }
    };
  }

  /**
   * Passes the item and its tag as a string, so the tag must be non-null, then closes the bar.
   * With no listener the click is ignored and the bar stays open.
   */
  private void onItemClicked(PressableItem item)
  {
    if (item == null)
    {
      return;
    }
    if (listener != null)
    {
      listener.onItemSelected(item, item.getTag().toString());
      setExpanded(false);
    }
  }

  /**
   * Repeat requests are ignored. Opening reads the parent's measured height, so attachTo must have
   * run first. Closing restores collapsedHeight when displayMode is 0, otherwise minimizedHeight.
   */
  private void setExpanded(boolean expanded)
  {
    // With no items to show, the bar stays closed.
    if (this.expanded == expanded || (expanded && !overflowPanel.hasItems()))
    {
      return;
    }

    this.expanded = expanded;

    container.getLayoutParams().height = this.expanded
      ? ((ViewGroup) container.getParent()).getMeasuredHeight()
      : displayMode == 0 ? collapsedHeight : minimizedHeight;

    // Re-setting the edited params object makes the new height take effect.
    container.setLayoutParams(container.getLayoutParams());

    moreButton.setExpanded(this.expanded);
    overflowPanel.setExpanded(this.expanded);
  }

  private void dispatchVisibility(int h)
  {
    if (visibilityListener != null)
    {
      visibilityListener.onVisibilityChanged(h);
    }
  }

  /**
   * Acts only when the display width differs from the stored one. itemWidth is updated before
   * refreshWidths, which reads it.
   */
  public void refreshLayout()
  {
    if (screenWidth != context.getResources().getDisplayMetrics().widthPixels)
    {
      screenWidth = context.getResources().getDisplayMetrics().widthPixels;
      itemWidth = context.getResources().getDisplayMetrics().widthPixels / (itemCount + 1);
      moreButton.refreshWidths();
    }
  }

  /**
   * Reports the collapsed-mode height when visible, even while expanded, and 0 for INVISIBLE or
   * GONE.
   */
  public void setVisibility(int visibility)
  {
    container.setVisibility(visibility);

    int h = visibility == View.VISIBLE
      ? displayMode == 0 ? collapsedHeight : minimizedHeight
      : 0;

    dispatchVisibility(h);
  }

  /**
   * Adds the container once; later calls are ignored, even with another parent.
   */
  public void attachTo(ViewGroup parent)
  {
    if (container.getParent() == null)
    {
      parent.addView(container);
    }
  }

  public void setVisibilityListener(VisibilityListener visibilityListener)
  {
    this.visibilityListener = visibilityListener;
  }

  /**
   * INVISIBLE and GONE report 0, as setVisibility does.
   */
  public int getCurrentHeight()
  {
    if (container.getVisibility() != View.VISIBLE)
    {
      return 0;
    }

    return displayMode == 0 ? collapsedHeight : minimizedHeight;
  }
}
