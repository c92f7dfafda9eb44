package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An abstraction of a double linked map.
 * 
 * @param <K>
 *            The key type
 * @param <V>
 *            The value type
 */
public class LinkedMapBase<K, V> implements Iterable<Map.Entry<K, V>> {
	public LinkedEntry<K, V> head;
	public LinkedEntry<K, V> tail;
	public final WeakHashMap<ModificationListener<K, V>, Boolean> iterators = new WeakHashMap<>();
	public int size = 0;

	public LinkedEntry<K, V> getEntry(final Object key) {
		LinkedEntry<K, V> entry = head;
		while (entry != null) {
			if (entry.key.equals(key)) {
				break;
			}
			entry = entry.next;
		}
		return entry;
	}

	/**
	 * Removes the specified entry from this map.
	 *
	 * @param key
	 *            the key of the entry to remove
	 * @return the value that was associated with {@code key} or {@code null} if
	 *         no such entry existed
	 */
	public V remove(final Object key) {
		final LinkedEntry<K, V> entry = getEntry(key);
		if (entry == null) {
			return null;
		}
		size--;
		// inform the iterators on the removal;
		if (!iterators.isEmpty()) {
			for (final ModificationListener<K, V> c : iterators.keySet()) {
				c.onEntryRemoved(entry);
			}
		}
		final LinkedEntry<K, V> prev = entry.prev;
		final LinkedEntry<K, V> next = entry.next;
		if (prev != null) {
			prev.next = next;
		} else {
			head = next;
		}
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}
		entry.next = null;
		entry.prev = null;
		return entry.value;
	}

	/**
	 * Returns true if the specified object reference equals this linked map. Two maps are equal when the have the
	 * exactly the same order of elements.
	 * 
	 * @param other
	 *            The object to compare.
	 * @return true if the specified object reference equals this linked map, false otherwise.
	 */
	@Override
	public final boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof LinkedMapBase<?, ?>)) {
			return false;
		}
		if (size != ((LinkedMapBase<?, ?>) other).size) {
			return false;
		}

		final Iterator<Map.Entry<K, V>> iterator1 = iterator();
		final Iterator<?> iterator2 = ((LinkedMapBase<?, ?>) other).iterator();
		while (true) {
			if (!iterator1.hasNext()) {
				return !iterator2.hasNext();
			}
			if (!iterator2.hasNext()) {
				return false;
			}
			final Map.Entry<K, V> n1 = iterator1.next();
			final Object n2 = iterator2.next();
			if ((n1 == null && n2 != null) || (n1 != null && !n1.equals(n2))) {
				return false;
			}
		}
	}

	/**
	 * Returns the hashcode of the linked map.
	 * 
	 * @return the hashcode of the linked map.
	 */
	@Override
	public final int hashCode() {
		final Iterator<Map.Entry<K, V>> it = iterator();
		int hc = 0;
		while (it.hasNext()) {
			hc += it.next().hashCode();
		}
		return hc;
	}

	/**
	 * Creates a new {@link Iterator} over the entries in insertion order.
	 * 
	 * @return A new {@link Iterator} over the entries in insertion order.
	 */
	@Override
	public final Iterator<Map.Entry<K, V>> iterator() {
		final DirectedIterator<K, V> iterator = new DirectedIterator<>(head, tail, 0);

		iterators.put(iterator, false);
		return iterator;
	}

	/**
	 * Returns the entries as a comma separated String in hard brackets.
	 * 
	 * @return The entries as a comma separated String in hard brackets.
	 */
	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder("[");
		final Iterator<Map.Entry<K, V>> it = iterator();
		while (it.hasNext()) {
			sb.append(it.next().toString());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
