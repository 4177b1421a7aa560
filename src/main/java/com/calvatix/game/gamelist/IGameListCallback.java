/*
 * Carries one game-list result across a Binder boundary: an int source code, an optional
 * GameListRequest, a list of AppItem and a list of GameRecommendInfo. A caller hands an IBinder to
 * Stub.asInterface, which returns the local object when it lives in the same process and otherwise
 * a Proxy. Proxy.onCallback writes the arguments into a Parcel and transacts with code 1. On the
 * receiving side, Stub.onTransact reads them back in the same order and calls the local
 * onCallback. Default is a no-op implementation.
 */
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

public interface IGameListCallback extends IInterface {
    void onCallback(int dataFrom, GameListRequest request, List<AppItem> list, List<GameRecommendInfo> recommends) throws RemoteException;

    public static abstract class Stub extends Binder implements IGameListCallback {
        /**
         * Both sides must use this exact string: the proxy writes it as the interface token, and
         * enforceInterface on the receiving side checks it.
         */
        private static final String DESCRIPTOR = "com.calvatix.game.gamelist.IGameListCallback";
        public static final int TRANSACTION_onCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface only finds an object when the binder was created in this
            // process, so a same-process call skips parceling entirely.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGameListCallback)) {
                return new Proxy(iBinder);
            }
            return (IGameListCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in exactly the order Proxy.onCallback writes: the int, a presence flag
                    // followed by the request only when the flag is non-zero, then the two typed
                    // lists; changing the order on one side alone corrupts every field after it.
                    onCallback(data.readInt(), data.readInt() != 0 ? (GameListRequest) GameListRequest.CREATOR.createFromParcel(data) : null, data.createTypedArrayList(AppItem.CREATOR), data.createTypedArrayList(GameRecommendInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGameListCallback {
            /**
             * Static and shared by every Proxy, and used only when transact reports that the
             * remote did not handle the call.
             */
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(dataFrom);
                    if (req != null) {
                        _data.writeInt(1);
                        req.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeTypedList(list);
                    _data.writeTypedList(recommendlist);
                    // A false return from transact means the code was not handled; the call then
                    // goes to the default implementation if one is set. Otherwise readException
                    // rethrows any exception the remote wrote into the reply.
                    if (!this.mRemote.transact(TRANSACTION_onCallback, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallback(dataFrom, req, list, recommendlist);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the
                    // transaction or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IGameListCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once; a second call, or a null argument, returns false and
         * leaves the existing value in place.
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
     * Returns null from asBinder and ignores every callback.
     */
    class Default implements IGameListCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onCallback(int dataFrom, GameListRequest request, List<AppItem> list, List<GameRecommendInfo> recommends) {
        }
    }
}
