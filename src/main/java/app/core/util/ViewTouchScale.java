/*
 * Gives a view press feedback by scaling it while touched and restoring full size on release or
 * cancel.
 */
package app.core.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchScale {
    public static void applyTouchScale(View view, MotionEvent event, float pressedScaleX, float pressedScaleY) {
        // Other actions, such as a second pointer going down, leave the scale unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            view.setScaleX(pressedScaleX);
            view.setScaleY(pressedScaleY);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }
}
