/*
 * Confirm callback that ignores its result and starts GameListActivity from the context held by
 * the given FileTarget. Cancelling does nothing.
 */
package unnamed;

import android.content.Intent;

import com.calvatix.game.GameListActivity;
import com.calvatix.launcher.BaseActivity;

public class GameListNavigator implements BaseActivity.ConfirmCallback {

    public final FileTarget navigator;

    public GameListNavigator(FileTarget fileTarget) {
        this.navigator = fileTarget;
    }

    @Override
    public void onConfirm(Object result) {
        Intent intent = new Intent(navigator.context, GameListActivity.class);
        navigator.context.startActivity(intent);
    }

    @Override
    public void onCancel() {}
}
