/*
 * Binds to the game service and relays recommendation, seed lookup and download calls to its
 * remote interface. bindGameService both starts and binds the service. The connection callback
 * then fills in gameService, sets bound and broadcasts that the service is ready. On disconnection
 * it clears both and binds again. Each relay method checks bound and gameService, and prints any
 * exception it catches. Until the connection callback has run, callers get null or the call does
 * nothing, so bindGameService must come first.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calvatix.game.IGameService;
import com.calvatix.game.download.IDownloadListener;
import com.calvatix.game.CalvatixGameService;
import com.calvatix.game.frame.IHomeRecommendListener;

/**
 * Keeps a binding to CalvatixGameService and forwards calls to it; every call returns null when it
 * cannot reach the service.
 */
public class GameServiceClient {
    public IGameService gameService;
    public boolean bound = false;
    /**
     * True from the moment a bind is requested, even before onServiceConnected arrives, so
     * unbindGameService can still release a pending bind.
     */
    private boolean bindRequested = false;
    public Context context = null;
    public Intent serviceIntent = null;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            bound = true;
            gameService = IGameService.Stub.asInterface(service);
            if (context != null) {
                // Lets other components know the remote interface can now be used.
                context.sendBroadcast(new Intent("com.calvatix.game.servicebinded"));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            gameService = null;
            // bound was just cleared, so this call passes its guard and requests a fresh bind
            // right away.
            bindGameService();
        }
    };

    public GameServiceClient(Context context) {
        this.context = context;
        serviceIntent = new Intent(this.context, CalvatixGameService.class);
    }

    public void bindGameService() {
        if (!bound) {
            // Starting the service as well as binding it means unbindGameService also has to stop
            // it explicitly, which it does.
            context.startService(serviceIntent);
            context.bindService(serviceIntent, connection,
                    Context.BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    public void unbindGameService() {
        // Checking bindRequested as well lets a bind still in progress be undone, since bound is
        // only set once the connection arrives.
        if (bound || bindRequested) {
            context.unbindService(connection);
            context.stopService(serviceIntent);
            bound = false;
            bindRequested = false;
        }
    }

    /**
     * Returns null both while not connected and when the remote call throws.
     */
    public RecommendSet getHomeRecommend(IHomeRecommendListener listener) {
        try {
            if (bound && (gameService != null)) {
                return gameService.getHomeRecommendBean(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public DownloadInfo getFileSeed(String seed) {
        try {
            if (bound && (gameService != null)) {
                return gameService.getFileSeed(seed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Progress reaches the caller only through listener; while not connected the request is
     * dropped without notice.
     */
    public void downloadFile(DownloadInfo info, IDownloadListener listener) {
        try {
            if (bound && (gameService != null)) {
                gameService.downloadFile(info, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelDownload(DownloadInfo info) {
        try {
            if (bound && (gameService != null)) {
                gameService.cancelDownload(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
