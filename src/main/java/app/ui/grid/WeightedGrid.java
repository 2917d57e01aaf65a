/*
 * Builds a grid from nested LinearLayouts: a vertical container whose rows each have weight 1,
 * with the container's weight sum equal to the row count so rows share the height equally.
 * addViewWeighted puts a weight-1 view into the first row that is empty or whose cell weights sum
 * below rowWeightSum, adding a row when every row is full; addViewAt places a view at a given row
 * and index. After each insert, a row's weight sum is set to its actual total capped at
 * rowWeightSum, so a partly filled row stretches its cells across the full width. The container
 * shows only after attachTo adds it to a parent.
 */
package app.ui.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stacks horizontal row layouts vertically; each row holds weighted cells. rowCount equals the
 * number of stacked row layouts.
 */
public class WeightedGrid {
    private final Context context;
    private final LinearLayout container;
    /**
     * One LayoutParams instance is shared by every row.
     */
    private final LinearLayout.LayoutParams rowParams;
    private int rowWeightSum = 1;
    private int rowCount = 1;

    public WeightedGrid(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The grid starts with a single empty row.
        container.setWeightSum(rowCount);

        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowParams.weight = 1;

        LinearLayout current = new LinearLayout(context);
        current.setWeightSum(rowWeightSum);
        current.setLayoutParams(rowParams);
        container.addView(current);
    }

    private void addRow() {
        setRowCount(rowCount + 1);
    }

    private void setCellWeight(View view, int weight, int margin) {
        // Existing LinearLayout params keep their width and margins and only get the new weight;
        // otherwise width 0 lets the weight alone decide the cell width, and the margin is applied
        // on all four sides.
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
     * The index counts cells row by row; with rows of 3 and 2 cells, the second cell of row two
     * gives 3 + 1 = 4, and an absent view gives -1.
     */
    public int indexOf(View view) {
        int total = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout rowLayout = (LinearLayout) container.getChildAt(i);
            if (rowLayout.indexOfChild(view) != -1) {
                return total + rowLayout.indexOfChild(view);
            }
            total += rowLayout.getChildCount();
        }
        return -1;
    }

    /**
     * Later inserts cap each row's weight sum by this value, and addViewWeighted uses it to decide
     * when a row is full.
     */
    public void setRowWeightSum(int weight) {
        rowWeightSum = weight;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout current = (LinearLayout) container.getChildAt(i);
            current.setWeightSum(weight);
        }
    }

    public void addViewWeighted(View view, int margin) {
        int row = -1;
        int index = 0;
        for (int r = 0; r < container.getChildCount(); r++) {
            LinearLayout rowLayout = (LinearLayout) container.getChildAt(r);
            // An empty row takes the view at index 0.
            if (rowLayout.getChildCount() == 0) {
                row = r;
                break;
            }

            float total = 0;
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                // The cast relies on every cell having LinearLayout params, which setCellWeight
                // ensures for views added through this class.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rowLayout.getChildAt(i).getLayoutParams();
                total += params.weight;
            }
            // For example, with rowWeightSum 3 and a row holding two weight-1 cells, the total is
            // 2 < 3, so the view is appended at index 2.
            if (total < rowWeightSum) {
                row = r;
                // The view goes after the row's last cell.
                index = rowLayout.getChildCount();
                break;
            }
        }

        if (row == -1) {
            // Every row is full, so the view starts a new last row.
            addRow();
            addViewAt(view, rowCount - 1, 0, 1, margin);
        } else {
            addViewAt(view, row, index, 1, margin);
        }
    }

    public void addViewAt(View view, int row, int index, int weight, int margin) {
        setCellWeight(view, weight, margin);

        // At most one row is added here, so row may be at most one past the last row.
        if (row > container.getChildCount() - 1) {
            // Only one row is added, so a row more than one past the end fails at the getChildAt
            // call below.
            setRowCount(rowCount + 1);
        }

        LinearLayout rowLayout = (LinearLayout) container.getChildAt(row);
        rowLayout.addView(view, index);

        float total = 0;
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rowLayout.getChildAt(i).getLayoutParams();
            total += params.weight;
        }

        // For example, with rowWeightSum 4 and a single weight-1 cell, the row's sum becomes 1, so
        // that cell spans the whole row.
        rowLayout.setWeightSum((total < rowWeightSum) ? total : rowWeightSum);
    }

    public void setContainerParams(ViewGroup.LayoutParams params) {
        container.setLayoutParams(params);
    }

    public void attachTo(ViewGroup parent) {
        // A container that already has a parent stays where it is.
        if (container.getParent() == null) {
            parent.addView(container);
        }
    }

    /**
     * Raising the count appends empty rows; a lower count changes only the weight sum and removes
     * no rows.
     */
    protected void setRowCount(int count) {
        rowCount = count;
        container.setWeightSum(count);
        while (count > container.getChildCount()) {
            LinearLayout current = new LinearLayout(context);
            current.setWeightSum(rowWeightSum);
            current.setLayoutParams(rowParams);
            container.addView(current);
        }
    }
}
