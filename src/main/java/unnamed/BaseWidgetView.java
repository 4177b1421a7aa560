package unnamed;

import android.content.Context;

public abstract class BaseWidgetView extends ImageLoaderAdapter {

	public Listener listener4;

	public BaseWidgetView(Context context) {
		super(context);
	}

	/**
	 * Interface with no methods; listener4 holds an implementation of it.
	 */
	public interface Listener {

	}
}
