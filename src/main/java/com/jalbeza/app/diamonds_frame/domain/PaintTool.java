/*
 * Painting tool storing one selected animation name. Subclasses may override the getter to choose
 * names differently.
 */
package com.jalbeza.app.diamonds_frame.domain;

public class PaintTool extends Tool{
    private String selectedAnim;

    public String getSelectedAnim() {
        return selectedAnim;
    }

    public void setSelectedAnim(String selectedAnim) {
        this.selectedAnim = selectedAnim;
    }

}
