/*
 * Iterates a map's entries from head, reading the links live so that later appends are seen.
 * atStart delays reading head until the first call to next.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;

public final class ForwardIterator<K, V> extends ModificationListener<K, V> implements Iterator<Map.Entry<K, V>> {
	public boolean atStart;
	public LinkedEntry<K, V> current;
	public final LinkedMapBase<K, V> map;

	public ForwardIterator(final LinkedMapBase<K, V> map) {
		this.map = map;
		this.atStart = true;
	}

	@Override
	public final void onEntryRemoved(final LinkedEntry<K, V> entry) {
		// Removing the current entry steps back to its predecessor so that next resumes after it,
		// and removing head returns the iterator to its start state.
		if (entry == current) {
			atStart = ((current = current.prev) == null);
		}
	}

	@Override
	public boolean hasNext() {
		return atStart ? map.head != null : current != null && current.next != null;
	}

	@Override
	public Map.Entry<K, V> next() {
		if (atStart) {
			atStart = false;
			current = map.head;
		} else {
			current = current != null ? current.next : null;
		}
		return current;
	}
}
