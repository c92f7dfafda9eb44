/*
 * Tests support classes: coroutine contexts, continuations, an insertion-ordered map, an indexed
 * task heap, growable atomic slots, per-class exception copiers and fold selection steps. Each
 * test builds small objects and checks exact string forms, identities and thrown types. The
 * expected strings therefore fix the toString formats and ordering rules of those classes.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cache.ValueHolder;
import coroutines.core.AbstractCoroutineElement;
import coroutines.core.ContextKey;
import coroutines.core.Continuation;
import coroutines.core.ContinuationInterceptor;
import coroutines.core.CoroutineContext;
import coroutines.core.CoroutineElement;
import coroutines.core.CoroutineKey;
import coroutines.core.EmptyCoroutineContext;
import coroutines.core.InterceptorKey;
import coroutines.core.SafeContinuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import linkedmap.OrderedHashMap;
import org.junit.Test;
import tasks.HeapTask;
import tasks.TaskHeap;

public class CoreCollectionsTest {
    /**
     * A context element under a given key whose toString is its name, so a context's string lists
     * the names.
     */
    static final class Named extends AbstractCoroutineElement {
        final String name;

        Named(ContextKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Registered under InterceptorKey.key, which the asserts below show is placed after the other
     * elements.
     */
    static final class Interceptor extends AbstractCoroutineElement implements ContinuationInterceptor {
        Interceptor() {
            super(InterceptorKey.key);
        }

        @Override
        public String toString() {
            return "I";
        }
    }

    @Test
    public void contextsKeepOneElementPerKeyWithTheInterceptorLast() {
        ContextKey keyA = new ContextKey() { };
        ContextKey keyB = new ContextKey() { };
        Named a = new Named(keyA, "A");
        Named b = new Named(keyB, "B");
        CoroutineContext context = a.plus(new Interceptor()).plus(b);
        assertEquals("[A, B, I]", context.toString());
        // A new element under keyA replaces A and goes after B, still before the interceptor.
        CoroutineContext replaced = context.plus(new Named(keyA, "A2"));
        assertEquals("[B, A2, I]", replaced.toString());
        assertEquals("[B, I]", replaced.minusKey(keyA).toString());
        assertSame(b, replaced.get(keyB));
        // Adding to the empty context returns the element itself, and removing an element's own
        // key gives the empty context.
        assertSame(a, EmptyCoroutineContext.INSTANCE.plus(a));
        assertSame(EmptyCoroutineContext.INSTANCE, a.minusKey(keyA));
        // Equality and hash code do not depend on the order in which elements were added.
        assertEquals(a.plus(b), b.plus(a));
        assertEquals(a.plus(b).hashCode(), b.plus(a).hashCode());
        // fold visits each of the three elements once, counting up from 0.
        assertEquals(3, context.fold(0, (count, element) -> (Integer) count + 1));

        Function1<Object, Object> onlyA = element -> element instanceof Named && ((Named) element).name.startsWith("A") ? element : null;
        // A key built on another key that is built on keyA; topmostKey resolves through both
        // levels to keyA.
        CoroutineKey subKey = new CoroutineKey(new CoroutineKey(keyA, onlyA) { }, onlyA) { };
        assertSame(keyA, subKey.topmostKey);
        assertSame(a, subKey.transformElement(a));
    }

    /**
     * A continuation that records each value passed to resumeWith, in order.
     */
    static final class Recorder implements Continuation<Object> {
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    @Test
    public void safeContinuationDeliversOnceBeforeOrAfterSuspending() {
        Recorder early = new Recorder();
        // Resumed before getOrThrow: the value comes back from getOrThrow and the delegate is not
        // resumed.
        SafeContinuation before = new SafeContinuation(early);
        before.resumeWith("v");
        assertEquals("v", before.getOrThrow());
        assertTrue(early.results.isEmpty());

        Recorder late = new Recorder();
        SafeContinuation after = new SafeContinuation(late);
        // getOrThrow before any result returns COROUTINE_SUSPENDED, so a later resume goes on to
        // the delegate.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, after.getOrThrow());
        after.resumeWith("w");
        assertEquals(List.of("w"), late.results);
        assertEquals("Already resumed", assertThrows(IllegalStateException.class, () -> after.resumeWith("x")).getMessage());

        SafeContinuation failed = new SafeContinuation(new Recorder());
        IllegalArgumentException cause = new IllegalArgumentException("boom");
        // A failure result makes getOrThrow rethrow the same exception object.
        failed.resumeWith(ResultKt.createFailure(cause));
        assertSame(cause, assertThrows(IllegalArgumentException.class, failed::getOrThrow));
        assertNull(failed.getCallerFrame());
    }

    @Test
    public void orderedMapIteratorsSurviveRemoval() {
        OrderedHashMap<String, Integer> map = new OrderedHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        List<String> seen = new ArrayList<>();
        // Removing b while the iterator is on a skips b, and iteration goes on to c without an
        // error.
        for (Iterator<Map.Entry<String, Integer>> it = map.iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            seen.add(entry.getKey() + "=" + entry.getValue());
            if (entry.getKey().equals("a")) {
                map.remove("b");
            }
        }
        assertEquals(List.of("a=1", "c=3"), seen);
        assertEquals(Integer.valueOf(1), map.put("a", 9));
        assertEquals("[a=1, c=3]", map.toString());
        // Removing a key that is absent returns null.
        assertNull(map.remove("zz"));
    }

    /**
     * A task ordered by its time alone; compareTo casts the other task to Timed.
     */
    static final class Timed extends HeapTask {
        final int time;

        Timed(int time) {
            this.time = time;
        }

        @Override
        public int compareTo(HeapTask other) {
            return Integer.compare(time, ((Timed) other).time);
        }
    }

    @Test
    public void heapGivesTasksInOrderAfterRemovalsAndSlotsGrow() {
        TaskHeap heap = new TaskHeap();
        // The fixed seed 7 makes the 20 times the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < 20; i++) {
            heap.add(new Timed(random.nextInt(1000)));
        }
        // Removing slot 5 detaches that task: its index goes back to -1 and its heap to null.
        HeapTask removed = heap.removeAt(5);
        assertEquals(-1, removed.index);
        assertNull(removed.getHeap());
        int last = -1;
        // Taking slot 0 nineteen times drains the rest, and each time must be at least the one
        // before, so slot 0 holds the minimum.
        for (int i = 0; i < 19; i++) {
            Timed next = (Timed) heap.removeAt(0);
            assertTrue(next.time >= last);
            last = next.time;
        }
        // A plain IndexedHeap, not a TaskHeap, throws ClassCastException when a Timed is added.
        assertThrows(ClassCastException.class, () -> new IndexedHeap().add(new Timed(1)));

        // Slots start at 4. Setting index 5 gives size 8, and index 10 gives 16, which matches
        // doubling until the index fits. Reading past the end gives null.
        AtomicSlots slots = new AtomicSlots(4);
        slots.set(5, "x");
        assertEquals(8, slots.size());
        assertEquals("x", slots.get(5));
        assertNull(slots.get(99));
        slots.set(10, "y");
        assertEquals(16, slots.size());
    }

    /**
     * An exception with a message and an extra field; its copier below gives null.
     */
    public static final class WithField extends RuntimeException {
        final int extra = 1;

        public WithField(String message) {
            super(message);
        }
    }

    public static final class CauseOnly extends RuntimeException {
        public CauseOnly(Throwable cause) {
            super(cause);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void exceptionCopiersPerClassAndFoldSteps() {
        // ClassValueComputer(0) gives per-class copier functions, while (1) gives ValueHolder
        // values.
        ClassValueComputer copiers = new ClassValueComputer(0);
        IllegalStateException original = new IllegalStateException("m");
        // The copy has the same class and message as the original and holds the original as its
        // cause.
        Throwable copy = ((Function1<Throwable, Throwable>) copiers.get(IllegalStateException.class)).invoke(original);
        assertEquals(IllegalStateException.class, copy.getClass());
        assertEquals("m", copy.getMessage());
        assertSame(original, copy.getCause());
        CauseOnly wrapped = new CauseOnly(new Error("e"));
        // For a class with only a cause constructor, the copy wraps the original as its cause.
        assertSame(wrapped, ((Function1<Throwable, Throwable>) copiers.get(CauseOnly.class)).invoke(wrapped).getCause());
        assertNull(((Function1<Throwable, Throwable>) copiers.get(WithField.class)).invoke(new WithField("f")));
        assertTrue(new ClassValueComputer(1).get(String.class) instanceof ValueHolder);

        // FIRST returns its first argument and CONSUMER returns null. SECOND casts its first
        // argument to FoldState and returns it, so a String makes it throw.
        assertEquals("x", SelectOp.FIRST.apply("x", "y"));
        assertNull(SelectOp.CONSUMER.apply("x", "y"));
        FoldState state = new FoldState();
        assertSame(state, SelectOp.SECOND.apply(state, null));
        assertThrows(ClassCastException.class, () -> SelectOp.SECOND.apply("x", null));
        assertEquals(Runtime.getRuntime().availableProcessors(), ProcessorInfo.PROCESSOR_COUNT);
    }
}
