/*
 * Abstract fragment host bound to one FragmentActivity: it keeps that activity as both activity
 * and context, reuses its mHandler and owns a fresh FragmentManagerImpl. Construction throws
 * NullPointerException if that handler is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

public abstract class HostCallback<E> extends FragmentHost {

	public final Activity activity;
	public final Context context;
	public final Handler handler;

	public final FragmentManagerImpl fragmentManager = new FragmentManagerImpl();

	public HostCallback(FragmentActivity activity1) {
		Handler handler = activity1.mHandler;
		this.activity = activity1;
		this.context = activity1;
		if (handler == null) {
			throw new NullPointerException("handler == null");
		} else {
			this.handler = handler;
		}
	}
}
