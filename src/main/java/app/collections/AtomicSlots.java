/*
 * Growable array of object slots. Reads past the end return null. Writes past the end copy into a
 * larger array that then replaces the volatile reference.
 */
package app.collections;

import java.util.concurrent.atomic.AtomicReferenceArray;


public final class AtomicSlots
{
	private volatile AtomicReferenceArray<Object> array;
	
	public AtomicSlots(int initial_size)
	{
		array = new AtomicReferenceArray<>(initial_size);
	}
	
	public final int size()
	{
		return array.length();
	}
	
	public final Object get(int index)
	{
		AtomicReferenceArray<Object> current_array = array;
		// The reference is read once, so the bounds check and the read use the same array.
		return index < current_array.length() ? current_array.get(index) : null;
	}
	
	public final void set(int index, Object value)
	{
		AtomicReferenceArray<Object> current_array = array;
		int current_size = current_array.length();
		
		if (index < current_size)
		{
			current_array.set(index, value);
			return;
		}
		
		// The array grows to at least double its size. For size 4, index 5 gives 8 and index 10
		// gives 11.
		int new_size = index + 1;
		if (new_size < current_size * 2)
			new_size = current_size * 2;
		
		AtomicReferenceArray<Object> resized_array = new AtomicReferenceArray<>(new_size);
		
		for (int i = 0; i < current_size; i++)
			resized_array.set(i, current_array.get(i));
		
		resized_array.set(index, value);
		// The volatile write comes after the copy, so a reader that sees the new array also sees
		// its copied entries.
		array = resized_array;
	}
}
