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

    public final SystemInfoPage owner;
}
