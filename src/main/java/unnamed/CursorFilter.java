/*
 * Runs search-suggestion queries through the Filter machinery and swaps each result into the
 * adapter. performFiltering queries only while the search view and its window are both visible.
 * publishResults installs the new cursor when it differs from the adapter's current one. The host
 * is cast to SearchSuggestionsAdapter and to CursorListAdapter, so it must be both.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public class CursorFilter extends Filter {
    /**
     * Typed as the empty FilterHost interface, but every method casts it to concrete adapter
     * types.
     */
    public FilterHost adapter;

    public interface FilterHost {

    }

    public CursorFilter(FilterHost adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((SearchSuggestionsAdapter) adapter).convertToString((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SearchSuggestionsAdapter suggestions = (SearchSuggestionsAdapter) adapter;
        // A null constraint becomes an empty query, so clearing the text still runs a query.
        String query = constraint == null ? "" : constraint.toString();
        Cursor cursor = null;
        // If the view or its window is hidden, no query runs and the result has zero entries.
        if (suggestions.searchView.getVisibility() == View.VISIBLE
                && suggestions.searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestions.querySuggestions(suggestions.searchable, query, 50);
                // getCount() makes the cursor execute its query now
                if (cursor != null) {
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no cursor instead of propagating.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = ((CursorListAdapter) adapter).cursor;
        // Null results leave the current cursor in place, and the same cursor is never set twice.
        if (results.values != null && results.values != oldCursor) {
            ((SearchSuggestionsAdapter) adapter).changeCursor((Cursor) results.values);
        }
    }
}
