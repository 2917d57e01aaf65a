/*
 * Draws one straight line from a LineCoordinate with a Paint whose colour starts as the app's font
 * colour setting.
 */
package app.ui.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.core.util.AppSettings;

public class LineView extends View {
    private final Paint paint = new Paint();
    private LineCoordinate coordinate;

    public LineView(Context context) {
        super(context);
        paint.setColor(AppSettings.getFontColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A coordinate must be set before the view is drawn, as it is read without a null check.
        canvas.drawLine(coordinate.startX, coordinate.startY, coordinate.endX, coordinate.endY, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setCoordinate(LineCoordinate coordinate) {
        this.coordinate = coordinate;
        // Only a new coordinate requests a redraw; colour and stroke width changes appear at the
        // next redraw.
        invalidate();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }
}
