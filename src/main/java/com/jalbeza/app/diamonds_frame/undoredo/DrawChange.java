/*
 * Records a group of brushes added to the view. Undo removes all of them from the view's brush
 * list by equals, and redo appends the same list again.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.view.DrawingView;

import java.util.List;

public class DrawChange implements Changeable {
  protected DrawingView drawingView;
  protected final List<Brush> undoBuffer;

  public DrawChange(DrawingView drawingView, List<Brush> undoBuffer) {
    this.drawingView = drawingView;
    this.undoBuffer = undoBuffer;
  }

  @Override
  public void undo() {
    drawingView.getBrushes().removeAll(undoBuffer);
  }

  @Override
  public void redo() {
    drawingView.getBrushes().addAll(undoBuffer);

  }

}
