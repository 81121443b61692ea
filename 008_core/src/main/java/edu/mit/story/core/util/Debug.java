package edu.mit.story.core.util;

/**
 * Debugging output on the console.
 */
public final class Debug implements IUtilityClass {

	private Debug() {
		// Prevent instantiation
	}

	/**
	 * Prints where it was called from.
	 */
	public static void out() {
		System.out.println(caller());
	}

	public static void out(String message) {
		System.out.println(message);
	}

	/**
	 * Prints where it was called from on the error stream.
	 */
	public static void err() {
		System.err.println(caller());
	}

	public static void err(String message) {
		System.err.println(message);
	}

	private static StackTraceElement caller() {
		return new Throwable().getStackTrace()[2];
	}

	/**
	 * A stopwatch.
	 */
	public static class Time {

		private final long start = System.nanoTime();
		private long stop = -1;

		public static Time start() {
			return new Time();
		}

		public void stop() {
			stop = System.nanoTime();
		}

		/**
		 * The seconds from start to stop, or to now if not stopped.
		 */
		public double getSeconds() {
			return ((stop < 0 ? System.nanoTime() : stop) - start) / 1e9;
		}
	}
}
