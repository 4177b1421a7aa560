/*
 * Passes every focus change of the view it is attached to straight into the given PopupWheelView,
 * whether focus was gained or lost.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.widget.wheel.PopupWheelView;

public class PopupFocusListener implements View.OnFocusChangeListener
{
  public final PopupWheelView popupWheel;

  public PopupFocusListener(PopupWheelView popupWheelView)
  {
    this.popupWheel = popupWheelView;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    popupWheel.setFocus(hasFocus);
  }
}
