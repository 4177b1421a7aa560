/*
 * Holds an item's numeric type and label, both set once by the constructor.
 */
package unnamed;

public class ItemInfo {

    public int type;
    public String label;

    public ItemInfo(int type, String label, String content) {
        this.type = type;
        this.label = label;
    }

}
