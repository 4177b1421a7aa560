/*
 * Listener for fit-system-windows events that keeps a popup holder reference.
 */
package unnamed;

public class ListenerAdapter implements FitSystemWindowsHost.OnFitSystemWindowsListener {
    public final PopupHolder popupHolder;

    public ListenerAdapter(PopupHolder popupHolder) {
        this.popupHolder = popupHolder;
    }
}
