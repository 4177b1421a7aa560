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
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILocalGameListCallback)) {
                return new Proxy(iBinder);
            }
            return (ILocalGameListCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCallback:
                    data.enforceInterface(DESCRIPTOR);
                    onCallback(data.createTypedArrayList(AppItem.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAppAdd:
                    data.enforceInterface(DESCRIPTOR);
                    onAppAdd(data.readInt() != 0 ? AppItem.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAppDelete:
                    data.enforceInterface(DESCRIPTOR);
                    onAppDelete(data.readInt() != 0 ? AppItem.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(src);
                    this.mRemote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onAppAdd(AppItem item) throws RemoteException {
                sendItem(TRANSACTION_onAppAdd, item);
            }

            public void onAppDelete(AppItem item) throws RemoteException {
                sendItem(TRANSACTION_onAppDelete, item);
            }

            private void sendItem(int code, AppItem item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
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
