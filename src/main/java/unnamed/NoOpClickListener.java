/*
 * Click listener that ignores every click; the MemoryClearFrame argument is not kept.
 */
package unnamed;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(MemoryClearFrame memoryClearFrame) {
    }

    @Override 
    public void onClick(View view) {
    }
}
