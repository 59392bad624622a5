/*
 * Holds a ball's position, speed and timer; reset moves it and deactivates it.
 */
package EvroLor;

public final class BallPosition {
	int posX;
	int posY;
	int speed = 1;
	int waitFrames = 0;
	int timer;

	boolean active = false;

	final void reset(int x, int y, int tmr, boolean actv) {
		posX = x;
		posY = y;
		timer = 0;
		active = false;
	}
}
