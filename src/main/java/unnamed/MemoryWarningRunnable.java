/*
 * Reports how much memory a cleanup freed by querying memory again and subtracting the starting
 * reading. It shows either a success message with the amount or a failure message as a toast.
 */
package unnamed;

public class MemoryWarningRunnable implements Runnable {
    public final MemoryClearFrame host;
    public final MemoryMonitor memoryInfo;
    public final long startMemory;

    public MemoryWarningRunnable(MemoryClearFrame host, MemoryMonitor memoryInfo, long startMemory) {
        this.host = host;
        this.memoryInfo = memoryInfo;
        this.startMemory = startMemory;
    }

    @Override // java.lang.Runnable
    public void run() {
        String percentMsg;
        long[] values = this.memoryInfo.queryMemory();
        // Divides by 1024 twice; for example, a difference of 52,428,800 gives 50, which shows the
        // success text. A gain of 10 or less shows the failure text.
        int cleanedMemory = (int) ((values[0] - this.startMemory) / 1024 / 1024);
        String cleanMemoryStr = this.host.activity.getString(R.string.ram_clean_fail);
        if (cleanedMemory > 10) {
            percentMsg = this.host.activity.getString(R.string.ram_clean_success_with_percentage, new Object[]{Integer.valueOf(cleanedMemory)});
        } else {
            percentMsg = cleanMemoryStr;
        }
        this.host.activity.getApplicationContext();
        LauncherUtils.showToast(percentMsg);
    }
}
