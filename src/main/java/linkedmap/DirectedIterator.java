package linkedmap;

/**
 * Walks from start to end: direction 0 follows next, any other value follows prev.
 */
public final class DirectedIterator<K, V> extends BaseDirectedIterator<K, V> {
	public final int direction;

	public DirectedIterator(final LinkedEntry<K, V> start, final LinkedEntry<K, V> end, final int direction) {
		this.next = start;
		this.end = end;
		// Any direction but 0 walks by prev, so 1 and -1 behave alike.
		this.direction = direction;
	}
}
