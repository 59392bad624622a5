package EvroLor;

public final class Stopwatch {
	private long elapsedMillis1;
	private long startMillis;

	public final void pause() {
		elapsedMillis1 = System.currentTimeMillis() - startMillis;
	}

	/**
	 * Recomputes startMillis from the last paused total, then returns startMillis in seconds, not
	 * elapsed time.
	 */
	public final int getElapsedSeconds() {
		startMillis = System.currentTimeMillis() - elapsedMillis1;
		return (int) (startMillis / 1000L);
	}
}
