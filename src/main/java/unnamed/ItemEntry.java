/*
 * Pairs an integer index with a text label, both public and mutable.
 */
package unnamed;

public class ItemEntry {

    public int index;
    public String label;

    public ItemEntry(int index, String label, String extra)
    {
        this.index = index;
        this.label = label;
    }
}
