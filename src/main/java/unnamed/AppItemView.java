package unnamed;

/**
 * Marks the views of the aged home that stand for one app; their tag holds the AppBean.
 */
public interface AppItemView {
}
