package com.calvatix.game.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the game service reports a download: its status code and its
 * progress.
 */
public interface IDownloadListener extends IInterface {
    void onDownloadStatusChange(int status) throws RemoteException;

    void onDownloading(int progress, int total) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadListener {
        private static final String DESCRIPTOR = "com.calvatix.game.download.IDownloadListener";
        public static final int TRANSACTION_onDownloadStatusChange = 1;
        public static final int TRANSACTION_onDownloading = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDownloadListener)) {
                return new Proxy(iBinder);
            }
            return (IDownloadListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onDownloadStatusChange:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadStatusChange(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloading:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloading(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDownloadListener {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onDownloadStatusChange(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(status);
                    this.mRemote.transact(TRANSACTION_onDownloadStatusChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloading(int progress, int total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(progress);
                    _data.writeInt(total);
                    this.mRemote.transact(TRANSACTION_onDownloading, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
