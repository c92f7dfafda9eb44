/*
 * Holds the processor count the JVM reports, read once at class load.
 */
package app.collections;

public abstract class ProcessorInfo
{
	public static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();
}
