/*
 * A named formula's draw settings: a list of DrawlineEntry, each with value, start, end and
 * condition Fields from DrawlineData, width, colour, type and func ints, and optional colour
 * chunks over begin-end ranges.
 */
package model2;

import java.util.ArrayList;
import java.util.List;

public class DrawlineConfig {
    /**
     * entries starts as an empty list, so it is never null unless reassigned; magicChunks and
     * magicColors start null.
     */
    public List<DrawlineEntry> entries = new ArrayList<>();
    public String graph;
    public String name;
    public int formulaId;
    public static class MagicChunk {
        public int color;
        public double end;
        public double begin;
    }
    public static class DrawlineEntry {
        public DrawlineData.Field value;
        public DrawlineData.Field start;
        public DrawlineData.Field end;
        public DrawlineData.Field condition;
        public int[] magicColors;
        public List<DrawlineConfig.MagicChunk> magicChunks;
        public double dWidth;
        public int type;
        public int width;
        public int color;
        public int func;
    }
}
