/*
 * Receives the selected item together with its tag rendered as text.
 */
package app.ui.menu;

public interface ItemSelectListener
{
  void onItemSelected(PressableItem item, String tag);
}
