/*
 * Hooks to build an ItemData from params and to hear when items are added or removed.
 */
package unnamed;

public interface ItemCallback
{

    ItemData createItem(ItemData.Params params);

    void onAdd(ItemData item);

    void onRemove(ItemData item);

}
