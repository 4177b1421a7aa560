/*
 * Static fields shared by the whole process: an enabled flag that starts true, plus a cached user
 * id and token that stay null until assigned.
 */
package unnamed;

public class GlobalConfig {
	public static boolean enabled = true;

	public static String cachedUserId = null;
	public static String cachedToken = null;
}
