package unnamed;

import com.calvatix.themer.BaseHttpRequest;
import com.calvatix.themer.InstallEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest extends BaseHttpRequest {
	
	public String fileName;
	public String saveDir;
	
	/**
	 * 
	 * @param url 下载的URL
	 */
	public DownloadRequest(String url,String fileName,String saveDir, boolean addCommonParams) {
		super(url, null, addCommonParams);
		this.fileName = fileName;
		this.saveDir = saveDir;
	}


	@Override
	public void onResult(Object info, boolean isError, int errCode, String desc) {
		// This casts itself to ThemeInstallTask, so only that subclass may be used. A plain
		// DownloadRequest throws ClassCastException here.
		File targetFile = (File) info;
		ThemeInstallTask request = (ThemeInstallTask) this;
		if (!isError && targetFile != null) {
			request.config.zipPath  = targetFile.getAbsolutePath();
			request.installEngine.verifyMd5AndUnzip(request.config);
		} else {
			request.installEngine.notifyFailure(request.config, new InstallEngine.InstallException("下载失败:ErroCode" + errCode + " Msg" + desc));
		}
	}
	

	@Override
	public Object parseResponse(InputStream inputStream) {
		// Creates saveDir if needed and deletes any old file, so each download starts empty.
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(String.valueOf(dir.getAbsolutePath()) + File.separator + fileName);
		if(target.exists()){
			target.delete();
		}
		OutputStream fos = null;
		try {
			target.createNewFile();
			fos = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int len = 0;
			// Copies until read returns -1. Any copy failure returns null instead of the file,
			// so onResult reports it as an error.
			while ((len = inputStream.read(buf)) >= 0) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return target;
	}

}
