/*
 * Copies one asset named fileName into sourceDir on whatever thread runs it, then hands the
 * written path to the callback. The path is sourceDir and fileName joined directly, so sourceDir
 * needs a trailing separator: "/tmp/" and "a.apk" give "/tmp/a.apk".
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝assets资源到本地
 *
 */
public class AssetCopier implements Runnable {

	public final Context context;
	public final String sourceDir;
	public final String fileName;
	
	public final ProxyInstallListener callback;
	
	public AssetCopier(String tmpDir,String apkName,Context context, ProxyInstallListener callback) {
		sourceDir = tmpDir;
		fileName = apkName;
		this.context = context;
		this.callback = callback;
	}
	@Override
	public void run() {
		File file = new File(sourceDir);
		if(!(file.isDirectory()&&file.exists())){
			file.mkdirs();
		}
		
		String filePath = sourceDir+fileName;
		File tempFile = new File(filePath);
		InputStream is = null;
		OutputStream os = null;
		try {
			if(!tempFile.exists()){
				tempFile.createNewFile();
			}
			is = context.getAssets().open(fileName);
			os = new FileOutputStream(filePath);
			// Copies in 4 KB chunks until read returns -1.
			byte[] bytes = new byte[4096];
			int len = 0;
			while((len = is.read(bytes)) != -1){
				os.write(bytes, 0, len);
			}
			os.flush();
			
			// Reached only after a full copy. Any failure is logged and skips the callback, while
			// finally still closes both streams.
			if (callback != null) {
				callback.install(filePath);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
