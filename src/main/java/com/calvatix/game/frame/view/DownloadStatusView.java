package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.calvatix.game.BaseGameActivity;
import com.calvatix.game.download.DownloadListenerManager;

import java.io.File;

import unnamed.DownloadInfo;
import unnamed.DownloadProgressListener;
import unnamed.GameServiceClient;

/**
 * Download button of a game tile: shows whether the package is not downloaded, downloading (with
 * its progress filling the button) or downloaded, and follows the download of its package through
 * DownloadListenerManager.
 */
public class DownloadStatusView extends ImageView {
    public static final int Status_UNDOWNLOAD = 1;
    public static final int Status_DONWLOADING = 2;
    public static final int Status_DONWLOADED = 3;

    private ClipDrawable mClipDrawable;
    private String mTag;
    private DownloadProgressListener mDownloadListener;

    public DownloadStatusView(Context context) {
        super(context);
        setStatus(Status_UNDOWNLOAD);
    }

    public DownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(Status_UNDOWNLOAD);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClipDrawable != null) {
            mClipDrawable.setBounds(0, 0, getWidth(), getHeight());
            mClipDrawable.draw(canvas);
        }
    }

    /**
     * Follows the download of packagename: the status is read from the game service first, then
     * every change is reported by the listener. Calling it again for another package moves the
     * listener over.
     */
    public DownloadProgressListener initDownloadListener(String packagename) {
        if (packagename == null) return null;
        if (packagename.equals(mTag)) return mDownloadListener;

        initStatus(packagename);
        unregisterDownloadListener();
        mTag = packagename;

        if (mDownloadListener == null) {
            mDownloadListener = new DownloadProgressListener() {
                @Override
                public void onDownloading(final int progress, final int total) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setProgress(total > 0 ? (int) ((float) progress / total * 100) : 0);
                        }
                    });
                }

                @Override
                public void onDownloadStatusChange(final int status) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1 || status == 6) {
                                setStatus(Status_DONWLOADING);
                            } else if (status == 4) {
                                setStatus(Status_DONWLOADED);
                            } else if (status == 5 || status == 3) {
                                setStatus(Status_UNDOWNLOAD);
                            }
                        }
                    });
                }
            };
        }
        DownloadListenerManager.getInstance().addListener(mTag, mDownloadListener);
        return mDownloadListener;
    }

    public void initStatus(String packagename) {
        GameServiceClient client = BaseGameActivity.gameService;
        DownloadInfo info = client != null ? client.getFileSeed(packagename) : null;
        if (info == null) {
            setStatus(Status_UNDOWNLOAD);
        } else if (info.status == 1 || info.status == 2 || info.status == 6) {
            setStatus(Status_DONWLOADING);
        } else if (info.status == 4 && info.filePath != null && new File(info.filePath).exists()) {
            setStatus(Status_DONWLOADED);
        } else {
            setStatus(Status_UNDOWNLOAD);
        }
    }

    /**
     * Progress in percent, 0 to 100; it shows only while downloading.
     */
    public void setProgress(int progress) {
        if (mClipDrawable != null) {
            if (progress < 0) progress = 0;
            if (progress > 100) progress = 100;
            mClipDrawable.setLevel(progress * 100);
            invalidate();
        }
    }

    public void setStatus(int status) {
        if (status == Status_DONWLOADING) {
            if (mClipDrawable == null) {
                mClipDrawable = new ClipDrawable(getResources().getDrawable(R.drawable.s_item_download_btn_n_progress),
                        Gravity.BOTTOM, ClipDrawable.VERTICAL);
            }
            setProgress(0);
            setImageResource(R.drawable.s_item_download_btn_n);
        } else if (status == Status_DONWLOADED) {
            mClipDrawable = null;
            setImageResource(R.drawable.s_item_download_btn_done);
        } else {
            mClipDrawable = null;
            setImageResource(R.drawable.s_item_download_btn_n);
        }
        invalidate();
    }

    public void unregisterDownloadListener() {
        if (mTag != null) DownloadListenerManager.getInstance().removeListener(mTag, mDownloadListener);
        mTag = null;
    }
}
