package com.calvatix.launcher.frame.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from MusicService to its clients. The client passes a Stub through
 * IMusicService.setMusicChangeListener, and the service calls back through a Proxy.
 */
public interface IMusicChangeListener extends IInterface {

    public static abstract class Stub extends Binder implements IMusicChangeListener {

        private static final String DESCRIPTOR = "com.calvatix.launcher.frame.player.IMusicChangeListener";
        public static final int TRANSACTION_onMusicStart = 1;
        public static final int TRANSACTION_onMusicPause = 2;
        public static final int TRANSACTION_changeMusic = 3;
        public static final int TRANSACTION_onChangeMusicTime = 4;
        public static final int TRANSACTION_requstDataOver = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself for a local Stub, and a Proxy otherwise.
         */
        public static IMusicChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IMusicChangeListener) {
                return (IMusicChangeListener) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMusicStart:
                    request.enforceInterface(DESCRIPTOR);
                    this.onMusicStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMusicPause:
                    request.enforceInterface(DESCRIPTOR);
                    this.onMusicPause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_changeMusic:
                    request.enforceInterface(DESCRIPTOR);
                    this.changeMusic();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChangeMusicTime:
                    request.enforceInterface(DESCRIPTOR);
                    this.onChangeMusicTime(request.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requstDataOver:
                    request.enforceInterface(DESCRIPTOR);
                    this.requstDataOver();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, request, reply, flags);
        }

        /**
         * Service-side stub for a listener in another process: every call is sent to its binder
         * and waits for the reply.
         */
        public static class Proxy implements IMusicChangeListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            private void call(int code, String argument, boolean hasArgument) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (hasArgument) {
                        request.writeString(argument);
                    }
                    this.mRemote.transact(code, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void onMusicStart() throws RemoteException {
                call(TRANSACTION_onMusicStart, null, false);
            }

            @Override
            public void onMusicPause() throws RemoteException {
                call(TRANSACTION_onMusicPause, null, false);
            }

            @Override
            public void changeMusic() throws RemoteException {
                call(TRANSACTION_changeMusic, null, false);
            }

            @Override
            public void onChangeMusicTime(String timeContent) throws RemoteException {
                call(TRANSACTION_onChangeMusicTime, timeContent, true);
            }

            @Override
            public void requstDataOver() throws RemoteException {
                call(TRANSACTION_requstDataOver, null, false);
            }
        }
    }

    void onMusicStart() throws RemoteException;

    void onMusicPause() throws RemoteException;

    void changeMusic() throws RemoteException;

    void onChangeMusicTime(String timeContent) throws RemoteException;

    void requstDataOver() throws RemoteException;
}
