package app.collections;

import kotlin.jvm.internal.Lambda;

// The kind selects the operation:
// 0 - return 1st arg.
// 1 - consume 1st arg, return null.
// 2 - return 1st arg as FoldState.
public final class SelectOp
	extends Lambda
	implements java.util.function.BiFunction
{
	public static final SelectOp FIRST = new SelectOp(0);
	public static final SelectOp CONSUMER = new SelectOp(1);
	public static final SelectOp SECOND = new SelectOp(2);
	
	public final int kind;
	
	public SelectOp(int kind) {
		super(2);
		this.kind = kind;
	}
	
	@Override
	public final Object apply(Object first, Object second)
	{
		// Any kind other than 0 or 1 takes the cast path, which throws ClassCastException when
		// first is not a FoldState; second is never used.
		switch (this.kind)
		{
			case 0:
				return first;
			case 1:
				cipher.CipherStrings.consume(first);
				return null;
			default:
				return (FoldState) first;
		}
	}
}
