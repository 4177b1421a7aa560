/*
 * Binds to MusicService, both starting and binding it so the service keeps running until
 * unbindMusicService stops it. Through the IMusicService interface it forwards playback commands
 * and queries. connected and musicService are set only by serviceConnection. Each forwarding
 * method acts only while connected with a non-null service; otherwise, or when the call throws, it
 * returns null or 0 and prints the exception. Once connected, the manager registers
 * musicChangeListener with the service, which passes each event to whatever musicListener the
 * owner has set.
 */
package com.calvatix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvatix.launcher.frame.player.IMusicChangeListener;
import com.calvatix.launcher.frame.player.MusicService;

import java.util.List;

import unnamed.MusicListener;
import unnamed.StringPairParcelable;
import unnamed.MusicInfo;

public class MusicServiceManager {

    public Context context;
    public Intent serviceIntent;
    public IMusicService musicService;
    /**
     * connected follows the service connection callbacks, while bound records that bindService was
     * called and decides whether unbinding is needed.
     */
    public boolean connected = false;
    private boolean bound = false;
    public MusicListener musicListener;

    public MusicServiceManager(Context ctx) {
        context = ctx;
        serviceIntent = new Intent(context, MusicService.class);
    }

    /**
     * startService before bindService keeps the service alive apart from this binding, which is
     * why unbinding also calls stopService.
     */
    public void bindMusicService() {
        if (!connected) {
            context.startService(serviceIntent);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    public void unbindMusicService() {
        // Resets both flags, so bindMusicService can connect again afterwards.
        if (bound) {
            context.unbindService(serviceConnection);
            context.stopService(serviceIntent);
            bound = false;
            connected = false;
        }
    }

    public void play() {
        if (connected) {
            if (musicService != null) {
                try {
                    musicService.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getSourceFrom() {
        if (connected) {
            if (musicService != null) {
                try {
                    return musicService.getSourceFrom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A result of 0 is returned both when not connected and when the remote call fails, so callers
     * cannot tell those cases from a real status of 0.
     */
    public int getCurrentStatus() {
        if (connected) {
            if (musicService != null) {
                try {
                    return musicService.getCurrentStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return 0;
    }

    public void requestMusicData() {
        if (connected) {
            if (musicService != null) {
                try {
                    musicService.requestMusicData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public MusicInfo getCurrentSong(){
        if(connected){
            if(musicService != null){
                try {
                    return musicService.getCurrentSong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void setCountDown(boolean counting){
        if(connected){
            if(musicService != null){
                try {
                    musicService.setCountDown(counting);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<StringPairParcelable> getChannelList() {
        if (connected) {
            if (musicService != null) {
                try {
                    return musicService.getChannelList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public List<MusicInfo> getSongList() {
        if (connected) {
            if (musicService != null) {
                try {
                    return musicService.getSongList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public int getCurrentChannelIndex() {
        if (connected) {
            if (musicService != null) {
                try {
                    return musicService.getCurrentChannelInt();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Each callback forwards to musicListener only when one is set; events arriving while it is
     * null are dropped.
     */
    public IMusicChangeListener.Stub musicChangeListener = new IMusicChangeListener.Stub() {
        @Override
        public void onMusicStart() throws RemoteException {
            if (musicListener != null) {
                musicListener.onMusicStart();
            }
        }

        @Override
        public void onMusicPause() throws RemoteException {
            if (musicListener != null) {
                musicListener.onMusicPause();
            }
        }

        @Override
        public void changeMusic() throws RemoteException {
            if (musicListener != null) {
                musicListener.changeMusic();
            }
        }

        @Override
        public void onChangeMusicTime(String timeContent) throws RemoteException {
            if (musicListener != null) {
                musicListener.onChangeMusicTime(timeContent);
            }
        }

        @Override
        public void requstDataOver() throws RemoteException {
            if (musicListener != null) {
                musicListener.requstDataOver();
            }
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound is left true here, so a later unbindMusicService still unbinds and stops the
            // service.
            connected = false;
            musicService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
            // Registering the change listener right after connecting means events start flowing
            // without any further call from the owner.
            musicService = IMusicService.Stub.asInterface(service);
            try {
                musicService.setMusicChangeListener(musicChangeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}
