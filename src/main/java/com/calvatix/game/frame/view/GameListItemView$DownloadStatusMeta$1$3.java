/*
 * Switches the meta to its downloaded state on the view's UI thread, which drops the clip bar and
 * redraws the item.
 */
package com.calvatix.game.frame.view;

class GameListItemView$DownloadStatusMeta$1$3 implements Runnable {

    final GameListItemView$DownloadStatusMeta$1 listener;

    GameListItemView$DownloadStatusMeta$1$3(GameListItemView$DownloadStatusMeta$1 listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.meta
                .setStatus(GameListItemView$DownloadStatusMeta.Status_DONWLOADED);
    }
}
