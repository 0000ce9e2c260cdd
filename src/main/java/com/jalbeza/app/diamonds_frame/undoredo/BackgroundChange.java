/*
 * Undo entry for a change of frame or frame colour, restoring the snapshot or reapplying the new
 * values through the view's setters.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import com.jalbeza.app.diamonds_frame.domain.Frame;
import com.jalbeza.app.diamonds_frame.view.DrawingView;

/**
 * Snapshots the current frame and colour at construction; redo applies the one new value given
 * and keeps the other as it was.
 */
public class BackgroundChange implements Changeable {
  DrawingView drawingView;

  Frame frame = null;
  Frame newFrame = null;
  Integer color = null;
  Integer newColor = null;

  public BackgroundChange(DrawingView drawingView) {
    this.drawingView = drawingView;
    color = drawingView.getFrameColor();
    frame = new Frame(drawingView.getFrameResourceID());
    // Defaulting newColor to the snapshot means the frame-only constructor redoes with an
    // unchanged colour.
    newColor = color;
  }

  public BackgroundChange(DrawingView drawingView, Frame newFrame) {
    this(drawingView);
    this.newFrame = newFrame;
  }

  /**
   * The Integer overload is chosen for colour arguments; newFrame then stays null.
   */
  public BackgroundChange(DrawingView drawingView, Integer color) {
    this(drawingView);
    this.newColor = color;
  }

  @Override
  public void undo() {
    drawingView.setSelectedBackground(frame, false);
    drawingView.setFrameColor(color, false);
  }

  @Override
  public void redo() {
    drawingView.setSelectedBackground(newFrame, false);
    drawingView.setFrameColor(newColor, false);
  }
}
