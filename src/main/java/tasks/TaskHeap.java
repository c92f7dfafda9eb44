package tasks;

import app.collections.IndexedHeap;

/** A heap of tasks. */
public class TaskHeap extends IndexedHeap {
}
