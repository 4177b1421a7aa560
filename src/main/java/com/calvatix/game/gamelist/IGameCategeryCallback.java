package com.calvatix.game.gamelist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import unnamed.GameCategory;

/**
 * Binder interface that delivers the game categories: code 1 with the list, 0 with null when none
 * could be loaded.
 */
public interface IGameCategeryCallback extends IInterface {
    void onCallback(int code, List<GameCategory> categories) throws RemoteException;

    public static abstract class Stub extends Binder implements IGameCategeryCallback {
        private static final String DESCRIPTOR = "com.calvatix.game.gamelist.IGameCategeryCallback";
        public static final int TRANSACTION_onCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameCategeryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGameCategeryCallback)) {
                return new Proxy(iBinder);
            }
            return (IGameCategeryCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCallback:
                    data.enforceInterface(DESCRIPTOR);
                    onCallback(data.readInt(), data.createTypedArrayList(GameCategory.CREATOR));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGameCategeryCallback {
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

            public void onCallback(int code, List<GameCategory> categories) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeTypedList(categories);
                    this.mRemote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
