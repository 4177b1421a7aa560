/*
 * Applies the download percentage to the progress bar on the view's UI thread, reading mProgress
 * when it runs rather than when it was posted.
 */
package com.calvatix.game.frame.view;

class GameListItemView$DownloadStatusMeta$1$1 implements Runnable {

    final GameListItemView$DownloadStatusMeta$1 listener;

    GameListItemView$DownloadStatusMeta$1$1(GameListItemView$DownloadStatusMeta$1 listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.meta
                .setProgress(listener.meta.mProgress);
    }
}
