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
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDownloadListener)) {
                return new Proxy(iBinder);
            }
            return (IDownloadListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case TRANSACTION_onDownloadStatusChange:
                    parcel.enforceInterface(DESCRIPTOR);
                    onDownloadStatusChange(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onDownloading:
                    parcel.enforceInterface(DESCRIPTOR);
                    onDownloading(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(status);
                    this.mRemote.transact(TRANSACTION_onDownloadStatusChange, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onDownloading(int progress, int total) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(progress);
                    obtain.writeInt(total);
                    this.mRemote.transact(TRANSACTION_onDownloading, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
