/*
 * Shows an overlay filled with a grid of colored tiles, one for each ColorPalette entry, in
 * palette order. A tap reports that tile's color to the single registered listener and then closes
 * the overlay. The constructor builds the whole grid. Each tile finds its color again by looking
 * up its own position in the grid.
 */
package app.ui.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.alert.BaseOverlay;
import app.ui.grid.WeightedGrid;
import app.core.util.AppSettings;
import app.core.util.ScreenUtils;

class ColorPickerDialog extends BaseOverlay {

    /**
     * Holds one listener at a time, and a later set replaces it. It may stay null, in which case a
     * tap only dismisses the overlay.
     */
    private OnColorSelectedListener colorListener;

    public ColorPickerDialog(Context context) {
        super(context);

        setRootBackground(AppSettings.getBackColor());

        addCancelButton();

        int margin = ScreenUtils.dpToPx(context, 2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The top margin is 60 dp converted to pixels, but the left, right and bottom margins are
        // 10 raw pixels with no dp conversion.
        layoutParams.setMargins(10, ScreenUtils.dpToPx(context, 60), 10, 10);

        final WeightedGrid grid = new WeightedGrid(context);
        grid.setRowWeightSum(5);
        grid.setContainerParams(layoutParams);

        int[] colorTable = ColorPalette.getColors();

        for (final int color : colorTable) {
            View view = new View(context);
            view.setBackgroundColor(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's grid index is used as the palette index, which works because
                    // tiles are added in palette order. For example, the fourth tile added has
                    // index 3 and reports getColors()[3].
                    if (colorListener != null)
                        colorListener.onColorSelected(
                                ColorPalette.getColors()[grid.indexOf(v)]);
                    // Runs whether or not a listener is set, so every tap closes the overlay.
                    dismiss();
                }
            });

            grid.addViewWeighted(view, margin);
        }

        // Runs after the loop, so the grid already holds all palette tiles when it is attached.
        grid.attachTo(getContainer());
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener){
        colorListener = listener;
    }

    public interface OnColorSelectedListener{
        void onColorSelected(int argb);
    }
}
