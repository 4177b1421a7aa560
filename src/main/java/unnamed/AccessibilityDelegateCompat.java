/*
 * Bridges a platform View.AccessibilityDelegate to overridable compat methods. A view is given the
 * `delegate` field, whose CompatDelegate forwards five of its callbacks to the owning
 * AccessibilityDelegateCompat. Each owner method, by default, hands the call to one shared plain
 * platform delegate, so behaviour matches the framework's unless a subclass overrides that method.
 * The remaining callbacks skip the owner and go straight to the shared default delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityDelegateCompat {
	/**
	 * Created per compat instance and given `this`, so a view holding this delegate calls back
	 * into this object's overridable methods.
	 */
	public final View.AccessibilityDelegate delegate = new CompatDelegate(this);
	/**
	 * One platform delegate shared by every instance; it supplies the framework's default handling
	 * for each callback.
	 */
	public static final View.AccessibilityDelegate defaultDelegate = new View.AccessibilityDelegate();

	public boolean dispatchPopulateEvent(View view, AccessibilityEvent event) {
		return defaultDelegate.dispatchPopulateAccessibilityEvent(view, event);
	}

	public void initEvent(View view, AccessibilityEvent event) {
		defaultDelegate.onInitializeAccessibilityEvent(view, event);
	}

	/**
	 * Unwraps the compat node to its platform info so the default initialization fills that info.
	 */
	public void initNodeInfo(View host, AccessibilityNodeInfoCompat node) {
		defaultDelegate.onInitializeAccessibilityNodeInfo(host, node.info);
	}

	public boolean requestSendEvent(ViewGroup host, View child, AccessibilityEvent event) {
		return defaultDelegate.onRequestSendAccessibilityEvent(host, child, event);
	}

	public boolean performAction(View view, int action, Bundle state) {
		return defaultDelegate.performAccessibilityAction(view, action, state);
	}

	/**
	 * Internal class which wraps an AccessibilityDelegateCompat's methods and delegates them back to the compat object.
	 */
	public final static class CompatDelegate extends View.AccessibilityDelegate {
		/**
		 * Compat object whose methods receive the forwarded callbacks.
		 */
		public final AccessibilityDelegateCompat owner;

		public CompatDelegate(AccessibilityDelegateCompat owner) {
			this.owner = owner;
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
			return owner.dispatchPopulateEvent(host, event);
		}

		@Override
		public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
			// The default provider is wrapped and then unwrapped, so the result is the default
			// delegate's own provider, or null when it has none.
			AccessibilityNodeProvider nodeProvider = defaultDelegate.getAccessibilityNodeProvider(host);
			AccessibilityNodeProviderCompat provider = nodeProvider != null ? new AccessibilityNodeProviderCompat(nodeProvider) : null;
			return provider != null ? (AccessibilityNodeProvider) provider.provider : null;
		}

		@Override
		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
			owner.initEvent(host, event);
		}

		@Override
		public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
			// A new compat wrapper is made around the platform node on each call before it is
			// handed to the owner.
			owner.initNodeInfo(host, new AccessibilityNodeInfoCompat(info));
		}

		/**
		 * Populate, send and send-unchecked go directly to the default delegate, so overriding the
		 * compat object cannot change them.
		 */
		@Override
		public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
			defaultDelegate.onPopulateAccessibilityEvent(host, event);
		}

		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			return owner.requestSendEvent(host, child, event);
		}

		@Override
		public boolean performAccessibilityAction(View host, int action, Bundle args) {
			return owner.performAction(host, action, args);
		}

		@Override
		public void sendAccessibilityEvent(View host, int eventType) {
			defaultDelegate.sendAccessibilityEvent(host, eventType);
		}

		@Override
		public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
			defaultDelegate.sendAccessibilityEventUnchecked(host, event);
		}
	}
}
