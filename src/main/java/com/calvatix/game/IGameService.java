package com.calvatix.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvatix.game.download.IDownloadListener;
import com.calvatix.game.frame.IHomeRecommendListener;
import com.calvatix.game.gamelist.IGameCategeryCallback;
import com.calvatix.game.gamelist.IGameListCallback;
import com.calvatix.game.gamelist.ILocalGameListCallback;

import unnamed.DownloadInfo;
import unnamed.GameListRequest;
import unnamed.RecommendSet;

/**
 * Binder contract of the game service (CalvatixGameService). Lists and categories come back
 * through the callbacks; the recommendations come back at once from the cache and again through
 * the listener once they are loaded.
 */
public interface IGameService extends IInterface {

    /**
     * Returns the cached recommendations, or null, and loads them again for listener.
     */
    RecommendSet getHomeRecommendBean(IHomeRecommendListener listener) throws RemoteException;

    /**
     * The download record of a package, or null when it was never downloaded.
     */
    DownloadInfo getFileSeed(String packageName) throws RemoteException;

    void downloadFile(DownloadInfo info, IDownloadListener listener) throws RemoteException;

    void cancelDownload(DownloadInfo info) throws RemoteException;

    void updateAppOpenTime(String packageName) throws RemoteException;

    void registerLocalGameListener(ILocalGameListCallback callback) throws RemoteException;

    /**
     * Sends the installed games to the registered local game listener.
     */
    void getMyGameList() throws RemoteException;

    void getGameCategery(IGameCategeryCallback callback) throws RemoteException;

    void getGameList(GameListRequest request, IGameListCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IGameService {
        private static final String DESCRIPTOR = "com.calvatix.game.IGameService";
        public static final int TRANSACTION_getHomeRecommendBean = 1;
        public static final int TRANSACTION_getFileSeed = 2;
        public static final int TRANSACTION_downloadFile = 3;
        public static final int TRANSACTION_cancelDownload = 4;
        public static final int TRANSACTION_updateAppOpenTime = 5;
        public static final int TRANSACTION_registerLocalGameListener = 6;
        public static final int TRANSACTION_getMyGameList = 7;
        public static final int TRANSACTION_getGameCategery = 8;
        public static final int TRANSACTION_getGameList = 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGameService)) {
                return new Proxy(obj);
            }
            return (IGameService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getHomeRecommendBean: {
                    data.enforceInterface(DESCRIPTOR);
                    RecommendSet result = getHomeRecommendBean(IHomeRecommendListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    writeNullable(reply, result);
                    return true;
                }
                case TRANSACTION_getFileSeed: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo result = getFileSeed(data.readString());
                    reply.writeNoException();
                    writeNullable(reply, result);
                    return true;
                }
                case TRANSACTION_downloadFile: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    downloadFile(info, IDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelDownload(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateAppOpenTime:
                    data.enforceInterface(DESCRIPTOR);
                    updateAppOpenTime(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerLocalGameListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerLocalGameListener(ILocalGameListCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getMyGameList:
                    data.enforceInterface(DESCRIPTOR);
                    getMyGameList();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getGameCategery:
                    data.enforceInterface(DESCRIPTOR);
                    getGameCategery(IGameCategeryCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getGameList: {
                    data.enforceInterface(DESCRIPTOR);
                    GameListRequest request = data.readInt() != 0 ? GameListRequest.CREATOR.createFromParcel(data) : null;
                    getGameList(request, IGameListCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A leading 1 marks a value that follows, 0 a null.
         */
        static void writeNullable(Parcel parcel, android.os.Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        public static class Proxy implements IGameService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public RecommendSet getHomeRecommendBean(IHomeRecommendListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getHomeRecommendBean, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? RecommendSet.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DownloadInfo getFileSeed(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    this.mRemote.transact(TRANSACTION_getFileSeed, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadFile(DownloadInfo info, IDownloadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    writeNullable(_data, info);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_downloadFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelDownload(DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    writeNullable(_data, info);
                    this.mRemote.transact(TRANSACTION_cancelDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateAppOpenTime(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    this.mRemote.transact(TRANSACTION_updateAppOpenTime, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerLocalGameListener(ILocalGameListCallback callback) throws RemoteException {
                sendBinder(TRANSACTION_registerLocalGameListener, callback);
            }

            @Override
            public void getMyGameList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getMyGameList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getGameCategery(IGameCategeryCallback callback) throws RemoteException {
                sendBinder(TRANSACTION_getGameCategery, callback);
            }

            @Override
            public void getGameList(GameListRequest request, IGameListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    writeNullable(_data, request);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getGameList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Calls code with the callback's binder as its only argument.
             */
            private void sendBinder(int code, IInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
