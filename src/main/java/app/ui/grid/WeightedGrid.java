package app.ui.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stacks horizontal row layouts vertically; each row holds weighted cells. columnCount equals the
 * number of stacked row layouts.
 */
public class WeightedGrid {
    private final Context context;
    private final LinearLayout container;
    private final LinearLayout.LayoutParams cellParams;
    private int rowWeightSum = 1;
    private int columnCount = 1;

    public WeightedGrid(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Weight sum equals the row count, so each row with weight 1 gets an equal share of the
        // height.
        container.setWeightSum(columnCount);

        // This one params object is shared by every row layout, so changing it changes all rows.
        cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cellParams.weight = 1;

        LinearLayout current = new LinearLayout(context);
        current.setWeightSum(rowWeightSum);
        current.setLayoutParams(cellParams);
        container.addView(current);
    }

    private void addColumn() {
        setColumnCount(columnCount + 1);
    }

    /**
     * Existing LinearLayout params keep their size and margins and only the weight changes; the
     * margin applies only when new params are made. Width 0 lets weight alone decide the width.
     */
    private void setCellWeight(View view, int weight, int margin) {
        if (view.getLayoutParams() != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = weight;
            params.width = 0;
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Flat index across rows in row order. Rows holding 3 and 2 cells put the second cell of row 1
     * at 3 + 1 = 4. Returns -1 when the view is in no row.
     */
    public int indexOf(View view) {
        int total = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout par = (LinearLayout) container.getChildAt(i);
            if (par.indexOfChild(view) != -1) {
                return total + par.indexOfChild(view);
            }
            total += par.getChildCount();
        }
        return -1;
    }

    public void setRowWeightSum(int weight) {
        rowWeightSum = weight;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout current = (LinearLayout) container.getChildAt(i);
            current.setWeightSum(weight);
        }
    }

    public void addViewWeighted(View view, int margin) {
        int row = -1;
        int last_total = 0;
        // Picks the first row that is empty or whose cell weights sum below rowWeightSum.
        for (int r = 0; r < container.getChildCount(); r++) {
            LinearLayout par = (LinearLayout) container.getChildAt(r);
            if (par.getChildCount() == 0) {
                row = r;
                break;
            }

            float total = 0;
            for (int i = 0; i < par.getChildCount(); i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) par.getChildAt(i).getLayoutParams();
                total += params.weight;
            }
            if (total < rowWeightSum) {
                row = r;
                // The view goes after the row's last cell.
                last_total = par.getChildCount();
                break;
            }
        }

        if (row == -1) {
            // Every row is full, so one row is added and the view goes first in it.
            addColumn();
            addViewAt(view, columnCount - 1, 0, 1, margin);
        } else {
            addViewAt(view, row, last_total, 1, margin);
        }
    }

    public void addViewAt(View view, int offset, int index, int weight, int margin) {
        setCellWeight(view, weight, margin);

        // At most one row is added here, so offset may be at most one past the last row.
        if (offset > container.getChildCount() - 1) {
            setColumnCount(columnCount + 1);
        }

        LinearLayout par = (LinearLayout) container.getChildAt(offset);
        par.addView(view, index);

        float total = 0;
        for (int i = 0; i < par.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) par.getChildAt(i).getLayoutParams();
            total += params.weight;
        }

        // A partly filled row uses its own total as weight sum so its cells stretch across it.
        // With rowWeightSum 3 and two weight-1 cells, the sum is 2 and each cell takes half.
        par.setWeightSum((total < rowWeightSum) ? total : rowWeightSum);
    }

    public void setContainerParams(ViewGroup.LayoutParams params) {
        container.setLayoutParams(params);
    }

    public void attachTo(ViewGroup parent) {
        // Attaches only once; later calls are ignored while the container has a parent.
        if (container.getParent() == null) {
            parent.addView(container);
        }
    }

    /**
     * Only adds rows. A smaller count leaves the extra rows in place.
     */
    protected void setColumnCount(int count) {
        columnCount = count;
        container.setWeightSum(count);
        while (count > container.getChildCount()) {
            LinearLayout current = new LinearLayout(context);
            current.setWeightSum(rowWeightSum);
            current.setLayoutParams(cellParams);
            container.addView(current);
        }
    }
}
