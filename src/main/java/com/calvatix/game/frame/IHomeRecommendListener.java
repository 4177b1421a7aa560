/*
 * Defines a Binder callback that delivers a RecommendSet, or null, when loading finishes. It has a
 * no-op Default, a Stub for the receiving side and a Proxy for the calling side. The Proxy writes
 * the interface token, a 1 or 0 presence flag and then the parcelled set, and sends transaction 1.
 * Stub.onTransact checks the token, reads the flag and either rebuilds the set or passes null to
 * onLoadOver. A process-wide fallback implementation can be registered once, and the Proxy uses it
 * when transact returns false.
 */
package com.calvatix.game.frame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.RecommendSet;

public interface IHomeRecommendListener extends IInterface {
    void onLoadOver(RecommendSet recommendSet) throws RemoteException;

    public static class Default implements IHomeRecommendListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLoadOver(RecommendSet value) {
        }
    }

    public static abstract class Stub extends Binder implements IHomeRecommendListener {
        private static final String DESCRIPTOR = "com.calvatix.game.frame.IHomeRecommendListener";
        public static final int TRANSACTION_onLoadOver = 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHomeRecommendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder that lives in the same process returns the local object here, so calls skip
            // parcelling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IHomeRecommendListener)) {
                return new Proxy(obj);
            }
            return (IHomeRecommendListener) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onLoadOver) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; any other unknown
                // code goes to Binder's default handling.
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The leading int mirrors the Proxy's presence flag: 0 means null was sent, and
            // anything else means a parcelled RecommendSet follows.
            onLoadOver(data.readInt() != 0 ? RecommendSet.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IHomeRecommendListener {
            public static IHomeRecommendListener sDefaultImpl;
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
            public void onLoadOver(RecommendSet value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (value != null) {
                        _data.writeInt(1);
                        value.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so it blocks until the other side has
                    // written its reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_onLoadOver, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLoadOver(value);
                    } else {
                        // This rethrows on this side any exception the remote onLoadOver reported
                        // through writeNoException's slot.
                        _reply.readException();
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or the callback throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IHomeRecommendListener impl) {
            // Only the first non-null registration wins, and later calls return false without
            // replacing it.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHomeRecommendListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
