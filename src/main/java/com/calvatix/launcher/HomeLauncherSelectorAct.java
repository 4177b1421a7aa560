/*
 * Shows the home-launcher selector view. The activity finishes at once when the selector state is
 * 1 or the view has no launch target, and it also finishes when the view reports a dismissal. On
 * resume, it posts a LauncherSelectorRunnable to the view.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LauncherSelectorRunnable;
import unnamed.LauncherUtils;

public class HomeLauncherSelectorAct extends Activity {

    public HomeLauncherSelectorView launcherView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示选择器Dialog
        if (LauncherUtils.getLauncherSelectorState(this) == 1){
            // When finish is called inside onCreate, onResume does not run, so launcherView is
            // never read while still null.
            finish();
            return;
        }
        launcherView = new HomeLauncherSelectorView(this);
        launcherView.dismissListener = new HomeLauncherSelectorView.DismissListener() {
            @Override
            public void onDismiss() {
                HomeLauncherSelectorAct.this.finish();
            }
        };
        if (launcherView.launchTarget != null){
            this.setContentView(launcherView.selectorView);
        }else{
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (launcherView.selectorView != null){

            // Posting defers the runnable to the UI thread's queue, so it runs after the content
            // view has been attached.
            launcherView.selectorView.post(new LauncherSelectorRunnable(launcherView));

        }
    }
}
