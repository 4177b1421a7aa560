package unnamed;

import android.content.Context;

public abstract class BaseWidgetView extends ImageLoaderAdapter {

	public Listener refreshListener;

	public BaseWidgetView(Context context) {
		super(context);
	}

	/**
	 * Told to reload when the installed apps change.
	 */
	public interface Listener {
		void refresh();
	}
}
