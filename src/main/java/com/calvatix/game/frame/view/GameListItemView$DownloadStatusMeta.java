/*
 * Shows one item's download state by overlaying a vertically clipped drawable whose visible height
 * follows progress. initDownloadListener binds the meta to a URL. It seeds the state from the
 * global download store and moves the single listener registration from the previous URL to the
 * new one. That listener then drives setStatus and setProgress on the UI thread. The overlay is
 * drawn only while a clip drawable exists, which happens only in the downloading state, and only
 * after setVisiable(true).
 */
package com.calvatix.game.frame.view;

import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.calvatix.launcher.AppGlobal;

import java.io.File;

import unnamed.DownloadInfo;
import unnamed.DownloadListener;
import unnamed.DownloadManager;

public class GameListItemView$DownloadStatusMeta extends GameListItemView$ViewMeta {

    public final static int Status_UNDOWNLOAD = 1;  //未下载
    public final static int Status_DONWLOADING = 2; //下载中
    public final static int Status_DONWLOADED = 3; //已下载

    /**
     * Last percentage written by the listener off the UI thread and read back later by the posted
     * runnable.
     */
    int mProgress;
    private Drawable mBackground;
    private ClipDrawable mClipDrawable;
    final GameListItemView view;

    private String mTag;
    private DownloadListener mDownloadListener;
    /**
     * Defaults to false, so nothing is overlaid until setVisiable(true) is called.
     */
    private boolean visiable;

    public GameListItemView$DownloadStatusMeta(GameListItemView gameListItemView) {
        super(gameListItemView);
        this.view = gameListItemView;
        mBackground = view.getResources().getDrawable(2130837655);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Bounds are reapplied on every draw, so the overlay follows the current frame without a
        // setFrameRect override.
        if (mClipDrawable != null && visiable) {
            mClipDrawable.setBounds(mRect);
            mClipDrawable.draw(canvas);
        }
    }

    public void setStatus(int status) {
        switch (status) {
            case Status_UNDOWNLOAD:
                mClipDrawable = null;
                mBackground = view.getResources().getDrawable(2130837655);
                break;
            case Status_DONWLOADED:
            default:
                mClipDrawable = null;
                mBackground = view.getResources().getDrawable(2130837655);
                break;
            case Status_DONWLOADING:
                // The clip drawable is created once and reused if downloading is set again;
                // entering this state always restarts the bar at zero.
                if (mClipDrawable == null) {
                    mClipDrawable = new ClipDrawable(view.getResources().getDrawable(2130837656), Gravity.TOP, ClipDrawable.VERTICAL);
                }
                setProgress(0);
                mBackground = view.getResources().getDrawable(2130837655);
                break;
        }

        view.invalidate();
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        // Ignored outside the downloading state, because only then does a clip drawable exist.
        if (mClipDrawable != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }

            // ClipDrawable levels run from 0 to 10000. Progress 0 gives 1666, 50 gives 4479 and
            // 100 gives 7291, so the top-anchored clip shows from about a sixth to nearly three
            // quarters of the height.
            int level = (int) (1666.6667f + progress * 56.25f);
            mClipDrawable.setLevel(level);
            view.invalidate();
        }
    }

    public void initStatus(String url) {
        final DownloadInfo info = AppGlobal.instance.getDownloadInfoStore().findDownloadInfo(url);

        if (info != null) {
            // Store codes 1 or 2 show as downloading with the stored progress, so 30 of 120 bytes
            // gives 25. Code 4 counts as downloaded only while its file still exists; otherwise it
            // falls through to undownloaded.
            if (info.status == 1
                    || info.status == 2) {
                setStatus(Status_DONWLOADING);
                setProgress((int) (info.downloadedSize / (float) info.totalSize * 100));
                return;
            } else if (info.status == 4) {
                File file = new File(info.filePath);
                if (file.exists()) {
                    setStatus(Status_DONWLOADED);
                    return;
                }
            }
        }

        setStatus(Status_UNDOWNLOAD);
    }

    /**
     * mTag is left unchanged, so a later initDownloadListener call with the same URL returns the
     * listener without adding it again.
     */
    public void unregisterDownloadListener() {
        if (mTag != null) {
            DownloadManager.getInstance().removeListener(mTag, mDownloadListener);
        }
    }

    public DownloadListener initDownloadListener(String url) {
        if (url == null) {
            return null;
        } else if (url.equals(mTag)) {
            return mDownloadListener;
        }

        initStatus(url);

        // Unregistering must come before mTag is reassigned, because the removal uses the previous
        // URL as its key.
        unregisterDownloadListener();
        this.mTag = url;

        // One listener object per meta is reused across URLs; it holds only the meta, not the URL.
        if (mDownloadListener == null) {
            mDownloadListener = new GameListItemView$DownloadStatusMeta$1(this);
        }

        DownloadManager.getInstance().addListener(mTag, mDownloadListener);

        return mDownloadListener;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
}
