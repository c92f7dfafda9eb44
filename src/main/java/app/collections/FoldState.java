package app.collections;

/** The state carried through a thread-context fold. */
public final class FoldState {
}
