/*
 * Click listener that finishes the given memory-clear activity when any view is clicked.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.MemoryClearAct;

public class MemoryClearCloseListener implements View.OnClickListener {
	public final MemoryClearAct activity;
	
	public MemoryClearCloseListener(MemoryClearAct act) {
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
