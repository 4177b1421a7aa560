package unnamed;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.parser.Parser;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过本地解析插件获取数据
 *
 */
public class DataFetcher {

	public static DataFetcher instance = null;

	/**
	 * Result of a list fetch: the parsed value, or a failure code.
	 */
	public interface FetchCallback {
		void onSuccess(Object response);

		void onFailure(int code);
	}

	public DataFetcher() {
		PatchUpdater.getInstance().startUpdate(null);
	}

	public static DataFetcher getInstance() {
		if (instance == null) {
			instance = new DataFetcher();
		}
		return instance;
	}

	/**
	 * 获取本地的数据
	 */
	public static JSONObject fetchJson(DataFetcher inst, String url, Map<String, String> data) {
		synchronized (inst) {
		JSONObject result = null;
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			jsonData.put("url", url);
			if (data != null) {
				for (String key : data.keySet()) {
					if (key != null){
						jsonData.put(key, data.get(key));
					}
				}
			}
			jsonData.put("time", NtpClock.now());
			String className = null;
			String dexName = null;
			if ("local://com.calvatix.radio".equals(url)) {
				className = "com.calvatix.launcher.radio.parser.Parser";
				dexName = md5("com.calvatix.launcher.radio.parser.Parser.dex");
			} else if ("local://com.calvatix.lrc".equals(url)) {
				className = "com.calvatix.launcher.lrc.parser.Parser";
				dexName = md5("com.calvatix.launcher.lrc.parser.Parser.dex");
			} else if ("local://com.calvatix.launcher.state".equals(url)) {
				className = "com.calvatix.launcher.launcher.parser.Parser";
				dexName = md5("com.calvatix.launcher.launcher.parser.Parser.dex");
			} else if ("local://com.calvatix.qq.group".equals(url)) {
				className = "com.calvatix.launcher.qq.parser.Parser";
				dexName = md5("com.calvatix.launcher.qq.parser.Parser.dex");
			} else if ("local://com.calvatix.auto.city".equals(url)) {
				className = "com.calvatix.launcher.citycode.parser.Parser";
				dexName = md5("com.calvatix.launcher.citycode.parser.Parser.dex");
			} else if ("local://com.calvatix.city.list".equals(url)) {
				className = "com.calvatix.launcher.citylist.parser.Parser";
				dexName = md5("com.calvatix.launcher.citylist.parser.Parser.dex");
			} else if ("local://com.calvatix.weather".equals(url)) {
				className = "com.calvatix.launcher.weather.parser.Parser";
				dexName = md5("com.calvatix.launcher.weather.parser.Parser.dex");
			}
			if (className != null && dexName != null) {
				File encodedFile = new File(PatchUpdater.libDir + dexName);
				if (encodedFile.exists()) {
					String optimizedDir = PatchUpdater.filesDir;
					String encodedPath = encodedFile.getAbsolutePath();
					String dexPath = PatchUpdater.libDir + dexName + ".dex";
					try {
						Analytics.decodeFile(encodedPath, dexPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						DexClassLoader loader = new DexClassLoader(dexPath, optimizedDir, null, AppGlobal.instance.getClassLoader());
						Parser parser = (Parser)loader.loadClass(className).newInstance();
						result = parser.parse(jsonData);
						if (parser.getVersion() > 0){
							parser.getErrorMsg();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
					try {
						File dexFile = new File(dexPath);
						if (dexFile.exists()) {
							dexFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						File optimizedFile = new File(optimizedDir + dexName + ".dex");
						if (optimizedFile.exists()) {
							optimizedFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		}
	}

	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			java.security.MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				int byteValue = messageDigest[i] & 0xFF;
				String hexByte = Integer.toHexString(byteValue);
				if (byteValue <= 15) {
					hexByte = "0" + hexByte;
				}
				hexString.append(hexByte);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

		/**
		 * 在子线程获取数据并回调
		 */
		public void fetchJsonAsync(final String url, final Map<String, String> data,
								   final JsonCallback callback) {
			if (!PatchUpdater.isUpdateDue()
					&& !PatchUpdater.getInstance().isUpdating()) {
				ThreadPool.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObject = fetchJson(DataFetcher.this, url, data);
						if (callback != null) {
							callback.onResult(jsonObject);
						}
					}
				});
			} else {
				PatchUpdater.getInstance().startUpdate(new PatchUpdater.UpdateCallback() {
					@Override
					public void onDone() {
						fetchJsonAsync(url, data, callback);
					}
				});
			}
		}

		/**
		 * 获取是否需要展示launcher
		 */
		public void fetchShowLauncher(final String url, final Map<String, String> data,
									  final ShowLauncherCallback callback) {
			if (!PatchUpdater.isUpdateDue()
					&& !PatchUpdater.getInstance().isUpdating()) {
				ThreadPool.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObject = fetchJson(DataFetcher.this, url, data);
						if (jsonObject != null) {
							try {
								boolean isCityTag = false;
								if (!jsonObject.isNull("isNeedShowLauncher")) {
									isCityTag = jsonObject.getBoolean("isNeedShowLauncher");
									if (callback != null) {
										int cityTag = isCityTag ? 1 : 2;
										callback.onResult(cityTag);
									}
								} else {
									if (callback != null) {
										callback.onResult(0);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (callback != null) {
									callback.onResult(0);
								}
							}
						} else {
							if (callback != null) {
								callback.onResult(0);
							}
						}
					}
				});
			} else {
				PatchUpdater.getInstance().startUpdate(new PatchUpdater.UpdateCallback() {
					@Override
					public void onDone() {
						fetchShowLauncher(url, data, callback);
					}
				});
			}
		}

		public HashMap<String, LrcTask> lrcTasks = new HashMap<>();
		public HashMap<String, ChannelTask> channelTasks = new HashMap<>();

		public void fetchLrc(final String url, final Map<String, String> data,
							 final ItemsCallback callback) {
			if (!PatchUpdater.isUpdateDue()
					&& !PatchUpdater.getInstance().isUpdating()) {
				final String key = buildUrl(url, data);
				LrcTask task = lrcTasks.get(key);
				if (task != null && !task.finished) {
					task.callbacks.add(callback);
				} else {
					task = new LrcTask(url, data);
					task.callbacks.add(callback);
					lrcTasks.put(key, task);
					BackgroundExecutor.execute(task);
				}
			} else {
				PatchUpdater.getInstance().startUpdate(new PatchUpdater.UpdateCallback() {
					@Override
					public void onDone() {
						fetchLrc(url, data, callback);
					}
				});
			}
		}

		public void fetchChannels(final String url, final Map<String, String> data,
								  final JsonResponseListener callback) {
			if (!PatchUpdater.isUpdateDue()
					&& !PatchUpdater.getInstance().isUpdating()) {
				final String key = buildUrl(url, data);
				ChannelTask task = channelTasks.get(key);
				if (task != null && !task.finished) {
					task.callbacks.add(callback);
				} else {
					task = new ChannelTask(url, data);
					task.callbacks.add(callback);
					channelTasks.put(key, task);
					BackgroundExecutor.execute(task);
				}
			} else {
				PatchUpdater.getInstance().startUpdate(new PatchUpdater.UpdateCallback() {
					@Override
					public void onDone() {
						fetchChannels(url, data, callback);
					}
				});
			}
		}

		public final String buildUrl(String url, Map<String, String> data) {
			StringBuilder urlBuilder = CommonUtils.newBuilderWithTwo(url, "?");
			if (data != null) {
				Set<String> sets = data.keySet();
				Iterator<String> iterator = sets.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = data.get(key);
					urlBuilder.append(key).append("=").append(value).append("&");
				}
			}
			return urlBuilder.toString();
		}

		public class LrcTask implements Runnable {
			public String url;
			public Map<String, String> data;
			public List<ItemsCallback> callbacks;
			public boolean finished = false;

			public LrcTask(String _url, Map<String, String> _data) {
				url = _url;
				data = _data;
				callbacks = new ArrayList<>();
				finished = false;
			}

			@Override
			public void run() {

				JSONObject jsonObject = fetchJson(DataFetcher.this, url, data);

				finished = true;

				if (jsonObject != null && !jsonObject.isNull("mLrcList")) {
					try {
						ArrayList<RatingItem> items = new ArrayList<>();
						JSONArray array = jsonObject.getJSONArray("mLrcList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject lrcItem = array.getJSONObject(i);
							RatingItem item = new RatingItem();
							item.rating = lrcItem.getDouble("mStartTime");
							item.label = lrcItem.getString("mLrc");
							items.add(item);
						}
						if (callbacks != null && callbacks.size() > 0) {
							for (ItemsCallback cb : callbacks) {
								if (cb != null) {
									cb.onItemsLoaded(items);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				lrcTasks.put(buildUrl(url, data), null);
			}

		}

		public class ChannelTask implements Runnable {
			public String url;
			public Map<String, String> data;
			public List<JsonResponseListener> callbacks;
			public boolean finished = false;

			public ChannelTask(String _url, Map<String, String> _data) {
				url = _url;
				data = _data;
				callbacks = new ArrayList<>();
				finished = false;
			}

			@Override
			public void run() {
				JSONObject jsonObject = fetchJson(DataFetcher.this, url, data);

				finished = true;

				if (jsonObject != null) {
					boolean hasData = false;
					if (jsonObject.has("CHANNEL")) {
						try {
							JSONArray array = jsonObject.getJSONArray("CHANNEL");
							if (callbacks != null && callbacks.size() > 0) {
								for (JsonResponseListener cb : callbacks) {
									if (cb != null) {
										cb.onArrayLoaded("", array);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (!jsonObject.isNull("SONG")) {
						try {
							JSONObject object = jsonObject.getJSONObject("SONG");
							if (callbacks != null && callbacks.size() > 0) {
								for (JsonResponseListener cb : callbacks) {
									if (cb != null) {
										cb.onObjectLoaded(url, object);
									}
								}
							}
							hasData = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (!hasData) {
						if (callbacks != null && callbacks.size() > 0) {
							for (JsonResponseListener cb : callbacks) {
								if (cb != null) {
									cb.onError();
								}
							}
						}
					}
				} else {
					if (callbacks != null && callbacks.size() > 0) {
						for (JsonResponseListener cb : callbacks) {
							if (cb != null) {
								cb.onError();
							}
						}
					}
				}

				channelTasks.put(buildUrl(url, data), null);
			}

		}
}
