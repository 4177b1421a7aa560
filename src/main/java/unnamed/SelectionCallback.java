package unnamed;

import android.graphics.Rect;

/**
 * Lets a view report its selected rectangle, and lift, move and restore its item.
 */
public interface SelectionCallback
{

  public abstract Rect getSelectedRect();

  public abstract boolean canMove();

  public abstract void restoreItem();

  public abstract void liftItem();

  public abstract void setWindowViewPosition(Rect rect);
}
