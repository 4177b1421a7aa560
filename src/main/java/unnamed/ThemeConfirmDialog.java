package unnamed;

import android.content.Context;

/**
 * A confirm dialog whose OK applies a theme to the activity that opened it (owner).
 */
public abstract class ThemeConfirmDialog extends ConfirmDialog {
    public final Context owner;

    public ThemeConfirmDialog(Context owner, int theme) {
        super(owner, theme);
        this.owner = owner;
    }
}
