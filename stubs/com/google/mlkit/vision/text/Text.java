// Stand-in for ML Kit's recognised text (not served by a registry): the text, in blocks of lines.
package com.google.mlkit.vision.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each given string as a block of exactly one line, whereas an ML Kit block may hold several
 * lines.
 */
public class Text {
    private final List<TextBlock> blocks = new ArrayList<>();

    Text(List<String> lines) {
        for (String line : lines) {
            blocks.add(new TextBlock(line));
        }
    }

    public String getText() {
        StringBuilder all = new StringBuilder();
        for (TextBlock block : blocks) {
            all.append(all.length() == 0 ? "" : "\n").append(block.getText());
        }
        return all.toString();
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    public static class TextBlock {
        private final List<Line> lines = new ArrayList<>();

        TextBlock(String text) {
            lines.add(new Line(text));
        }

        public String getText() {
            return lines.get(0).getText();
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;

        Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
