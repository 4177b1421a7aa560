/*
 * Defines a binder interface for driving a music player from another process, together with the
 * code that marshals each call on both ends. A caller passes a binder to Stub.asInterface and gets
 * back either the in-process implementation or a Proxy. Each Proxy method writes the interface
 * token and its arguments into a Parcel, sends them under a numbered transaction and then reads
 * back an exception marker and the result. On the serving side, Stub.onTransact switches on the
 * same number, checks the token, calls the method a subclass supplies and writes the reply in the
 * order the Proxy reads it. A process-wide fallback held in Proxy.sDefaultImpl answers calls whose
 * transaction the remote side did not handle, and Default supplies a do-nothing implementation.
 */
package com.calvatix.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvatix.launcher.frame.player.IMusicChangeListener;

import java.util.List;

import unnamed.MusicInfo;
import unnamed.StringPairParcelable;

/**
 * Every method may throw RemoteException because a call made through a Proxy can fail while
 * crossing to the other process.
 */
public interface IMusicService extends IInterface {

    /**
     * A service subclasses Stub and implements the abstract methods. The Stub object is itself the
     * binder handed to clients, which is why asBinder returns this.
     */
    public static abstract class Stub extends Binder implements IMusicService{

        /**
         * The descriptor is written first into every request and checked by enforceInterface, so
         * client and service must agree on it exactly. It is also the key that attachInterface
         * registers for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.calvatix.launcher.IMusicService";
        /**
         * These numbers are the wire contract: Stub and Proxy both switch on them, so renumbering
         * one, or pairing a client and service built with different numbers, routes a call to the
         * wrong method. They start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_getCurrentStatus = 1;
        public static final int TRANSACTION_play = 2;
        public static final int TRANSACTION_next = 3;
        public static final int TRANSACTION_showVisualizer = 4;
        public static final int TRANSACTION_openMusicLyrics = 5;
        public static final int TRANSACTION_closeMusicLyrics = 6;
        public static final int TRANSACTION_requestMusicData = 7;
        public static final int TRANSACTION_getCurrentSong = 8;
        public static final int TRANSACTION_getSongList = 9;
        public static final int TRANSACTION_setCountDown = 10;
        public static final int TRANSACTION_musicLengthCountdown = 11;
        public static final int TRANSACTION_setMusicChangeListener = 12;
        public static final int TRANSACTION_getCurrentChannelInt = 13;
        public static final int TRANSACTION_getLastMusicLength = 14;
        public static final int TRANSACTION_getSourceFrom = 15;
        public static final int TRANSACTION_setCurrentChannel = 16;
        public static final int TRANSACTION_swichChannel = 17;
        public static final int TRANSACTION_getChannelList = 18;
        public static final int TRANSACTION_requestMusciChannelData = 19;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return the object
            // itself, and asInterface relies on that to skip marshalling for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the implementation
         * directly, so calls run on the caller's thread with no Parcels at all. Any other binder
         * is wrapped in a new Proxy on each call, because nothing is cached.
         */
        public static IMusicService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test matters when something is registered under the same
                // descriptor but does not implement IMusicService; that case also gets a Proxy.
                return (IMusicService)(localInterface != null && localInterface instanceof IMusicService ? (IMusicService)localInterface : new Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // The framework uses this code to ask a binder for its descriptor, and it is
                // answered without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCurrentStatus:
                    // enforceInterface throws SecurityException when the leading token is not
                    // DESCRIPTOR, so a request written for another interface with the same code
                    // never reaches the implementation.
                    request.enforceInterface(DESCRIPTOR);
                    int status = this.getCurrentStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_play:
                    request.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_next:
                    request.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showVisualizer:
                    request.enforceInterface(DESCRIPTOR);
                    boolean show;
                    // A boolean travels as an int. The Proxy writes 1 or 0, but any non-zero value
                    // read here counts as true, so a raw 2 also shows the visualizer.
                    if (request.readInt() == 0) show = false;
                    else show = true;
                    this.showVisualizer(show);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openMusicLyrics:
                    request.enforceInterface(DESCRIPTOR);
                    this.openMusicLyrics();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeMusicLyrics:
                    request.enforceInterface(DESCRIPTOR);
                    this.closeMusicLyrics();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestMusicData:
                    request.enforceInterface(DESCRIPTOR);
                    this.requestMusicData();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentSong:
                    request.enforceInterface(DESCRIPTOR);
                    MusicInfo data = this.getCurrentSong();
                    reply.writeNoException();
                    // A nullable parcelable is sent with a leading marker: 1 means a MusicInfo
                    // follows and 0 means null. The Proxy's getCurrentSong reads the same marker.
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells
                    // writeToParcel that the object is a return value.
                    if(data != null) {
                        reply.writeInt(1);
                        data.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getSongList:
                    request.enforceInterface(DESCRIPTOR);
                    List<MusicInfo> songs = this.getSongList();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each element. A null list
                    // is written as count -1, and createTypedArrayList on the Proxy side turns
                    // that back into null, so null and an empty list stay distinct.
                    reply.writeTypedList(songs);
                    return true;
                case TRANSACTION_setCountDown:
                    request.enforceInterface(DESCRIPTOR);
                    boolean countDown;
                    if (request.readInt() == 0) countDown = false;
                    else countDown = true;
                    this.setCountDown(countDown);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_musicLengthCountdown:
                    request.enforceInterface(DESCRIPTOR);
                    this.musicLengthCountdown();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setMusicChangeListener:
                    request.enforceInterface(DESCRIPTOR);
                    // The listener crosses as a binder reference, not a copy, so the service can
                    // later call back into the process that registered it.
                    this.setMusicChangeListener(IMusicChangeListener.Stub.asInterface(request.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentChannelInt:
                    request.enforceInterface(DESCRIPTOR);
                    int channel = this.getCurrentChannelInt();
                    reply.writeNoException();
                    reply.writeInt(channel);
                    return true;
                case TRANSACTION_getLastMusicLength:
                    request.enforceInterface(DESCRIPTOR);
                    int length = this.getLastMusicLength();
                    reply.writeNoException();
                    reply.writeInt(length);
                    return true;
                case TRANSACTION_getSourceFrom:
                    request.enforceInterface(DESCRIPTOR);
                    String source = this.getSourceFrom();
                    reply.writeNoException();
                    // writeString accepts null, and readString on the Proxy side returns null
                    // again, so a null source survives the trip.
                    reply.writeString(source);
                    return true;
                case TRANSACTION_setCurrentChannel:
                    request.enforceInterface(DESCRIPTOR);
                    // The channel is passed on exactly as read, with no range check, so any bounds
                    // checking has to happen in the implementation.
                    this.setCurrentChannel(request.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_swichChannel:
                    request.enforceInterface(DESCRIPTOR);
                    this.swichChannel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getChannelList:
                    request.enforceInterface(DESCRIPTOR);
                    List<StringPairParcelable> list = this.getChannelList();
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                case TRANSACTION_requestMusciChannelData:
                    request.enforceInterface(DESCRIPTOR);
                    this.requestMusciChannelData();
                    reply.writeNoException();
                    return true;
            }

            // Binder.onTransact handles the framework's own codes and returns false for unknown
            // ones. The Proxy then sees transact return false, which is what lets it fall back to
            // sDefaultImpl.
            return super.onTransact(code, request, reply, flags);
        }


        /**
         * Only the first non-null implementation is kept. A null argument, or any call after one
         * has been stored, returns false and leaves the stored fallback unchanged.
         */
        public static boolean setDefaultImpl(IMusicService impl) {
            if(Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the same field that Proxy methods read directly as sDefaultImpl, so the two
         * spellings used in Proxy refer to one fallback.
         */
        public static IMusicService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * This is the client side of the contract. Each method obtains a request and a reply
         * Parcel and recycles both in finally, so they go back to the pool even when transact or
         * readException throws.
         */
        public static class Proxy implements IMusicService {
            private IBinder mRemote;

            public Proxy(IBinder transfer) {
                // The binder is stored without a check; asInterface only constructs a Proxy after
                // rejecting null.
                this.mRemote = transfer;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this, so passing a Proxy along in another
                // call sends the original service reference.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * transact with flags 0 is a blocking two-way call that waits for the service's reply.
             * If transact reports false and a fallback is set, the fallback answers instead.
             * Otherwise readException rethrows any exception the service wrote, and then the int
             * result is read.
             */
            public int getCurrentStatus() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getCurrentStatus, request, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.getCurrentStatus();
                        return result;
                    }

                    reply.readException();
                    // The result is read into a local before finally recycles the reply; reading
                    // after recycle would touch a Parcel that may already be reused.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public void play() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_play, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.play();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void next() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_next, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.next();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void showVisualizer(boolean show) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 to match the int read in onTransact, where
                    // any non-zero value means true.
                    request.writeInt(show?1:0);
                    if(!this.mRemote.transact(TRANSACTION_showVisualizer, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.showVisualizer(show);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void openMusicLyrics() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_openMusicLyrics, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.openMusicLyrics();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void closeMusicLyrics() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_closeMusicLyrics, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.closeMusicLyrics();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void requestMusicData() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_requestMusicData, request, reply, 0) && sDefaultImpl != null) {
                        sDefaultImpl.requestMusicData();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public MusicInfo getCurrentSong() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                MusicInfo result = null;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getCurrentSong, request, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.getCurrentSong();
                        return result;
                    }
                    reply.readException();
                    // Reads the null marker that onTransact writes before the MusicInfo. With 0,
                    // no parcelable follows and result stays null.
                    if(reply.readInt()!=0) {
                        result =  MusicInfo.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public List<MusicInfo> getSongList() throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<MusicInfo> result = null;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getSongList, request, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.getSongList();
                        return result;
                    }

                    reply.readException();
                    // A count of -1 from the service yields null here, not an empty list, so
                    // callers must handle both outcomes.
                    result = reply.createTypedArrayList(MusicInfo.CREATOR);
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public void setCountDown(boolean countDown) throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(countDown?1:0);
                    // Stub.getDefaultImpl returns the same static sDefaultImpl used by the earlier
                    // methods, so behaviour matches them.
                    if(!this.mRemote.transact(TRANSACTION_setCountDown, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCountDown(countDown);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void musicLengthCountdown() throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_musicLengthCountdown, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().musicLengthCountdown();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void setMusicChangeListener(IMusicChangeListener listener) throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. A non-null one is sent as its
                    // binder, so the service talks to the listener's own process.
                    request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if(!this.mRemote.transact(TRANSACTION_setMusicChangeListener, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setMusicChangeListener(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public int getCurrentChannelInt() throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getCurrentChannelInt, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCurrentChannelInt();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public int getLastMusicLength() throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getLastMusicLength, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getLastMusicLength();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public String getSourceFrom() throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result = null;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getSourceFrom, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSourceFrom();
                        return result;
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return result;
            }

            public void setCurrentChannel(int channel)throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // The channel is written as a raw int and the service reads it back unchanged.
                    request.writeInt(channel);
                    if(!this.mRemote.transact(TRANSACTION_setCurrentChannel, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCurrentChannel(channel);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void swichChannel()throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_swichChannel, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().swichChannel();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public List<StringPairParcelable> getChannelList()throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<StringPairParcelable> result = null;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_getChannelList, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getChannelList();
                        return result;
                    }
                    reply.readException();
                    // Uses the same count convention as getSongList: -1 comes back as null, and 0
                    // comes back as an empty list.
                    result = reply.createTypedArrayList(StringPairParcelable.CREATOR);
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public void requestMusciChannelData()throws RemoteException{
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if(!this.mRemote.transact(TRANSACTION_requestMusciChannelData, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestMusciChannelData();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            /**
             * Static and public, so it is shared by every Proxy in the process. Assigning it
             * directly bypasses setDefaultImpl's rule of keeping only the first non-null value.
             */
            public static IMusicService sDefaultImpl;
        }
    }

    int getCurrentStatus() throws RemoteException;

    void play() throws RemoteException;

    void next() throws RemoteException;

    void showVisualizer(boolean value) throws RemoteException;

    void openMusicLyrics() throws RemoteException;

    void closeMusicLyrics() throws RemoteException;

    void requestMusicData()throws RemoteException;

    /**
     * May return null. The null marker carries that across processes, so a remote caller also gets
     * null.
     */
    MusicInfo getCurrentSong()throws RemoteException;

    /**
     * May return null as well as an empty list, and the two stay distinct over the wire.
     */
    List<MusicInfo> getSongList()throws RemoteException;

    void setCountDown(boolean countDown)throws RemoteException;

    void musicLengthCountdown()throws RemoteException;

    /**
     * Passing null is allowed; the Proxy sends a null binder in that case.
     */
    void setMusicChangeListener(IMusicChangeListener listener)throws RemoteException;

    int getCurrentChannelInt()throws RemoteException;

    int getLastMusicLength()throws RemoteException;

    String getSourceFrom()throws RemoteException;

    /**
     * The value reaches the implementation unchanged and unchecked.
     */
    void setCurrentChannel(int channel)throws RemoteException;

    void swichChannel()throws RemoteException;

    List<StringPairParcelable> getChannelList()throws RemoteException;

    void requestMusciChannelData()throws RemoteException;

    /**
     * A do-nothing implementation that suits setDefaultImpl or a base class overriding only a few
     * methods. asBinder returns null, so it has no binder to send to another process.
     */
    class Default implements IMusicService{
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getCurrentStatus() {
            // Int methods here return 0 and object methods return null. A caller cannot tell a
            // Default answer from a service that really returned those values.
            return 0;
        }

        @Override
        public void play() {
        }

        @Override
        public void next() {
        }

        @Override
        public void showVisualizer(boolean value) {
        }

        @Override
        public void openMusicLyrics() {
        }

        @Override
        public void closeMusicLyrics() {
        }

        @Override
        public void requestMusicData() {
        }

        @Override
        public MusicInfo getCurrentSong() {
            return null;
        }

        @Override
        public List<MusicInfo> getSongList() {
            return null;
        }

        @Override
        public void setCountDown(boolean countDown) {

        }

        @Override
        public void musicLengthCountdown() {

        }

        @Override
        public void setMusicChangeListener(IMusicChangeListener listener) {

        }

        @Override
        public int getCurrentChannelInt() {
            return 0;
        }

        @Override
        public int getLastMusicLength() {
            return 0;
        }

        @Override
        public String getSourceFrom() {
            return null;
        }

        @Override
        public void setCurrentChannel(int channel) {

        }

        @Override
        public void swichChannel() {

        }

        @Override
        public List<StringPairParcelable> getChannelList() {
            return null;
        }

        @Override
        public void requestMusciChannelData() {
        }
    }
}
