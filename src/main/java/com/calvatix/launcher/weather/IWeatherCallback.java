/*
 * Defines a Binder callback with a success call carrying one entry and an array of infos, and a
 * failure call. Stub decodes incoming transactions on the receiving side and calls the methods;
 * Proxy encodes the same calls for a remote binder. The success call is two-way: the receiver
 * writes the entry's label, sortOrder and rank and the array back, and Proxy copies them into the
 * caller's objects. When transact returns false and a default implementation is registered, Proxy
 * calls that instead.
 */
package com.calvatix.launcher.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.ParcelableEntry;
import unnamed.WeatherInfo;

public interface IWeatherCallback extends IInterface {
    public void OnWeatherSuccessed(ParcelableEntry weaInfo, WeatherInfo[] infos) throws RemoteException;

    public void onWeatherFailed() throws RemoteException;

    public static abstract class Stub extends Binder implements IWeatherCallback {
        /**
         * Both sides must use this string; enforceInterface rejects calls whose token differs.
         */
        private static final String DESCRIPTOR = "com.calvatix.launcher.weather.IWeatherCallback";
        /**
         * Proxy passes the literals 1 and 2, which must equal these codes.
         */
        public static final int TRANSACTION_OnWeatherSuccessed = 1;
        public static final int TRANSACTION_onWeatherFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub attached in the constructor and
         * it is used directly; otherwise calls go through a Proxy. A null binder gives null.
         */
        public static IWeatherCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IWeatherCallback)) {
                return new Proxy(binder);
            }
            return (IWeatherCallback) queryLocalInterface;
        }

        public static IWeatherCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A default can be set only once; a second call or a null argument returns false and
         * changes nothing.
         */
        public static boolean setDefaultImpl(IWeatherCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is only answered with the descriptor string.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_OnWeatherSuccessed:
                        data.enforceInterface(DESCRIPTOR);

                        // Reads must follow Proxy's write order: token, entry, then the array.
                        ParcelableEntry entry = ParcelableEntry.CREATOR.createFromParcel(data);
                        WeatherInfo[] infos = null;
                        int length;
                        // A length of -1 means a null array. Any other length is followed by the
                        // caller's infos, each after a presence flag.
                        if ((length = data.readInt()) >= 0) {
                            infos = new WeatherInfo[length];
                            for (int i = 0; i < length; i++) {
                                infos[i] = data.readInt() != 0 ? WeatherInfo.CREATOR.createFromParcel(data) : null;
                            }
                        }

                        OnWeatherSuccessed(entry, infos);
                        reply.writeNoException();
                        // The nonzero flag tells Proxy that three entry fields follow, in this
                        // order, before the array.
                        reply.writeInt(1);
                        reply.writeString(entry.label);
                        reply.writeInt(entry.sortOrder);
                        reply.writeInt(entry.rank);
                        // Flag 1 marks the array as a return value.
                        reply.writeTypedArray(infos, 1);
                        return true;
                    case TRANSACTION_onWeatherFailed:
                        data.enforceInterface(DESCRIPTOR);
                        onWeatherFailed();
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // An interface query is answered with the descriptor.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IWeatherCallback {
            public static com.calvatix.launcher.weather.IWeatherCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.calvatix.launcher.weather.IWeatherCallback";
            }

            public void OnWeatherSuccessed(ParcelableEntry weaInfo, WeatherInfo[] info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvatix.launcher.weather.IWeatherCallback");
                    // The entry is written by calling it directly, so it must not be null.
                    weaInfo.writeToParcel(_data, 0);
                    if (info == null) {
                        // The entry is followed by -1 for a null array, else by the length and
                        // each info.
                        _data.writeInt(-1);
                    } else {
                        // writeTypedArray writes the length and then a presence flag before each
                        // element, which is the layout Stub's loop reads.
                        _data.writeTypedArray(info, 0);
                    }
                    // The reply is read when the call went through or no default exists; otherwise
                    // the call is handed to the default implementation.
                    if (mRemote.transact(1, _data, _reply, 0) || com.calvatix.launcher.weather.IWeatherCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _field3 = _reply.readInt();
                        if (_field3 != 0) {
                            // the returned entry values are copied into the caller's entry
                            weaInfo.label = _reply.readString();
                            weaInfo.sortOrder = _reply.readInt();
                            weaInfo.rank = _reply.readInt();
                        }
                        // The returned infos are read into the caller's existing array rather than
                        // a new one.
                        _reply.readTypedArray(info, WeatherInfo.CREATOR);
                        return;
                    }
                    com.calvatix.launcher.weather.IWeatherCallback.Stub.getDefaultImpl().OnWeatherSuccessed(weaInfo, info);
                } finally {
                    // Both parcels go back to the pool in finally, even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onWeatherFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvatix.launcher.weather.IWeatherCallback");
                    if (mRemote.transact(2, _data, _reply, 0) || com.calvatix.launcher.weather.IWeatherCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    com.calvatix.launcher.weather.IWeatherCallback.Stub.getDefaultImpl().onWeatherFailed();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder is null, usable as the argument to setDefaultImpl.
     */
    public static class Default implements IWeatherCallback {
        public void OnWeatherSuccessed(ParcelableEntry weaInfo, WeatherInfo[] info) throws RemoteException {
        }

        public void onWeatherFailed() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
