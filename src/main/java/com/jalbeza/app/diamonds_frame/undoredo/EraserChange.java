/*
 * Reverse of DrawChange for the brush list, combined with a list of saved paints. Undo puts the
 * brushes back and removes the paints, redo does the opposite, and both call redrawPaint after the
 * lists change.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.view.DrawingView;

import java.util.List;

public class EraserChange extends DrawChange implements Const {
  protected List<SavedPaint> undoBufferPaint;

  public EraserChange(DrawingView drawingView, List<Brush> undoBuffer, List<SavedPaint> undoBufferPaint) {
    super(drawingView, undoBuffer);
    this.undoBufferPaint = undoBufferPaint;
  }

  @Override
  public void undo() {
    drawingView.getBrushes().addAll(undoBuffer);
    drawingView.getSavedPaints().removeAll(undoBufferPaint);

    drawingView.redrawPaint();
  }

  @Override
  public void redo() {
    drawingView.getBrushes().removeAll(undoBuffer);
    drawingView.getSavedPaints().addAll(undoBufferPaint);

    drawingView.redrawPaint();
  }
}
