/*
 * Contract for one recorded edit that can be reversed and reapplied.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

public interface Changeable {
  void undo();
  void redo();
}
