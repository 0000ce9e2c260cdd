/*
 * Freehand painting tool holding a stroke width and a color stored as an int.
 */
package com.jalbeza.app.diamonds_frame.domain;

public class FreePaintTool extends Tool {

    public Integer stroke = 1;
    public Integer color = -4101637;
}
