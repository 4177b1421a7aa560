/*
 * Stores the given item array; the context goes to ContextView.
 */
package unnamed;

import android.content.Context;

public class ObjectArrayAdapter<T> extends ContextView {
    public ObjectArrayAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public T[] items;
}
