package unnamed;

/**
 * Reports integer status codes and progress as a current value out of max.
 */
public interface DownloadProgressListener {
	/**
	 * 下载状态改变监听器
	 * @param status 下载状态
	 */
	void onDownloadStatusChange(int status);

	/**
	 * 下载进度变化监听器
	 * @param max 下载总进度
	 * @param progress 下载当前进度
	 */
	void onDownloading(int max, int progress);
}
