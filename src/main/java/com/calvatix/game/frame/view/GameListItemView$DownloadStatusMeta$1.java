/*
 * Forwards download callbacks to its meta, doing only arithmetic on the calling thread and posting
 * every UI change through View.post.
 */
package com.calvatix.game.frame.view;

import unnamed.DownloadListener;

class GameListItemView$DownloadStatusMeta$1 implements DownloadListener {

    final GameListItemView$DownloadStatusMeta meta;

    GameListItemView$DownloadStatusMeta$1(GameListItemView$DownloadStatusMeta downloadstatusmeta) {
        this.meta = downloadstatusmeta;
    }


    @Override
    public void onDownloading(int currentPosition, int totalLength) {
        // 250 of 1000 gives 25; it is stored before posting so that the runnable reads it.
        meta.mProgress = (int) (((float) currentPosition / (float) totalLength) * 100);
        meta.view.post(new GameListItemView$DownloadStatusMeta$1$1(this));
    }


    @Override
    public void onDownloadStatusChange(int status) {
        // Codes 1, 4, and 3 or 5 map to downloading, downloaded and undownloaded; other codes are
        // ignored.
        if (status == 1) {
            meta.view.post(new GameListItemView$DownloadStatusMeta$1$2(this));
        } else if (status == 4) {
            meta.view.post(new GameListItemView$DownloadStatusMeta$1$3(this));
        } else if (status == 5
                || status == 3) {
            meta.view.post(new GameListItemView$DownloadStatusMeta$1$4(this));
        }
    }
}
