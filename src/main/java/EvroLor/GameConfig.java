package EvroLor;

public final class GameConfig {
	public static int level;
	public static int floorY = 200;
	public static int ballSize = 20;
	/**
	 * Negative value; sign convention depends on how callers apply it.
	 */
	public static int gravity = -16;
	public static int bubbleSize = 20;
	public static int lifeCount = 2;
}
