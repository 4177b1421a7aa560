package unnamed;

import android.graphics.Rect;

/**
 * Lets a view report, change and clear its selected rectangle.
 */
public interface SelectionCallback
{

  public abstract Rect getSelectedRect();

  public abstract boolean isSelecting();

  public abstract void onSelectionChanged();

  public abstract void clearSelection();

  public abstract void setWindowViewPosition(Rect rect);
}
