package EvroLor;

public final class GameConfig {
	public static int level;
	public static int rowSpacing = 200;
	public static int gapWidth = 20;
	/**
	 * The speed the menu ball leaves the ground with on each landing; negative is up.
	 */
	public static int bounceSpeed = -16;
	public static int scrollStep = 20;
	public static int steerFactor = 2;
}
