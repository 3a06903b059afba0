/*
 * Splits a rectangle into tiles whose areas follow their weights, using a squarified layout. The
 * constructor gives each tile a score equal to its target area and sorts the tiles. layout() then
 * repeatedly fills a row along the top or a column down the left of the shrinking remaining
 * region, choosing the tile count whose average aspect ratio is lowest. padEdges insets interior
 * edges so neighbouring tiles get gaps. Both the area and the tiles passed in are mutated, and the
 * same tile objects are returned.
 */
package app.treemap;

import android.graphics.RectF;

import app.geometry.RankedRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 树图布局：按权重把区域划分为矩形块
 */
public class TreemapLayout {
    // 待布局的元素列表
    private List<RankedRect> items = new ArrayList<>();

    // 布局指针
    private int cursor = 0;
    // 未被元素布满的剩余部分
    private RankedRect remaining;
    // 边界
    private RectF bounds;

    public TreemapLayout(RankedRect area, List<RankedRect> tiles) {
        // On null or empty input nothing is set; layout() then has zero items, skips its loop and
        // returns an empty list.
        if (area == null || tiles == null || tiles.isEmpty()) return;
        // remaining is the caller's own area object, so layout() shrinks it in place.
        remaining = area;
        items.addAll(tiles);

        // bounds keeps the starting edges so padEdges can tell outer edges from inner ones.
        bounds = new RectF(area);
        float totalArea = area.width() * area.height();
        float sumHeight = 0f;
        for (RankedRect t : tiles) {
            sumHeight += t.originY;
        }
        // 一半面积均分，另一半按权重分配
        float max = totalArea / 2;
        float min = max / tiles.size();
        for (RankedRect t : tiles) {
            t.score = (float) (min + max * t.originY / sumHeight);
        }

        // Placement order follows RankedRect's own comparison.
        Collections.sort(items);
    }

    /**
     * Shifts left and top by 4 only on edges that are not on the outer bounds, so the gaps appear
     * between tiles but never at the border.
     */
    private void padEdges(RankedRect cell) {
        float pad = 4;
        if (cell.left != bounds.left) {
            cell.left += pad;
        }

        if (cell.top != bounds.top) {
            cell.top += pad;
        }
    }

    /**
     * Always returns long side over short side, so the result is at least 1.
     */
    private double aspectRatio(double width, double height) {
        if (width < height) {
            return height / width;
        } else {
            return width / height;
        }
    }

    /**
     * Sums the scores of the numCells tiles starting at cursor; the caller must keep cursor +
     * numCells within the list size.
     */
    private float sumArea(int numCells) {
        float sum = 0f;
        for (int i = cursor; i < cursor + numCells; i++) {
            sum += items.get(i).score;
        }

        return sum;
    }

    //水平布局:在剩余区域顶部排一行
    private void layoutRowTop(int numCells) {
        float rowArea = sumArea(numCells);
        float cellX = remaining.left;
        float cellY = remaining.top;
        // Dividing by the full width makes the row span the region. Scores of 1750 and 1750 across
        // a width of 100 give a height of 35 and a width of 50 for each cell.
        float rowHeight = rowArea / (remaining.width());
        for (int i = cursor; i < cursor + numCells; i++) {
            RankedRect cell = items.get(i);
            float cellRight = cell.score / rowHeight + cellX;
            cell.set(cellX, cellY, cellRight, cellY + rowHeight);
            padEdges(cell);
            //排版
            cellX = cellRight;
        }

        cursor += numCells;
        // The row's height is taken off the top of the remaining region before the next strip is
        // placed.
        remaining.top += rowHeight;
    }

    //垂直布局:在剩余区域左侧排一列
    private void layoutColumnLeft(int numCells) {
        float columnArea = sumArea(numCells);
        float cellX = remaining.left;
        float cellY = remaining.top;
        float columnWidth = columnArea / remaining.height();
        for (int i = cursor; i < cursor + numCells; i++) {
            RankedRect cell = items.get(i);
            float cellBottom = cell.score / columnWidth + cellY;
            cell.set(cellX, cellY, cellX + columnWidth, cellBottom);
            padEdges(cell);
            //排版
            cellY = cellBottom;
        }

        cursor += numCells;
        remaining.left += columnWidth;
    }

    //水平布局的平均长宽比
    private float worstWidthRatio(int numCells) {
        float rowArea = sumArea(numCells);
        float worst = 0f;
        float rectHeight = rowArea / remaining.width();
        for (int i = cursor; i < cursor + numCells; i++) {
            RankedRect tile = items.get(i);
            // 长/短
            worst += aspectRatio(tile.score / rectHeight, rectHeight);
        }

        return worst / numCells;
    }
    //竖直布局的平均长宽比
    private float worstHeightRatio(int numCells) {
        float rowArea = sumArea(numCells);
        float worst = 0f;
        float rowWidth = rowArea / remaining.height();
        for (int i = cursor; i < cursor + numCells; i++) {
            RankedRect tile = items.get(i);
            // 长/短
            worst += aspectRatio(rowWidth, tile.score / rowWidth);
        }

        return worst / numCells;
    }
    //每次沿短边排入使平均长宽比最小的元素个数
    public List<RankedRect> layout() {
        final int count = items.size();

        float min_ratio = Float.MAX_VALUE;
        float ratio = Float.MAX_VALUE;
        int bestCount = 0;
        while (cursor < count) {
            float cell_w = remaining.width();
            float cell_h = remaining.height();
            if (cell_w < cell_h) {
                for (int i = 1; i <= count - cursor; i++) {
                    ratio = worstWidthRatio(i);
                    // Written as !(ratio < min_ratio), so a NaN ratio also stops the search.
                    if (i != 1 && !(ratio < min_ratio)) {
                        break;
                    }
                    min_ratio = ratio;
                    bestCount = i;
                }
                layoutRowTop(bestCount);
            } else {
                for (int i = 1; i <= count - cursor; i++) {
                    ratio = worstHeightRatio(i);
                    if (i != 1 && !(ratio < min_ratio)) {
                        break;
                    }
                    min_ratio = ratio;
                    bestCount = i;
                }
                layoutColumnLeft(bestCount);
            }
            // Reset per strip so that each new strip compares only against its own candidates.
            ratio = Float.MAX_VALUE;
            min_ratio = Float.MAX_VALUE;
        }

        return items;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        for (int i = 0; i < items.size(); i++) {
            RankedRect t = items.get(i);
            sb.append(t.toString());
            if (i != items.size() - 1) {
                sb.append(",\n");
            }
        }
        sb.append("\n}\n");
        return sb.toString();
    }
}
