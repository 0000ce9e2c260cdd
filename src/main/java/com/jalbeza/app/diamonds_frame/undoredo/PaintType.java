/*
 * Kind of a saved paint point, with numeric codes: paint 1, eraser 2.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

public enum PaintType {
  PAINT(1),
  ERASER(2);

  private int type;

  PaintType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
