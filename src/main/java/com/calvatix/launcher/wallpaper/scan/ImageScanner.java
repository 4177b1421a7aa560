/*
 * Recursively collects the absolute paths of image files under a root directory into imagePaths.
 * run performs the scan on whichever thread executes it, then marks the status ScanOver, or
 * Interrupt if stop set Dead meanwhile, and counts down the shared latch. stop waits for
 * scanThread when one is set, clears the collected paths and marks the scanner Dead. ScanCallback
 * declares no methods; the listener is only stored.
 */
package com.calvatix.launcher.wallpaper.scan;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import unnamed.CommonUtils;

public class ImageScanner  implements Runnable{

    public static enum ScanStatus {
        ScanIng,
        ScanOver,
        Idle,
        Dead,
        Interrupt,
    }

    public static interface ScanCallback {
    }

    public CountDownLatch doneLatch;
    public LinkedList<String> imagePaths;
    public String rootPath;
    public ScanStatus status = ScanStatus.Idle;
    public ScanCallback listener;
    public Thread scanThread;

    //用于过滤图片的过滤器
    public static final FileFilter imageFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // The name must be one or more characters containing no dot or asterisk, followed by
            // jpg, png, gif or bmp in any case. For example, "a.JPG" passes but "a.b.jpg" fails.
            // Directories pass so that scanDir can descend into them, and hidden entries are
            // always rejected.
            boolean isImage = file.getName().matches("([^.*]+(\\.(?i)(jpg|png|gif|bmp))$)");
            isImage = isImage | file.isDirectory();
            isImage = isImage & !file.isHidden();
            return isImage ;
        }
    };


    public ImageScanner(String _path, CountDownLatch countDownLatch, ScanCallback _listener) {
        rootPath = _path;
        doneLatch = countDownLatch;
        listener = _listener;
    }

    public void stop() {
        if (scanThread != null) {
            try {
                scanThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("ImageScanner", CommonUtils.newBuilder("Dead...").append(rootPath).toString());
        if (imagePaths != null) {
            imagePaths.clear();
        }
        setStatus(ScanStatus.Dead);

    }

    public final void scanDir(String path){
        // Each recursive call checks Dead on entry, so once it is set, later subdirectories are
        // skipped, while files in the loop already running are still added.
        if (status == ScanStatus.Dead || path == null){
            return;
        }
        File folder = new File(path);

        //得到文件夹下的符合条件的文件或者目录
        File[] files = folder.listFiles(imageFilter);

        // listFiles returns null when the path is not a readable directory.
        if(null==files){
            return;
        }

        //遍历
        for(File f : files){
            if(f.isDirectory()){
                //如果是目录则递归，相当于进入下一个目录
                scanDir(f.getAbsolutePath());
            }else{
                //如果是文件则保存文件路径到（LinkedList）imagePaths，以供将来使用
                imagePaths.add(f.getAbsolutePath());
            }
        }

    }

    public final void setStatus(ScanStatus status) {
        this.status = status;
    }


    @Override
    public void run() {
        long start = SystemClock.uptimeMillis();


        Log.d("ImageScanner", CommonUtils.newBuilder("Start...").append(rootPath).toString());

        imagePaths = new LinkedList<String>();

        scanDir(rootPath);

        // A Dead status set during the scan is reported as Interrupt, to tell it apart from a
        // completed scan.
        if (status == ScanStatus.Dead) {
            setStatus(ScanStatus.Interrupt);
        } else {
            setStatus(ScanStatus.ScanOver);
        }

        // The latch is counted down in both outcomes, so a thread waiting on several scanners is
        // released either way.
        if (doneLatch != null) {
            doneLatch.countDown();
        }

        long end = SystemClock.uptimeMillis();
        // The elapsed time is formatted as minutes, seconds and milliseconds.
        Log.d("ImageScanner", CommonUtils.newBuilder("End...").append(new SimpleDateFormat("mm分ss秒SSS毫秒", Locale.getDefault()).format(new Date(end - start))).toString());
    }
}
