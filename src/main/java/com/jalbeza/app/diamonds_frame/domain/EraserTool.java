/*
 * Eraser tool carrying the inherited size and its own selected animation name.
 */
package com.jalbeza.app.diamonds_frame.domain;

public class EraserTool extends Tool {
    public String selectedAnim;
}
