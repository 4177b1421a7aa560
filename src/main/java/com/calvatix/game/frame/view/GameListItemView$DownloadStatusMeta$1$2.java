/*
 * Switches the meta to its downloading state on the view's UI thread, where setStatus creates the
 * clip bar and resets it to zero.
 */
package com.calvatix.game.frame.view;

class GameListItemView$DownloadStatusMeta$1$2 implements Runnable {

    final GameListItemView$DownloadStatusMeta$1 listener;

    GameListItemView$DownloadStatusMeta$1$2(GameListItemView$DownloadStatusMeta$1 listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.meta
                .setStatus(GameListItemView$DownloadStatusMeta.Status_DONWLOADING);
    }
}
