/*
 * Holds one shared set of Binder stub wrappers that forward game-list, category and local
 * game-list callbacks to a listener they hold only weakly. A caller sets the real listener with
 * setReferenceValue and hands the returned wrapper on as the stub. setReferenceValue must run
 * before the first callback arrives, because mReference starts as null. If the listener has been
 * garbage-collected, an incoming call is dropped. Each wrapper holds one target at a time, so a
 * new setReferenceValue replaces the target for everyone who shares that wrapper.
 */
package com.calvatix.game;

import android.os.RemoteException;

import com.calvatix.game.gamelist.IGameCategeryCallback;
import com.calvatix.game.gamelist.IGameListCallback;
import com.calvatix.game.gamelist.ILocalGameListCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppItem;
import unnamed.GameCategory;
import unnamed.GameListRequest;
import unnamed.GameRecommendInfo;

public class AIDLCallbackWrapper {
	
	/**
	 * Holder idiom: the JVM creates instance when InstanceHolder is first touched, and class
	 * initialization is thread-safe.
	 */
	public static class InstanceHolder {
		public final static AIDLCallbackWrapper instance = new AIDLCallbackWrapper();
	}
	
	private AIDLCallbackWrapper() {
		// the category wrapper is created but not kept
		new IGameCategeryCallbackWrapper();
	}
	
	public class IGameListCallbackWrapper extends IGameListCallback.Stub {

		/**
		 * Weak, so the long-lived stub does not keep the listener reachable.
		 */
		private WeakReference<IGameListCallback> mReference;
		
		private IGameListCallbackWrapper() {}
		
		public IGameListCallback setReferenceValue(IGameListCallback value) {
			// Clearing drops only this wrapper's link, and the previous listener gets no notice.
			if(null != mReference) {
				mReference.clear();
			}
			mReference = new WeakReference<IGameListCallback>(value);
			// Returns the stub itself, typed as the interface, so it can be passed straight to a
			// remote call.
			return this;
		}
		
		@Override
		public void onCallback(int code, GameListRequest request,
				List<AppItem> items, List<GameRecommendInfo> recommends)
				throws RemoteException {
			// get() gives null once the listener has been collected, and the call is then ignored.
			IGameListCallback callback = mReference.get();
			if(null != callback) {
				callback.onCallback(code, request, items, recommends);
			}
		}
	}
	
	/**
	 * One game-list wrapper per shared instance, so overlapping requests all report to the most
	 * recently set listener.
	 */
	public IGameListCallbackWrapper gameListWrapper = new IGameListCallbackWrapper();
	
	public class IGameCategeryCallbackWrapper extends IGameCategeryCallback.Stub {
		
		private WeakReference<IGameCategeryCallback> mReference;
		
		private IGameCategeryCallbackWrapper() {}
		
		public IGameCategeryCallback setReferenceValue(IGameCategeryCallback value) {
			if(null != mReference) {
				mReference.clear();
			}
			mReference = new WeakReference<IGameCategeryCallback>(value);
			return this;
		}
		
		@Override
		public void onCallback(int code, List<GameCategory> categories)
				throws RemoteException {
			// Same weak lookup as the game-list wrapper: a collected listener means the category
			// result is dropped.
			IGameCategeryCallback callback = mReference.get();
			if(null != callback) {
				callback.onCallback(code, categories);
			}
		}
		
	}
	
	public class ILocalGameListCallbackWrapper extends ILocalGameListCallback.Stub {
		
		private WeakReference<ILocalGameListCallback> mReference;
		
		private ILocalGameListCallbackWrapper() {}
			
		public ILocalGameListCallbackWrapper setReferenceValue(ILocalGameListCallback value) {
			if(null != mReference) {
				mReference.clear();
			}
			mReference = new WeakReference<ILocalGameListCallback>(value);
			return this;
		}
		
		@Override
		public void onAppAdd(AppItem item) throws RemoteException {
			// Each of the three forwarding methods looks up the weak target again, so a listener
			// collected between calls stops receiving from then on.
			ILocalGameListCallback callback = mReference.get();
			if(null != callback) {
				callback.onAppAdd(item);
			}
		}

		@Override
		public void onAppDelete(AppItem item) throws RemoteException {
			ILocalGameListCallback callback = mReference.get();
			if(null != callback) {
				callback.onAppDelete(item);
			}
		}

		@Override
		public void onCallback(List<AppItem> src) throws RemoteException {
			ILocalGameListCallback callback = mReference.get();
			if(null != callback) {
				callback.onCallback(src);
			}
		}
	}
	
	/**
	 * One local-list wrapper per shared instance, with the same replace-on-set rule as
	 * gameListWrapper.
	 */
	public ILocalGameListCallbackWrapper localGameListWrapper = new ILocalGameListCallbackWrapper();
}
