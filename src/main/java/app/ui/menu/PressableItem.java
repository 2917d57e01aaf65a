/*
 * Menu item contract: a tag for selection and a settable pressed color.
 */
package app.ui.menu;

public interface PressableItem
{
  Object getTag();
  void setPressedBackground(int color);
}
