/*
 * Lists saved translations and narrows them to those whose original text starts with a typed
 * prefix. The adapter shows the live list it was built with. A shallow copy of that list, taken at
 * construction, stays as the full set to search. HistoryFilter computes matches on the filter
 * thread, reusing the previous result when the new query extends the last one, then publishResults
 * swaps the matches into the shown list. getView builds a row view for each position from that
 * shown list.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import app.translate.Translation;

public class HistoryAdapter extends ArrayAdapter<Translation> {
    /**
     * Same list object handed to ArrayAdapter, so the clear and addAll in publishResults change
     * what getView reads here.
     */
    private final ArrayList<Translation> items;
    private ArrayList<Translation> filteredItems;
    /**
     * Shallow copy taken before any filtering, so it keeps every translation even after the shown
     * list is narrowed.
     */
    private final ArrayList<Translation> allItems;
    private final Context context;
    private final HistoryFilter filter = new HistoryFilter();
    /**
     * Null until the first filter pass; filterItems uses it to decide whether filteredItems can be
     * reused.
     */
    private String lastQuery;

    HistoryAdapter(Context context, ArrayList<Translation> items) {
        super(context, android.R.layout.simple_list_item_multiple_choice, items);
        this.items = items;
        allItems = (ArrayList<Translation>) items.clone();
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class HistoryFilter extends Filter {
        private ArrayList<Translation> filterItems(String s) {
            ArrayList<Translation> result = new ArrayList<>();
            // When the new query extends the previous non-empty one, every match is already among
            // the previous result, so only that is scanned. For example, "he" after "h" scans that result,
            // while "x" after "he" rescans allItems.
            if (lastQuery == null || lastQuery.isEmpty() || !s.startsWith(lastQuery)) {
                for (int i = 0; i < allItems.size(); i++) {
                    Translation item = allItems.get(i);
                    String test = item.getOriginalText();
                    if (test.startsWith(s)) {
                        result.add(item);
                    }
                }
            } else {
                for (int i = 0; i < filteredItems.size(); i++) {
                    Translation item = filteredItems.get(i);
                    String test = item.getOriginalText();
                    if (test.startsWith(s)) {
                        result.add(item);
                    }
                }
            }
            lastQuery = s;
            return result;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Kept in a field for the next pass; it is only touched on the filter thread.
            filteredItems = filterItems(constraint.toString());
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches the shown list stays empty and observers are told the data is
            // invalid instead of changed.
            HistoryAdapter.this.clear();
            if (results.count > 0) {
                HistoryAdapter.this.addAll((ArrayList<Translation>) results.values);
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // No view is recycled; every call makes a new HistoryItemView.
        return new HistoryItemView(context, items.get(position));
    }
}
