/*
 * Wraps a single View reference in a public, reassignable field.
 */
package unnamed;

import android.view.View;

public class ViewHolder {
    public View view;
    
    public ViewHolder(View view) {
        super();
        this.view = view;
    }
}
