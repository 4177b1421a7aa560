/*
 * Settings entry page with six items; a click switches to another page through the frame manager,
 * chosen by the clicked view's id. On resume, if the inherited focusedView is null, focus setup is
 * delayed by 100 ms on focusHandler. The delayed task then makes all six items focusable, gives
 * the first one focus and links the third and fourth items left and right. createView must have
 * run before that task, because it reads the item fields.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.frame.view.SettingsItem;

public class SettingEntryFrame extends BasePage {

	public SettingsItem itemFirst, itemSecond, itemThird, itemFourth, itemFifth, itemSixth;

	public SettingEntryFrame(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d("SettingEntryFrame", "onPause");

	}

	@Override
	public void onResume() {
		super.onResume();
		if (focusedView == null) {
			focusHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 恢复各项可获取焦点，并默认选中第一项
					itemFirst.setFocusable(true);
					itemSecond.setFocusable(true);
					itemThird.setFocusable(true);
					itemFourth.setFocusable(true);
					itemFifth.setFocusable(true);
					itemSixth.setFocusable(true);
					itemFirst.requestFocus();
					// Links the third and fourth items to each other in both directions.
					itemThird.setNextFocusRightId(itemFourth.getId());
					itemFourth.setNextFocusLeftId(itemThird.getId());
				}
			}, 100);
		}
		Log.d("SettingEntryFrame", "onResume");
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {

		// Inflated without attaching; the parent only supplies layout params.
		View view = inflater.inflate(R.layout.frame_setting_entry, parent, false);

		itemFirst = (SettingsItem) view.findViewById(R.id.setting_first_item);
		itemSecond = (SettingsItem) view.findViewById(R.id.setting_entry_cloud_tv);
		itemThird = (SettingsItem) view.findViewById(R.id.setting_entry_cloud_phone);
		itemFourth = (SettingsItem) view.findViewById(R.id.setting_entry_cloud_platform);
		itemFifth = (SettingsItem) view.findViewById(R.id.setting_entry_msg_center);
		itemSixth = (SettingsItem) view.findViewById(R.id.setting_fourth_item);

		itemFirst.setOnClickListener(itemClickListener);
		itemSecond.setOnClickListener(itemClickListener);
		itemThird.setOnClickListener(itemClickListener);
		itemFourth.setOnClickListener(itemClickListener);
		itemFifth.setOnClickListener(itemClickListener);
		itemSixth.setOnClickListener(itemClickListener);

		// Scales the whole page once, after the items have been found.
		DensityUtils.ScreenScaler.scaleView(view, true);

		return view;
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.setting_fourth_item:
				getFrameManager().changeToFrame(DlnaSettingsPage.class, null, null);
				break;
			case R.id.setting_entry_msg_center:
				getFrameManager().changeToFrame(MemoryClearFrame.class, null, null);
				break;
			case R.id.setting_entry_cloud_platform:
				getFrameManager().changeToFrame(HiddenAppsPage.class, null, null);
				break;
			case R.id.setting_first_item:
				// The first item is the only one opened with openFrame; the others go through
				// changeToFrame.
				getFrameManager().openFrame(PersonalizeSettingFrame.class, null, null, true);
				break;
			case R.id.setting_entry_cloud_phone:
				getFrameManager().changeToFrame(SettingsPage.class, null, null);
				break;
			case R.id.setting_entry_cloud_tv:
				getFrameManager().changeToFrame(LauncherSettingsPage.class, null, null);
				break;
			// Clicks on ids not listed here do nothing.
			default:
				break;
			}
		}

	};
	public Handler focusHandler = new Handler();
}
