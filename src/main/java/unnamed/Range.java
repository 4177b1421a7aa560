/*
 * A span of count items from start; end() is inclusive, so (3, 4) ends at 6.
 */
package unnamed;

public class Range {

	public int start;

	public int count;

	public Range(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public int end() {
		return start + count - 1;
	}
}
