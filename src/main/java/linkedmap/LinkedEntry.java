/*
 * A key-value node of a doubly linked list in which only next and prev ever change. Equality and
 * hash compare both key and value, as Map.Entry requires, and setValue always throws.
 */
package linkedmap;

import java.util.Map;

public final class LinkedEntry<K, V> implements Map.Entry<K, V> {
	public final K key;

	public final V value;
	public LinkedEntry<K, V> next, prev;

	public LinkedEntry(final K key, final V value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof LinkedEntry<?, ?>)) {
			return false;
		}
		final LinkedEntry<?, ?> otherEntry = (LinkedEntry<?, ?>) other;
		// A null key or value in this entry throws NullPointerException here.
		return this.key.equals(otherEntry.key) && this.value.equals(otherEntry.value);
	}

	@Override
	public K getKey() {
		return this.key;
	}

	@Override
	public V getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		// XOR of the key and value hashes matches equals, and a null key or value throws
		// NullPointerException.
		return key.hashCode() ^ value.hashCode();
	}

	@Override
	public V setValue(final V value) {
		throw new UnsupportedOperationException("An entry modification is not supported");
	}

	@Override
	public String toString() {
		return this.key + "=" + this.value;
	}
}
