package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvatix.cocos.BitmapLoader;
import com.calvatix.cocos.CocosHelper;
import com.calvatix.cocos.CocosHelperCallback;
import com.calvatix.launcher.frame.cocos.MethodFactory;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Home frame of the "xiaomi" theme. The theme's scene runs in the Cocos engine view; it asks for
 * launcher data through the MethodFactory methods registered with the CocosHelper, and the
 * launcher broadcasts are passed on to it. The factory's handler messages open the launcher's own
 * menus and dialogs: 1 the app menu for a package, 2 the top panel, 3 the picker for a bottom
 * slot, 4 the download dialog, 5 the app (or the virtual entry) that the scene opens. The engine's
 * view holds key focus, so the remote's keys go to the scene.
 */
public class PlainPage extends LauncherPage {

    public CocosHelper cocosHelper;
    public Cocos2dxGLSurfaceView surfaceView;
    public MethodFactory methodFactory;

    public Handler sceneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AppBean info = AppHelper.getLauncherActivity(activity, (String) msg.obj);
                    if (info != null) {
                        showAppActionMenu(info, true);
                    }
                }
                break;

                case 2:
                    onFloatControllerShow();
                    break;

                case 3:
                    showSlotPicker(msg.arg1);
                    break;

                case 4: {
                    SuggestAppBean bean = (SuggestAppBean) msg.obj;
                    loadingDialog = KeyedProgressDialog.getInstance(activity, bean.defaultPackage,
                            bean.defaultDownloadUrl);
                    StringBuilder builder = new StringBuilder().append(getStringById(R.string.need_download_app));
                    String name = CommonUtils.appendActivityValue(activity, bean.defaultLabel, builder);
                    loadingDialog.titleView.setText(name);
                    loadingDialog.appName = AppHelper.localize(activity, bean.defaultLabel);
                    loadingDialog.show();
                }
                break;

                case 5: {
                    AppBean info = (AppBean) msg.obj;
                    if (isVirtualPackage(info.packageName)) {
                        View.OnClickListener listener = getClickListener(info.packageName);
                        if (listener != null) {
                            listener.onClick(surfaceView);
                        }
                    } else {
                        onAppItemClick(info);
                    }
                }
                break;
            }
        }
    };

    public PlainPage(Activity activity) {
        super(activity);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_plain_page;
    }

    @Override
    public void initViews() {
        FrameLayout sceneContainer = (FrameLayout) rootView.findViewById(R.id.plain_scene_container);
        surfaceView = new Cocos2dxGLSurfaceView(activity);
        sceneContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        methodFactory = new MethodFactory(activity);
        methodFactory.setServiceManager(getAppService());
        methodFactory.setHandler(sceneHandler);
        try {
            cocosHelper = CocosHelper.getInstance();
        } catch (Throwable e) {
            // without the native helper library the scene gets no data and no broadcasts
            Log.e("PlainPage", "cocos helper not available", e);
            cocosHelper = null;
        }
        if (cocosHelper != null) {
            for (final String method : MethodFactory.mMethodTags) {
                cocosHelper.registCallback(method, new CocosHelperCallback() {
                    @Override
                    public String onCallback(String cocosShadowName, String json) {
                        return methodFactory.invokeStringMethod(method, json);
                    }
                });
            }
            for (final String method : MethodFactory.mBitmapTags) {
                cocosHelper.registBitmapLoader(method, new BitmapLoader() {
                    @Override
                    public String getBitmapTag(String name, String path) {
                        return methodFactory.invokeStringMethod(method + "Tag", path);
                    }

                    @Override
                    public Bitmap loadBitmap(String name, String path) {
                        return methodFactory.invokeBitmapMethod(method, path);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceView.requestFocus();
    }

    /**
     * The scene asks for its data itself; it learns of changes from the broadcasts passed on in
     * onCustomAction.
     */
    @Override
    public void refreshData() {
    }

    @Override
    public void onCustomAction(Context context, String action, Intent intent) {
        if (surfaceView != null) {
            surfaceView.queueEvent(new BroadcastRunnable(this, action));
        }
    }

    /**
     * Lets the user pick the app of bottom slot index; the choice is stored and announced like
     * other recommend changes.
     */
    public void showSlotPicker(final int index) {
        showPopup(new AppPopupMenu.OnItemSelectListener() {
            @Override
            public void onAppSelected(int position, AppBean appInfo) {
                if (appInfo == null) {
                    return;
                }
                AppItemInfo item = new AppItemInfo();
                item.index = index;
                item.type = 0;
                item.packageName = appInfo.packageName;
                item.className = appInfo.className;
                getAppService().keepBottomApp(item);
                activity.sendBroadcast(new Intent("com.calvatix.launcher.recommend.change.action"));
            }

            @Override
            public void onPeopleSelected(int position, ArticleItem article) {
            }

            @Override
            public void onFolderSelected(int position, AppInfoBean bean) {
            }
        }, null, null, index, false);
    }
}
