package tasks;

/** Base of a task: the owner it runs for and a flag, as given. */
public abstract class BaseTask {
    public final Object owner;
    public final boolean flag;

    /**
     * Both values are kept exactly as given; owner is not checked for null.
     */
    protected BaseTask(Object owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }
}
