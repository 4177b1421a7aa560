/*
 * Lets the user bind apps to the keys of an on-screen D-pad. createView decorates each pad item
 * with its saved image, a folder view of apps is used to pick the app, and onAppItemClick stores
 * the choice and refreshes the pad. The folder view's tag carries the key being edited, and each
 * path that closes or dismisses the folder returns focus to the pad.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.setting.hotkey.DpadView;
import com.calvatix.launcher.frame.setting.hotkey.HotKeyInterceptor;
import com.calvatix.launcher.frame.view.FolderView;

public class HotKeySettingFrame extends AppGridController implements DpadView.OnItemClickListener,
		FolderView.OnDismissListener
{
	public DpadView dpadView;
	public AppBean[] shortcutItems;
	
	public HotKeySettingFrame(Activity activity)
	{
		super(activity);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent)
	{
		View mainView = inflater.inflate(R.layout.main_hot_key_setting, parent, false);
		dpadView = (DpadView)mainView.findViewById(R.id.dpad);
		dpadView.setOnItemClickListener(this);
		dpadView.requestFocus();
		
        DpadView dpadView = this.dpadView;
        AppIconLoader imageLoader = getAppDataManager();
        // Only children that carry a hotKey are decorated; an empty stored label leaves the item's
        // own image in place.
        int count = dpadView.getChildCount();
        for (int i = 0; i < count; i++)
        {
        	DpadView.DpadItemView dpadItemView = (DpadView.DpadItemView)dpadView.getChildAt(i);
        	HotKeyInterceptor.HotKey hotKey = dpadItemView.hotKey;
        	if (hotKey == null)
        		continue;
        	String image = Analytics.getHotKeyLabel(dpadView.getContext(), hotKey.keyCode);
        	if (!TextUtils.isEmpty(image))
        		dpadItemView.setImageDrawable(imageLoader.loadDrawable(dpadItemView, image, null));
        }
		
		this.folderView = (FolderView)mainView.findViewById(R.id.folder);
		this.folderView.setCurrentFrame(this);
		this.folderView.setOnDismissListener(this);
		
		mainView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HotKeySettingFrame.this.getHome().navigateBack();
			}
		});
		
		ScreenScaler.DEFAULT.scaleView(mainView, false);
		
		// The folder layout is built only once, guarded by its initialized flag.
		if (!this.folderView.initialized)
			this.folderView.buildLayout();
		
		return mainView;
	}
	
	@Override
	public boolean isBackHandled()
	{
		// Back first closes an open folder and reports it handled; otherwise false lets the
		// caller's own back handling run.
		if (folderView.isShown())
		{
			folderView.setVisibility(View.GONE);
			dpadView.restoreFocus();
			return true;
		}
		return false;
	}
	
	@Override
	public void onAppItemClick(AppBean item)
	{
		// A null item is ignored and the folder stays open. A tag that is not a HotKey saves
		// nothing, but the folder is still reset, hidden and focus restored.
		if (item != null)
		{
			Object tag = folderView.getTag();
			if ((tag instanceof HotKeyInterceptor.HotKey))
			{
				HotKeyInterceptor.HotKey hotKey = (HotKeyInterceptor.HotKey)tag;
				Analytics.setHotKeyApp(activity, hotKey.keyCode, item.packageName, item.className);
				dpadView.setItemImage(hotKey, item.packageName, getAppDataManager());
			}
			folderView.setTag(null);
			folderView.setVisibility(View.GONE);
			dpadView.restoreFocus();
		}
	}
	
	@Override
	public void showAppActionMenu(AppBean app, boolean isRecommand) {}
	
	@Override
	public void onDismiss()
	{
		dpadView.restoreFocus();
	}
}
