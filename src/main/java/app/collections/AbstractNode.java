package app.collections;

import frames.StackFrame;

import tasks.BaseTask;

/**
 * A BaseTask that is also a StackFrame; every node passes null and false up.
 */
public abstract class AbstractNode
	extends BaseTask
	implements StackFrame
{
	protected AbstractNode()
	{
		super(null, false);
	}
}
