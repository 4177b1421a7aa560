package com.calvatix.game.gamelist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import unnamed.AppItem;

/**
 * Binder interface for the installed games: the whole list, and each game that is added or
 * removed afterwards.
 */
public interface ILocalGameListCallback extends IInterface {
    void onCallback(List<AppItem> src) throws RemoteException;

    void onAppAdd(AppItem item) throws RemoteException;

    void onAppDelete(AppItem item) throws RemoteException;

    public static abstract class Stub extends Binder implements ILocalGameListCallback {
        private static final String DESCRIPTOR = "com.calvatix.game.gamelist.ILocalGameListCallback";
        public static final int TRANSACTION_onCallback = 1;
        public static final int TRANSACTION_onAppAdd = 2;
        public static final int TRANSACTION_onAppDelete = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocalGameListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ILocalGameListCallback)) {
                return new Proxy(iBinder);
            }
            return (ILocalGameListCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case TRANSACTION_onCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    onCallback(parcel.createTypedArrayList(AppItem.CREATOR));
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onAppAdd:
                    parcel.enforceInterface(DESCRIPTOR);
                    onAppAdd(parcel.readInt() != 0 ? AppItem.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onAppDelete:
                    parcel.enforceInterface(DESCRIPTOR);
                    onAppDelete(parcel.readInt() != 0 ? AppItem.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements ILocalGameListCallback {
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

            public void onCallback(List<AppItem> src) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeTypedList(src);
                    this.mRemote.transact(TRANSACTION_onCallback, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onAppAdd(AppItem item) throws RemoteException {
                sendItem(TRANSACTION_onAppAdd, item);
            }

            public void onAppDelete(AppItem item) throws RemoteException {
                sendItem(TRANSACTION_onAppDelete, item);
            }

            private void sendItem(int code, AppItem item) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (item != null) {
                        obtain.writeInt(1);
                        item.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.mRemote.transact(code, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
