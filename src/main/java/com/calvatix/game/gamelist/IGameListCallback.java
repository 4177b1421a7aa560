package com.calvatix.game.gamelist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import unnamed.AppItem;
import unnamed.GameListRequest;
import unnamed.GameRecommendInfo;

/**
 * Binder interface for delivering game-list results across processes. Calls are synchronous: the
 * proxy waits for the reply and rethrows any remote exception.
 */
public interface IGameListCallback extends IInterface {
    void onCallback(int dataFrom, GameListRequest request, List<AppItem> list, List<GameRecommendInfo> list2) throws RemoteException;

    /**
     * Receiving side. DESCRIPTOR must match on both ends, or enforceInterface rejects the call.
     */
    public static abstract class Stub extends Binder implements IGameListCallback {
        private static final String DESCRIPTOR = "com.calvatix.game.gamelist.IGameListCallback";
        public static final int TRANSACTION_onCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when it lives in this process,
         * otherwise a Proxy that marshals each call.
         */
        public static IGameListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IGameListCallback)) {
                return new Proxy(iBinder);
            }
            return (IGameListCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The read order here must mirror Proxy.onCallback exactly: int, presence flag plus
         * request, then the two typed lists.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means the caller passed a null request.
                    onCallback(parcel.readInt(), parcel.readInt() != 0 ? (GameListRequest) GameListRequest.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(AppItem.CREATOR), parcel.createTypedArrayList(GameRecommendInfo.CREATOR));
                    parcel2.writeNoException();
                    return true;
                // Binder's standard interface-descriptor query; it replies with DESCRIPTOR only.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements IGameListCallback {
            public static IGameListCallback sDefaultImpl;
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

            public void onCallback(int dataFrom, GameListRequest req, List<AppItem> list, List<GameRecommendInfo> recommendlist) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(dataFrom);
                    if (req != null) {
                        obtain.writeInt(1);
                        req.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeTypedList(list);
                    obtain.writeTypedList(recommendlist);
                    // If the remote side does not handle the code and a default implementation is
                    // set, the call runs locally instead. Otherwise any exception in the reply is
                    // rethrown here.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallback(dataFrom, req, list, recommendlist);
                    } else {
                        obtain2.readException();
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static IGameListCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be installed only once. A null argument, or a second attempt, returns
         * false and changes nothing.
         */
        public static boolean setDefaultImpl(IGameListCallback iGameListCallback) {
            if (Proxy.sDefaultImpl != null || iGameListCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGameListCallback;
            return true;
        }
    }

    /**
     * No-op implementation; it has no binder of its own.
     */
    class Default implements IGameListCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onCallback(int i, GameListRequest gameListRequest, List<AppItem> list, List<GameRecommendInfo> list2) {
        }
    }
}
