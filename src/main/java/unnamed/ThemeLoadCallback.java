package unnamed;

/**
 * Boolean task callback that keeps the SystemInfoPage it was created for.
 */
public class ThemeLoadCallback
    implements AdbConnectTask.Callback<Boolean>
{

    public ThemeLoadCallback(SystemInfoPage systeminfopage)
    {
        owner = systeminfopage;
    }

    /**
     * Shows in the page's status line whether adb is connected to this device.
     */
    public void onResult(Boolean connected)
    {
        owner.labelText.setText(connected ? R.string.system_info_adb_connected : R.string.system_info_adb_disconnected);
    }

    public final SystemInfoPage owner;
}
