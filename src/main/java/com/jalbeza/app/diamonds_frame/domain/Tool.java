/*
 * Base for drawing tools, holding the chosen size name, "small" by default.
 */
package com.jalbeza.app.diamonds_frame.domain;

import com.jalbeza.app.diamonds_frame.Const;

public abstract class Tool implements Const {
    public String selectSize = "small";
}
