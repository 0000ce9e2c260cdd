/*
 * One point of a stroke or eraser pass: coordinates, colour, stroke width, glow flag and a
 * position string, kept as plain fields for JSON storage.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

public class SavedPaint {

  public PaintType paintType;
  public float x;
  public float y;
  public int color;
  public String position;
  public float stroke = 1;
  public boolean glow = false;

  public SavedPaint(float x, float y, int color, float stroke, PaintType paintType, String position, boolean glow) {
    this.x = x;
    this.y = y;
    this.color = color;
    this.paintType = paintType;
    this.position = position;
    this.stroke = stroke;
    this.glow = glow;
  }
}
