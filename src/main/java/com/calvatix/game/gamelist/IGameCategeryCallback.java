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
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IGameCategeryCallback)) {
                return new Proxy(iBinder);
            }
            return (IGameCategeryCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case TRANSACTION_onCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    onCallback(parcel.readInt(), parcel.createTypedArrayList(GameCategory.CREATOR));
                    parcel2.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(code);
                    obtain.writeTypedList(categories);
                    this.mRemote.transact(TRANSACTION_onCallback, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
