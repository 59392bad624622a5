/*
 * Holds a bubble's coordinates, clock and touched flag, all assigned together by setBubble.
 */
package EvroLor;

public final class Bubble {
  int x;
  int y;
  int clock;
  boolean touched;

  final void setBubble(int x, int y, int clock, boolean touched) {
    this.x = x;
    this.y = y;
    this.clock = clock;
    this.touched = touched;
  }
}
