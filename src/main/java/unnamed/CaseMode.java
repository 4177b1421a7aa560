/*
 * Two shared constant instances; the constructor discards its name argument.
 */
package unnamed;

public class CaseMode {
	public CaseMode(String name) {}
	public static final CaseMode UPPERCASE = new CaseMode("UPPERCASE");
	public static final CaseMode LOWERCASE = new CaseMode("LOWERCASE");
}
