package app.ui.alert;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.util.AppSettings;
import app.timer.RepeatingTimer;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolLabelView;

/**
 * Bar at the bottom of the window with a glyph and a message, taken away after about three seconds.
 */
public final class Snackbar {
    public static void showMessage(View view, String message, Glyph glyph) {
        final ViewGroup window = (ViewGroup) view.getRootView();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        final SymbolLabelView bar = new SymbolLabelView(view.getContext());
        bar.setSymbol(glyph);
        bar.setText(message);
        bar.setTextSize(16f);
        // Page colours inverted, so the bar stands out in either theme.
        bar.setBackColor(AppSettings.getFontColor());
        bar.setFontColor(AppSettings.getBackColor());
        window.addView(bar, params);

        final RepeatingTimer timer = new RepeatingTimer(500);
        timer.setListener(new RepeatingTimer.TickListener() {
            @Override
            public void onTick(long timeMillis) {
                if (timeMillis >= 3000) {
                    timer.stop();
                    window.removeView(bar);
                }
            }
        });
        timer.start();
    }
}
