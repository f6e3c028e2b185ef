/*
 * Subclass of XAxisRenderer that adds no behavior. Its constructor passes the viewport handler,
 * axis and transformer straight to the parent renderer.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SelectedXAxisRender extends XAxisRenderer {

    public SelectedXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
}
