/*
 * Walks linked entries from next to end in one of two directions and moves its cursors when the
 * map reports that an entry was removed.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseDirectedIterator<K, V> extends ModificationListener<K, V>
		implements Iterator<Map.Entry<K, V>> {
	public LinkedEntry<K, V> end;
	public LinkedEntry<K, V> next;

	@Override
	public final void onEntryRemoved(final LinkedEntry<K, V> entry) {
		// Removing the only remaining entry ends the iteration.
		if (end == entry && entry == next) {
			end = null;
			next = null;
		}
		if (end == entry) {
			// Direction 0 walks forward through next, so a removed end moves back to prev, and any
			// other direction does the mirror image.
			switch (((DirectedIterator<K, V>) this).direction) {
			case 0:
				end = end.prev;
				break;
			default:
				end = end.next;
			}
		}
		if (next == entry) {
			next = next == end || end == null ? null :
					(((DirectedIterator<K, V>) this).direction == 0 ? next.next : next.prev);
		}
	}

	@Override
	public final boolean hasNext() {
		return next != null;
	}

	@Override
	public final Map.Entry<K, V> next() {
		final LinkedEntry<K, V> returnValue = next;
		// After the entry at end, or when end is null, no further entry follows.
		next = returnValue == end || end == null ? null :
				(((DirectedIterator<K, V>) this).direction == 0 ? next.next : next.prev);
		return returnValue;
	}
}
