package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Base of the wheel adapters: keeps the context and styles each row's text view (subclasses
 * override configureView).
 */
public class ContextView {
    public final Context context;

    public ContextView(Context context) {
        this.context = context;
    }

    public void configureView(int position, TextView text) {
        text.setGravity(Gravity.CENTER);
        text.setLines(1);
    }
}
