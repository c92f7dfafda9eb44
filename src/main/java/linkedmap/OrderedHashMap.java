package linkedmap;

import java.util.HashMap;

/**
 * An implementation based on a {@link HashMap}.
 *
 * @param <K>
 *            The key type
 * @param <V>
 *            The value type
 */
public final class OrderedHashMap<K, V> extends LinkedMapBase<K, V> {
	public final HashMap<K, LinkedEntry<K, V>> index = new HashMap<>();

	@Override
	public final LinkedEntry<K, V> getEntry(final Object key) {
		return index.get(key);
	}

	public final V put(final K key, final V value) {
		final LinkedEntry<K, V> entry = getEntry(key);
		if (entry != null) {
			return entry.value;
		}
		// append the new entry at the tail of the linked list
		final LinkedEntry<K, V> newEntry = new LinkedEntry<>(key, value);
		size++;
		final LinkedEntry<K, V> last = tail;
		if (last == null) {
			head = newEntry;
			tail = newEntry;
		} else {
			last.next = newEntry;
			newEntry.prev = last;
			tail = newEntry;
		}
		index.put(key, newEntry);
		return null;
	}

	@Override
	public final V remove(final Object key) {
		final V value = super.remove(key);
		index.remove(key);
		return value;
	}
}
