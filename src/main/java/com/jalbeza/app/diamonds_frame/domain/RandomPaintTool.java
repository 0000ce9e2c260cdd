/*
 * Paint tool that steps through a list of animation names on each call, ignoring the single name
 * stored by PaintTool.
 */
package com.jalbeza.app.diamonds_frame.domain;

import java.util.List;

public class RandomPaintTool extends PaintTool {
    private List<String> selectedAnims;

    private int index;

    public RandomPaintTool(List<String> selectedAnims) {
        this.selectedAnims = selectedAnims;
        this.index = 0;
    }

    @Override
    public String getSelectedAnim() {
        // With four names, y is 3, so successive calls give indices 1, 2, 3, 0, 1, and so on,
        // visiting every name. The first call never returns index 0.
        index = mod(index, selectedAnims.size() - 1);
        return this.selectedAnims.get(index);
    }

    private int mod(int x, int y) {
        if (x == 0) {
            return 1;
        } else {
            int result = x % y;
            return result > 0 ? result + 1 : result;
        }
    }
}
