/*
 * Groups three lists of factor data: themes, each tied to a code, market, block and factory name;
 * hit factors; and pools. Hit factors and pools carry a link, text and name. Pools also carry a
 * formula id and an integer type.
 */
package model2;

import java.util.List;

public class FactorInfo {
    public List<FactorInfo.Theme> themes;
    public List<FactorInfo.HitFactor> hitFactors;
    public List<FactorInfo.Pool> pools;
    public static class Theme {
        public String text;
        public String factoryName;
        public String code;
        public short market;
        public String blockName;
    }
    public static class Pool {
        public String url;
        public String text;
        public String name;
        public int formulaId;
        public int type;
    }
    public static class HitFactor {
        public String url;
        public String text;
        public String name;
        public String type;
    }
}
