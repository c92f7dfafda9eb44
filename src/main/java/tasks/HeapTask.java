package tasks;

/**
 * A task kept in a TaskHeap: heap is the heap holding it, index its slot there (-1 when in none).
 * Subclasses give the order.
 */
public abstract class HeapTask implements Comparable<HeapTask> {
    public TaskHeap heap;
    /**
     * Starts at -1; removal from a TaskHeap puts it back to -1 and clears heap.
     */
    public int index = -1;

    public void setHeap(TaskHeap heap) {
        this.heap = heap;
    }

    public TaskHeap getHeap() {
        return heap;
    }
}
