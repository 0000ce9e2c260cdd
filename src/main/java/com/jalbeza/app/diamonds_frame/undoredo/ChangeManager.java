package com.jalbeza.app.diamonds_frame.undoredo;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo/redo history of changes. The first "position" changes are applied; a new change drops the
 * ones after it, which could have been redone.
 */
public class ChangeManager {
  private final List<Changeable> changes = new ArrayList<Changeable>();
  private int position = 0;

  public void addChangeable(Changeable change) {
    changes.subList(position, changes.size()).clear();
    changes.add(change);
    position = changes.size();
  }

  public boolean canUndo() {
    return position > 0;
  }

  public void undo() {
    position--;
    changes.get(position).undo();
  }

  public boolean canRedo() {
    return position < changes.size();
  }

  public void redo() {
    changes.get(position).redo();
    position++;
  }

  public void clear() {
    changes.clear();
    position = 0;
  }
}
