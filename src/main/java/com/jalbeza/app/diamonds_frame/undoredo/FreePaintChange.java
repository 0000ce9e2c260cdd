/*
 * Records a group of saved paint points. Undo removes them from the view's list and redo appends
 * them again, with each step followed by redrawPaint so the painted layer matches the list.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import com.jalbeza.app.diamonds_frame.view.DrawingView;

import java.util.List;

public class FreePaintChange implements Changeable {
  DrawingView drawingView;
  final List<SavedPaint> undoBuffer;

  public FreePaintChange(DrawingView drawingView, List<SavedPaint> undoBuffer) {
    this.drawingView = drawingView;

    this.undoBuffer = undoBuffer;
  }

  @Override
  public void undo() {
    drawingView.getSavedPaints().removeAll(undoBuffer);

    drawingView.redrawPaint();
  }

  @Override
  public void redo() {
    drawingView.getSavedPaints().addAll(undoBuffer);

    drawingView.redrawPaint();
  }
}
