/*
 * Shows the launcher's blacklisted app entries and guards them with an optional PIN. createView
 * builds the views, the adapter and the switch listeners, and it must run before onResume, because
 * refreshList writes to those views. refreshList reads the list from the launcher service client
 * into the shared entries field, which the adapter reads directly. Clicking a row records
 * selectedEntry and, only when a password is stored, passes unblockCallback to showInputOver. The
 * password switch either opens PinPasswordPage to set a PIN or passes passwordCallback to
 * showInputOver, which clears the PIN.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.CalvatixListView;
import com.calvatix.launcher.frame.view.Calvatix_Switch;
import com.calvatix.launcher.view.preference.SwitchPreference;

import java.util.List;

/**
 * 隐藏应用管理
 *
 */
public class BlackListFragment extends BasePage {
    public RelativeLayout emptyLayout, listLayout;

	public List<AppBean> entries;
	public AppBean selectedEntry;
	public BlackListAdapter adapter;
	public CalvatixListView listView;
    public TextView hintView;
    public SwitchPreference switchPreference;

    public PackageManager packageManager;

    /**
     * Acts only when it receives true. It clears the stored password by saving null, then closes
     * the PIN page if that page is on top. Its Parcelable methods write nothing.
     */
    public ToggleableParcelable passwordCallback = new ToggleableParcelable() {
        @Override
        public void setChecked(boolean checked) {
            if(checked) {
                ScreenSaverPassword.savePassword(activity, null); //清除密码
				// The page is closed only when the current page is a PinPasswordPage, so that a
				// different top page is never popped here.
				Page lastPage = getNavigator().currentPage;
				if (lastPage != null && lastPage instanceof PinPasswordPage) {
					getNavigator().closePage(null);
				}
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {}
    };

    public BlackListFragment(Activity context) {
        super(context);
    }

    /**
     * Stores the clicked entry for unblockCallback to read later. When no password is stored, a
     * click does nothing else.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rejects a position outside the current list, for example -1, or 3 when the list
            // holds 3 entries, as well as a null list.
            if(entries == null || position <= -1 || position >= entries.size()) return;

            selectedEntry = entries.get(position);
            int[] password = ScreenSaverPassword.loadPassword(activity);
            if(password != null) { //显示密码输入提示，用户输入密码之后
                showInputOver(unblockCallback);
            }
        }
    };

    /**
     * Does nothing unless it receives true and an entry has been selected. The removal is skipped
     * when the client is not bound or has no service, and a failing remote call is only logged.
     */
    public ToggleableParcelable unblockCallback = new ToggleableParcelable() {
        @Override
        public void setChecked(boolean checked) {
            if(checked == false) return;

            if(selectedEntry != null) {
                LauncherServiceClient client = getAppService();
                String packageName = selectedEntry.packageName;
                String className = selectedEntry.className;
                if (client.bound) {
                    ILauncherService service = client.launcherService;
                    if (service != null) {
                        try {
                            service.removeFromBlackList(packageName, className);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The list is re-read even when the removal was skipped or failed, so the rows
                // shown always match what the client reports.
                refreshList();
				Page lastPage = getNavigator().currentPage;
				if (lastPage != null && lastPage instanceof PinPasswordPage) {
					getNavigator().closePage(null);
				}
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {}
    };

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

	/**
	 * A null or empty list shows the empty layout. In that case the adapter is not notified,
	 * because the list layout is hidden.
	 */
	public final void refreshList() {
		LauncherServiceClient client = getAppService();
		entries = client.getBlackList();
		if(entries == null || entries.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
		}else {
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

        // The switch is set from whether a password is stored, not from the switch's own last
        // position.
        int[] password = ScreenSaverPassword.loadPassword(activity);
        if(password == null) {
            switchPreference.setOn(false);
        }else {
            switchPreference.setOn(true);
        }
        switchPreference.requestFocus();
	}

	/**
	 * The adapter is created before setAdapter is called, and refreshList relies on all the views
	 * found here.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
        this.adapter = new BlackListAdapter();
        packageManager = activity.getPackageManager();
        View root = inflater.inflate(R.layout.fragment_blacklist, container, false);
        emptyLayout = root.findViewById(R.id.empty_container);
        listLayout = root.findViewById(R.id.container);
        listView = root.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        hintView = root.findViewById(R.id.hint);
        switchPreference = root.findViewById(R.id.password_switch);
        // Turning the switch on opens the PIN page in setting mode through the is_setting_password
        // flag. Turning it off first asks for the current PIN.
        switchPreference.setOnSwitchChangeListener(new Calvatix_Switch.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean checked) {
                if(checked) { //进入设置密码界面
                    Bundle data = new Bundle();
                    data.putBoolean("is_setting_password", true);
                    getNavigator().openPage(PinPasswordPage.class, data, null);
                }else { //显示密码输入提示，用户输入密码之后
                    showInputOver(passwordCallback);
                }
            }
        });
        switchPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPreference.toggle();
            }
        });

        // Scales the whole inflated tree once. The hint's extra line spacing of 24 is scaled by
        // the same factor.
        ScreenScaler.instance.scaleView(root, false);
        hintView.setLineSpacing(ScreenScaler.instance.scaleFloat(24.0F), 1.0F);

        View btn = root.findViewById(R.id.back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goBack();
            }
        });

		return root;
	}

	/**
	 * getItem returns null and getItemId returns 0, so callers must index entries themselves, as
	 * itemClickListener does.
	 */
	public class BlackListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return entries == null ? 0 : entries.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup container) {
			ViewHolder hdr;
			// A row is scaled only when it is first inflated, so a recycled row is never scaled a
			// second time.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.fragment_blacklist_item, container, false);

				hdr = new ViewHolder();
				hdr.icon = (ImageView) view.findViewById(R.id.icon);
				hdr.title = (TextView) view.findViewById(R.id.title);
				TextView pop = (TextView) view.findViewById(R.id.pop_tips);

                ScreenScaler.instance.scaleView(view, false);
				view.setTag(hdr);
			}else {
				hdr = (ViewHolder) view.getTag();
			}
			
			AppBean entry = entries.get(pos);
			if (entry != null) {
				PackageInfo packageInfo;
				// This package name is never looked up in the package manager. It always gets a
				// fixed drawable and a fixed title.
				if ("com.calvatix.launcher.virtual.package.game".equals(entry.packageName)) {
					hdr.icon.setImageResource(R.drawable.music_app_controller_game_default);
					hdr.title.setText(R.string.music_game_music_title);
				}else {
					// If the lookup fails, the error is logged and a recycled row keeps the icon
					// and title it showed before.
					try {
						packageInfo = packageManager.getPackageInfo(entry.packageName, 16384);
						hdr.icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
                        hdr.title.setText(entry.label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return view;
		}
		
		public class ViewHolder {
			public ImageView icon;
			public TextView title;
		}
	}
}
