/*
 * Callbacks for binding an Item2 to a view and for creating and refreshing ItemView rows by
 * position.
 */
package unnamed;

public interface ItemBinder {
    void bindItem(Item2 item);
    public interface ItemFactory {
        public void updateItem(ItemView itemView, int position);
        public ItemView createItem();
    }
}
