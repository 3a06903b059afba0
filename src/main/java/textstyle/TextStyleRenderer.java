/*
 * Renders a block node: marks the block start, records the output length, visits the children,
 * applies spans from that length, then marks the block end.
 */
package textstyle;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Block;

public class TextStyleRenderer implements MarkwonVisitor.NodeVisitor<Block> {
    
    @Override
    public void visit(MarkwonVisitor printer, Block node) {
        printer.blockStart(node);
        final int length = printer.length(); //打印前长度
        printer.visitChildren(node);
        printer.setSpansForNode(node, length);
        printer.blockEnd(node);
    }
}
