/*
 * Base for nodes that are both BaseTask instances and coroutine stack frames, built with null and
 * false.
 */
package app.collections;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import tasks.BaseTask;

public abstract class AbstractNode
	extends BaseTask
	implements CoroutineStackFrame
{
	protected AbstractNode()
	{
		super(null, false);
	}
}
