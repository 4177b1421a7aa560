/*
 * Shows a dialog about one app, with a cancel button and a button that adds the app to the
 * launcher's blacklist. The caller sets app before the dialog is created; onCreate finds the
 * views, attaches the two focus listeners and calls bindApp to fill in the title, summary and
 * icon. Both buttons act in onFocusLost. Cancel dismisses after 100 ms. Block first asks the bound
 * launcher service to blacklist the package and class, then dismisses after 300 ms. Dismissal
 * always goes through dismissHandler's message 0, so it runs later on the thread that created the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

public class AppInfoDialog extends AlertDialog {

  public PreferenceScreen buttonScreen;
  public ImageView iconView;
  public TextView titleView;
  public TextView summaryView;
  public ButtonPreference cancelButton;
  public AppBean app;
  public ButtonPreference blockButton;
  /**
   * Set to true at the end of onCreate, once the views are bound; nothing in this class sets it
   * back to false.
   */
  public boolean shown = false;

  public Handler dismissHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Only message 0 is handled, and it dismisses the dialog; any other code is ignored. The
      // delay is chosen by whoever sends the message.
      switch (msg.what) {
        case 0: {
          dismiss();
          break;
        }
      }
    }
  };

  /**
   * Receives the bitmap when the image loader delivers it after bindApp has returned. A failure
   * leaves the icon as bindApp set it.
   */
  public ImageLoadListener iconLoadListener = new ImageLoadListener() {
    @Override
    public void onImageLoaded(String uri, Bitmap bitmap) {
      iconView.setImageBitmap(bitmap);
    }

    @Override
    public void onImageFailed(String uri, String reason) {

    }
  };

  public FocusableItem.FocusListener cancelListener = new FocusableItem.FocusListener() {
    @Override
    public void onFocusLost(FocusableItem item) {
      dismissHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onFocusGained(FocusableItem item) {

    }
  };

  public FocusableItem.FocusListener blockListener = new FocusableItem.FocusListener() {
    @Override
    public void onFocusLost(FocusableItem item) {
      // The blacklist call is made only when the client is bound and holds a service. A failing
      // remote call is printed and swallowed, and the dialog is dismissed after 300 ms in every
      // case.
      LauncherServiceClient ad = AppGlobal.instance.getAppData();
      String pkgname = app.packageName;
      String clsname = app.className;
      if (ad.bound) {
        ILauncherService service = ad.launcherService;
        if (service != null) {
          try {
            service.addToBlackList(pkgname, clsname);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      dismissHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onFocusGained(FocusableItem item) {

    }
  };

  public AppInfoDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Needs the views that onCreate finds, so calling it before onCreate would throw. A null app
   * leaves every view unchanged.
   */
  public final void bindApp() {
    String pkgString = "";
    if (app != null) {
      pkgString = app.packageName;
      PackageInfo pkgInfo = null;
      // The game virtual package is not installed, so it takes the game tab title and a built-in
      // thumbnail and skips the package lookup.
      if ("com.calvatix.launcher.virtual.package.game".equals(pkgString)) {
        String gameapp = getContext().getResources().getString(R.string.main_tab_title_game);
        summaryView.setText(getContext().getResources().getString(R.string.tip_add_blacklist, gameapp));
        blockButton.setText(getContext().getString(R.string.to_blacklist));
        titleView.setText(gameapp);
        iconView.setImageResource(R.drawable.thumb_game_live);
      } else {
        try {
          // A package that is not installed throws here; the exception is printed and pkgInfo
          // stays null, which selects the iconPath fallback below.
          pkgInfo = getContext().getPackageManager().getPackageInfo(pkgString, 16384);
        } catch (Exception e) {
          e.printStackTrace();
        }
        //如果存在已安装的应用，则使用其信息
        summaryView.setText(getContext().getResources().getString(R.string.tip_add_blacklist, app.label));
        blockButton.setText(getContext().getString(R.string.to_blacklist));
        titleView.setText(app.label);
        if (pkgInfo != null) {
          iconView.setImageDrawable(pkgInfo.applicationInfo.loadIcon(getContext()
              .getPackageManager()));
        } else {
          // With no iconPath the view is cleared with a null bitmap. Otherwise loadBitmap's return
          // value is shown now, and iconLoadListener sets the image again if the loader reports it
          // later.
          Bitmap bmp = null;
          if (app.iconPath != null) {
            AppGlobal ag = (AppGlobal) getContext().getApplicationContext();
            bmp = ag.getImageLoader().loadBitmap(app.iconPath, iconLoadListener);
          }
          iconView.setImageBitmap(bmp);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fully transparent window background, so only the dialog layout itself is drawn.
    getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    setContentView(R.layout.dialog_layout_app_info);
    buttonScreen = (PreferenceScreen) findViewById(R.id.app_info_button_container);
    buttonScreen.setLeftRightEnable(true);
    View panel = findViewById(R.id.app_info_panel);
    iconView = (ImageView) findViewById(R.id.app_info_icon);
    titleView = (TextView) findViewById(R.id.app_info_title);
    summaryView = (TextView) findViewById(R.id.app_info_summary);
    View hintView = findViewById(R.id.app_info_hint);
    cancelButton = (ButtonPreference) findViewById(R.id.app_info_btn_cancel);
    blockButton = (ButtonPreference) findViewById(R.id.app_info_btn_block);
    ScreenScaler.instance.scaleView(buttonScreen, false);

    cancelButton.setOnPreferenceListener(cancelListener);
    blockButton.setOnPreferenceListener(blockListener);
    // Focus starts in the button container so the D-pad begins on the buttons; left/right moves
    // between them were enabled above.
    buttonScreen.requestFocus();
    bindApp();
    shown = true;

  }


}
