package textstyle;

import markup.MarkupVisitor;

import nodes.BlockNode;

public class TextStyleRenderer implements MarkupVisitor.NodeVisitor<BlockNode> {
    
    @Override
    public void render(MarkupVisitor printer, BlockNode node) {
        printer.beginBlock(node);
        // The length is read before the children are printed, so the node's spans start where its
        // text begins.
        final int length = printer.length(); //打印前长度
        printer.visitChildren(node);
        printer.setSpansForNode(node, length);
        printer.endBlock(node);
    }
}
