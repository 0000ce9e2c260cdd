/*
 * Plain record of one placed brush: position, scale, animation name, size and animation progress,
 * kept in SavedChange's brush list so a drawing can be stored and rebuilt.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import com.google.common.base.Objects;

public class SavedBrush {

  public int width = 0;
  public int height = 0;
  public long elapsedTime = 0;
  public int currentFrame = 0;

  public float x;
  public float y;
  public float scale;
  public String selectedAnim;

  public SavedBrush(float x, float y, float scale, String selectedAnim, int width, int height, long elapsedTime, int currentFrame) {
    this.x = x;
    this.y = y;
    this.scale = scale;
    this.selectedAnim = selectedAnim;
    this.width = width;
    this.height = height;
    this.elapsedTime = elapsedTime;
    this.currentFrame = currentFrame;
  }

  /**
   * Lists all eight fields, in an order different from their declaration.
   */
  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("width", width)
        .add("height", height)
        .add("x", x)
        .add("y", y)
        .add("elapsedTime", elapsedTime)
        .add("currentFrame", currentFrame)
        .add("selectedAnim", selectedAnim)
        .add("scale", scale)
        .toString();
  }
}
