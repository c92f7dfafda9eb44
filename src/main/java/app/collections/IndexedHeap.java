/*
 * Binary min-heap of HeapTask entries kept in an array. Each task records its owning heap and its
 * array position in index, which lets removeAt take it out of the middle. add appends a task and
 * sifts it up. removeAt swaps the target with the last entry, then sifts that entry up or down.
 * swap keeps every stored index in step with its array slot. The entry count is a volatile int
 * that is read and written through SIZE_UPDATER.
 */
package app.collections;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import tasks.HeapTask;
import tasks.TaskHeap;

import kotlin.jvm.internal.Intrinsics;

public class IndexedHeap {
  public static final AtomicIntegerFieldUpdater SIZE_UPDATER =
    AtomicIntegerFieldUpdater.newUpdater(IndexedHeap.class, "_size");

  private volatile int _size;
  public HeapTask[] heap;

  public final void add(HeapTask node) {
    // The cast means add works only when this instance is a TaskHeap.
    node.setHeap((TaskHeap) this);

    HeapTask[] heap = this.heap;

    if (heap == null) {
      // The first add allocates 4 slots.
      heap = new HeapTask[4];
      this.heap = heap;
    } else if (SIZE_UPDATER.get(this) >= heap.length) {
      Object obj = Arrays.copyOf(heap, SIZE_UPDATER.get(this) * 2);
      Intrinsics.checkNotNullExpressionValue(obj, "copyOf(this, newSize)");
      heap = (HeapTask[]) obj;
      this.heap = heap;
    }

    int index = SIZE_UPDATER.get(this);
    SIZE_UPDATER.set(this, index + 1);

    heap[index] = node;
    // The index is stored before siftUp, so swap can update it as the task moves.
    node.index = index;
    siftUp(index);
  }

  public final HeapTask removeAt(int index) {
    HeapTask[] heap = this.heap;
    Intrinsics.checkNotNull(heap);
    // The size is decremented first, so the size value now names the last slot, which will hold
    // the task being removed.
    SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1);
    // Removing the last slot needs no reordering.
    if (index < SIZE_UPDATER.get(this)) {
      swap(index, SIZE_UPDATER.get(this));
      int parent = (index - 1) / 2;
      boolean movedUp = false;
      // The entry moved in from the end may be smaller than its new parent. In that case it only
      // needs to move up.
      if (index > 0) {
        HeapTask value = heap[index];
        Intrinsics.checkNotNull(value);
        HeapTask value1 = heap[parent];
        Intrinsics.checkNotNull(value1);
        if (value.compareTo(value1) < 0) {
          swap(index, parent);
          siftUp(parent);
          movedUp = true;
        }
      }

      if (!movedUp) {
        // Sift the moved element down towards the leaves.
        while (true) {
          int left = index * 2 + 1;
          if (left >= SIZE_UPDATER.get(this)) {
            break;
          }
          HeapTask[] nodes = this.heap;
          Intrinsics.checkNotNull(nodes);
          int child = left + 1;
          if (child < SIZE_UPDATER.get(this)) {
            HeapTask rightValue = nodes[child];
            Intrinsics.checkNotNull(rightValue);
            HeapTask leftValue = nodes[left];
            Intrinsics.checkNotNull(leftValue);
            // Picks the smaller child, and ties go to the left.
            if (rightValue.compareTo(leftValue) >= 0) {
              child = left;
            }
          } else {
            child = left;
          }

          HeapTask value = nodes[index];
          Intrinsics.checkNotNull(value);
          HeapTask childValue = nodes[child];
          Intrinsics.checkNotNull(childValue);
          // Stops once the entry is no larger than its smaller child.
          if (value.compareTo(childValue) <= 0) {
            break;
          }

          swap(index, child);
          index = child;
        }
      }
    }

    // After the swap, the removed task sits at the old last position. Its heap link and index are
    // cleared so it no longer appears to belong to this heap.
    HeapTask removed = heap[SIZE_UPDATER.get(this)];
    Intrinsics.checkNotNull(removed);
    removed.setHeap(null);
    removed.index = -1;
    heap[SIZE_UPDATER.get(this)] = null;
    return removed;
  }

  /**
   * Moves the entry at idx toward the root while its parent compares greater. From idx 5 it checks
   * parent (5-1)/2 = 2, then 0.
   */
  public final void siftUp(int idx) {
    while (idx > 0) {
      HeapTask[] heap = this.heap;
      Intrinsics.checkNotNull(heap);
      int parent = (idx - 1) / 2;
      Comparable value = heap[parent];
      Intrinsics.checkNotNull(value);
      HeapTask value2 = heap[idx];
      Intrinsics.checkNotNull(value2);
      if (value.compareTo(value2) <= 0) {
        break;
      }

      swap(idx, parent);
      idx = parent;
    }

  }

  /**
   * Exchanges two entries and updates both tasks' index fields, so positions stay consistent.
   */
  public final void swap(int first, int second) {
    HeapTask[] heap = this.heap;
    Intrinsics.checkNotNull(heap);
    HeapTask value = heap[second];
    Intrinsics.checkNotNull(value);
    HeapTask value1 = heap[first];
    Intrinsics.checkNotNull(value1);
    heap[first] = value;
    heap[second] = value1;
    value.index = first;
    value1.index = second;
  }
}
