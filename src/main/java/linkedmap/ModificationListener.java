package linkedmap;

/**
 * Told of an entry before the map unlinks it.
 */
public abstract class ModificationListener<K, V> {
	/**
	 * Runs while the entry is still linked, so its neighbours can still be read.
	 */
	public abstract void onEntryRemoved(LinkedEntry<K, V> entry);
}
