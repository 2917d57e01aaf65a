/*
 * Receives the height ExpandableBar.setVisibility reports, 0 when hidden.
 */
package app.ui.menu;

public interface VisibilityListener
{
  void onVisibilityChanged(int height);
}
