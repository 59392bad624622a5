package EvroLor;

public final class Bubble {
  int x;
  int y;
  int radius;
  boolean popped;

  /**
   * Overwrites all four fields, so one Bubble instance can be reused.
   */
  final void setBubble(int x, int y, int radius, boolean popped) {
    this.x = x;
    this.y = y;
    this.radius = radius;
    this.popped = popped;
  }
}
