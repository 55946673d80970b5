/*
 * Stand-in for the outside library time.Time (not served by any registry): a stopwatch.
 */
package time;

public class Time {

	private final long start;

	private Time() {
		start = System.nanoTime();
	}

	public static Time start() {
		return new Time();
	}

	/** Milliseconds elapsed since start(). */
	public double time() {
		return (System.nanoTime() - start) / 1e6;
	}
}
