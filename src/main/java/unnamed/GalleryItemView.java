/*
 * Contract for a gallery cell's view: it can be reset, shown or hidden, bound to a Labeled item,
 * highlighted, and asked for its views, its selected rectangle and whether it shows a given item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

public interface GalleryItemView
{

    public abstract void reset();

    public abstract void show();

    public abstract void hide();

    public abstract void setShadowResource(int i);

    public abstract void setGalleryItemBean(Labeled labeled);

    public abstract Rect getSelectedRect();

    public abstract void highlight();

    public abstract void clearHighlight();

    public abstract View getView();

    public abstract ImageView getImageView();

    public abstract boolean isSelected(Labeled labeled);
}
