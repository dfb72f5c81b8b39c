package com.ralberio.pandalib.widgets.answer;

import io.noties.markwon.a_2;
import io.noties.markwon.g_2;
import io.noties.markwon.k_2;
import io.noties.markwon.v_2;

import org.commonmark.node.u_2;

/**
 * Attaches a NodeBlockSpan to every u_2 node.
 */
public class CustomNodeRenderPlugin extends a_2 {
    public final int colorValue;
    public final int sizeValue;
    public final int spacingValue;

    /**
     * backgroundColor goes to colorValue, maxWidthValue to sizeValue, and maxHeightValue to
     * spacingValue.
     */
    public CustomNodeRenderPlugin(int backgroundColor, int maxWidthValue, int maxHeightValue) {
        colorValue = backgroundColor;
        sizeValue = maxWidthValue;
        spacingValue = maxHeightValue;
    }

    /**
     * Both arguments are ignored. Every node gets a new span with the same three values.
     */
    private Object createSpan(g_2 configuration, v_2 renderProps) {
        return new NodeBlockSpan(colorValue, sizeValue, spacingValue);
    }

    @Override
    public void e(k_2.a_2 builder) {
        CustomNodeRenderPlugin plugin = this;
        builder.e(u_2.class, (thisNode, visitor) -> plugin.createSpan(thisNode, visitor));
    }
}
