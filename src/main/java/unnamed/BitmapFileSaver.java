/*
 * Writes a bitmap to a file as PNG when run as a Runnable; any failure is only printed, so the
 * caller gets no result. PNG is lossless, so the quality value 80 has no effect.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapFileSaver implements Runnable {
	/**
	 * 要保存的文件
	 */
	public final File targetFile;
	/**
	 * 要保存图像
	 */
	public final Bitmap bitmap;

	public BitmapFileSaver(File targetFile, Bitmap bitmap) {
		this.targetFile = targetFile;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		OutputStream out = null;
		try {
			// An existing file is kept here, and the output stream then truncates it.
			targetFile.createNewFile();
			out = new FileOutputStream(targetFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}
}
