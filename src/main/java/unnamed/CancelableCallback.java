/*
 * Callback base whose onFinish does nothing unless a subclass overrides it.
 */
package unnamed;

public abstract class CancelableCallback {
	public void onFinish() {
		
	}
}
