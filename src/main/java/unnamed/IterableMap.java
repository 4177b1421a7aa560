/*
 * Keeps key-value entries in a doubly linked list from head to tail, with linear lookup by key,
 * and allows removal while iterators are live. Each iterator returned by iterator() registers in a
 * weak map of removal listeners. remove() notifies every listener before unlinking the node, so a
 * listener can still follow the node's links to move off it. Iterators that are no longer
 * referenced leave the weak map on their own.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

	public Node<K, V> head;

	public Node<K, V> tail;

	/**
	 * Weak keys let abandoned iterators be garbage-collected without explicit unregistering.
	 */
	public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();

	public int size = 0;

	/**
	 * Linear scan from head that returns the first node whose key equals the argument, or null if
	 * none does.
	 */
	public Node<K, V> find(final K key) {
		Node<K, V> current = head;
		while (current != null && !current.key.equals(key))
			current = current.next;
		return current;
	}

	public V remove(final K key) {
		final Node<K, V> target = find(key);
		if (target == null)
			return null;

		// Listeners run before the links change, so they can still read target.prev and
		// target.next to step past it.
		size--;
		if (!listeners.isEmpty())
			for (RemovalListener<K, V> listener : listeners.keySet())
				listener.onRemoved(target);

		Node<K, V> prev = target.prev;
		if (prev != null)
			prev.next = target.next;
		else
			head = target.next;

		Node<K, V> next = target.next;
		if (next != null)
			next.prev = prev;
		else
			tail = prev;

		// Clearing the removed node's links detaches it from the list completely.
		target.next = null;
		target.prev = null;
		return target.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof IterableMap))
			return false;

		IterableMap<?, ?> other = (IterableMap<?, ?>) obj;
		if (size != other.size)
			return false;

		Iterator<Map.Entry<K, V>> ownEntries = iterator();
		Iterator<?> otherEntries = other.iterator();

		while (ownEntries.hasNext() && otherEntries.hasNext()) {
			Map.Entry<K, V> ownEntry = ownEntries.next();
			Object otherEntry = otherEntries.next();
			// Entries are compared pairwise in list order, so [a=1, b=2] and [b=2, a=1] are
			// unequal even with the same size.
			if (ownEntry == null && otherEntry != null || ownEntry != null && !ownEntry.equals(otherEntry))
				return false;
		}

		return !(ownEntries.hasNext() || otherEntries.hasNext());
	}

	@Override
	public int hashCode() {
		// Sum of entry hashes, where each entry hashes as key hash XOR value hash.
		int hash = 0;
		for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext();)
			hash += i.next().hashCode();
		return hash;
	}

	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		final AscendingIterator<K, V> iterator = new AscendingIterator<K, V>(head, tail);
		// Registration lets later remove calls move this iterator off a removed node; equals,
		// hashCode and toString register iterators this way too.
		listeners.put(iterator, false);
		return iterator;
	}

	@Override
	public String toString() {
		final StringBuilder builder = CommonUtils.newBuilder("[");
		for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext();) {
			builder.append(i.next().toString());
			if (i.hasNext())
				builder.append(", ");
		}
		return builder.append("]").toString();
	}

	/**
	 * Shared walking logic; subclasses only pick which link counts as next and which as previous.
	 */
	public static abstract class BaseIterator<K, V> implements Iterator, RemovalListener<K, V> {

		public Node<K, V> cursor;

		public Node<K, V> end;

		public BaseIterator(final Node<K, V> start, final Node<K, V> end) {
			this.end = end;
			this.cursor = start;
		}

		public abstract Node<K, V> prevNode(Node<K, V> iterator);

		public abstract Node<K, V> nextNode(Node<K, V> iterator);

		@Override
		public boolean hasNext() {
			return cursor != null;
		}

		@Override
		public Object next() {
			final Node<K, V> next = cursor;

			// Walks from start through end inclusive. For example, with list a,b,c from head to
			// tail, next returns a, b, c and then the cursor becomes null.
			cursor = next == end || end == null ? null : nextNode(next);
			return next;
		}

		@Override
		public void onRemoved(final Node<K, V> node) {
			// When the removed node is both the end and the cursor, nothing is left to visit.
			if (end == node && node == cursor)
				cursor = end = null;
			// A removed end moves back one step, so the last node still to be visited becomes the
			// end.
			if (end == node)
				end = prevNode(end);
			// A removed cursor advances to the following node, or stops if it was the end. For
			// example, with a,b,c, the cursor on b and the end on c, removing b moves the cursor
			// to c.
			if (cursor == node)
				cursor = cursor == end || end == null ? null : nextNode(cursor);
		}
	}

	public static class AscendingIterator<K, V> extends BaseIterator<K, V> {

		public AscendingIterator(final Node<K, V> start, final Node<K, V> end) {
			super(start, end);
		}

		@Override
		public Node<K, V> prevNode(final Node<K, V> iterator) {
			return iterator.prev;
		}

		@Override
		public Node<K, V> nextNode(final Node<K, V> iterator) {
			return iterator.next;
		}
	}

	/**
	 * Walks along prev links, so start lies after end in list order.
	 */
	public static class DescendingIterator<K, V> extends BaseIterator<K, V> {

		public DescendingIterator(final Node<K, V> start, final Node<K, V> end) {
			super(start, end);
		}

		@Override
		public Node<K, V> prevNode(final Node<K, V> iterator) {
			return iterator.next;
		}

		@Override
		public Node<K, V> nextNode(final Node<K, V> iterator) {
			return iterator.prev;
		}
	}

	/**
	 * Removing the current node moves current back to its predecessor, or back before the start if
	 * it had none. The next call then returns the node that followed the removed one.
	 */
	public class WeakIterator implements Iterator, RemovalListener<K, V> {

		public boolean beforeStart = true;

		public Node<K, V> current;

		@Override
		public boolean hasNext() {
			// Before the first next() this checks head; afterwards it checks the link after
			// current.
			return beforeStart ? head != null : current != null && current.next != null;
		}

		@Override
		public Object next() {
			if (beforeStart) {
				beforeStart = false;
				current = head;
			} else
				current = current != null ? current.next : null;

			return current;
		}

		@Override
		public void onRemoved(final Node<K, V> node) {
			if (node == current)
				beforeStart = (current = current.prev) == null;
		}
	}

	/**
	 * Equality and hashing use both key and value, so each needs a non-null key and value.
	 */
	public static class Node<K, V> implements Map.Entry<K, V> {

		public K key;

		public V value;

		public Node<K, V> next;
		public Node<K, V> prev;

		@Override
		public boolean equals(final Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof Node))
				return false;

			final Node otherNode = (Node) obj;
			return key.equals(otherNode.key) && value.equals(otherNode.value);
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return key.hashCode() ^ value.hashCode();
		}

		@Override
		public V setValue(V object) {
			// Entries are read-only through the Map.Entry interface.
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}

	}

	public interface RemovalListener<K, V> {

		void onRemoved(Node<K, V> node);

	}

}
