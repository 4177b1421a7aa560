/*
 * Caches, in a lazily created singleton, whether a probe lookup through CommonParams succeeded,
 * and uses that to gate status lookups by name.
 */
package unnamed;

public class StatusChecker {
	
	public static volatile StatusChecker instance;
	/**
	 * Set once in the constructor; true only when the second lookup reports index 0 and its label
	 * contains the encoded comparison string.
	 */
	public final boolean available;
	
	public StatusChecker() {
		String key = CommonParams.encode("");
		CommonParams.queryItem(false, key);
		key = CommonParams.encode("");
		ItemEntry entry = CommonParams.queryItem(true, key);
		boolean found = false;
		if (entry.index == 0) {
			String output = entry.label;
			if (output != null && output.contains(CommonParams.encode("")))
				found = true;
		}
		this.available = found;
	}
	
	public static int queryStatus(String name) {
		StringBuilder builder = CommonUtils.newBuilder("").append(CommonParams.encode(name));
		// lazily creates the shared instance
		if (instance == null) {
			synchronized (StatusChecker.class) {
				if (instance == null) {
					instance = new StatusChecker();
				}
			}
		}
		StatusChecker checker = instance;
		String key = CommonParams.encode(builder.toString());
		// -1 means the checker is unavailable; otherwise the lookup's index is returned as is.
		if (checker.available) {
			ItemEntry entry = CommonParams.queryItem(false, key);
			return entry.index;
		} else {
			return -1;
		}
	}
}
