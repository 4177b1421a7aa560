/*
 * Returns the meta to its undownloaded state on the view's UI thread, dropping the clip bar and
 * redrawing the item.
 */
package com.calvatix.game.frame.view;

class GameListItemView$DownloadStatusMeta$1$4 implements Runnable {

    final GameListItemView$DownloadStatusMeta$1 listener;

    GameListItemView$DownloadStatusMeta$1$4(GameListItemView$DownloadStatusMeta$1 listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.meta
                .setStatus(GameListItemView$DownloadStatusMeta.Status_UNDOWNLOAD);
    }
}
