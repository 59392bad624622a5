/*
 * pause stores the milliseconds since the start; getElapsedSeconds shifts the start back by that
 * stored span.
 */
package EvroLor;

public final class Stopwatch {
	private long elapsedMillis;
	private long startMillis;

	public final void pause() {
		elapsedMillis = System.currentTimeMillis() - startMillis;
	}

	public final int getElapsedSeconds() {
		startMillis = System.currentTimeMillis() - elapsedMillis;
		return (int) (startMillis / 1000L);
	}
}
