/*
 * Markwon plugin that gives every BlockQuote node a NodeBlockSpan built from one background colour
 * and two size values fixed at construction.
 */
package com.ralberio.pandalib.widgets.answer;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.RenderProps;

import org.commonmark.node.BlockQuote;

/**
 * Attaches a NodeBlockSpan to every BlockQuote node.
 */
public class CustomNodeRenderPlugin extends AbstractMarkwonPlugin {
    public final int colorValue;
    public final int sizeValue;
    public final int spacingValue;

    /**
     * The width argument is stored as sizeValue and the height argument as spacingValue, and they
     * reach NodeBlockSpan in that order.
     */
    public CustomNodeRenderPlugin(int backgroundColor, int maxWidthValue, int maxHeightValue) {
        colorValue = backgroundColor;
        sizeValue = maxWidthValue;
        spacingValue = maxHeightValue;
    }

    private Object createSpan(MarkwonConfiguration configuration, RenderProps renderProps) {
        return new NodeBlockSpan(colorValue, sizeValue, spacingValue);
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        CustomNodeRenderPlugin plugin = this;
        // The factory builds a new span for each node, because a span object set on a Spannable a
        // second time is moved rather than copied; createSpan ignores both lambda arguments.
        builder.setFactory(BlockQuote.class, (thisNode, visitor) -> plugin.createSpan(thisNode, visitor));
    }
}
