package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the stocks of stocks.csv with their daily bars from
 * history.csv, and the indexes of indexes.csv and other quotes of markets.csv (quoted by code, not
 * listed; category 1 a stock, 5 an index, markets.csv's its own); a stock's quote is its
 * last bar against the one before, its volume ratio the last bar's volume against the mean of the
 * five before, its rise speed the change of its last five minutes of minutes.csv on its last day,
 * its current volume that day's last minute's volume and its average price that day's minutes' (as
 * the minute chart's); its inner and outer volume the volume of ticks.csv's ticks sold at the bid and
 * bought at the ask.
 */
public final class StockFile {

    public static final class Bar {
        public int date;
        public double open, high, low, close, volume, amount;
    }

    public static final class Stock {
        public int market, category = 1;
        public String code, name, companyType;
        /** A fund's tracked index (markets.csv's last columns), "market:code", or null. */
        public String tracks;
        public double turnover, upSpeed, nowVol, avgPrice, inside, outside;
        public final List<Bar> bars = new ArrayList<>();

        public Bar last() { return bars.get(bars.size() - 1); }
        public double price() { return last().close; }
        public double preClose() { return bars.size() > 1 ? bars.get(bars.size() - 2).close : last().open; }
        public double chg() { return (price() - preClose()) / preClose() * 100; }
        public double openChg() { return (last().open - preClose()) / preClose() * 100; }
        public double liangBi() {
            double sum = 0;
            int n = 0;
            for (int i = Math.max(bars.size() - 6, 0); i < bars.size() - 1; i++, n++) sum += bars.get(i).volume;
            return n > 0 && sum > 0 ? last().volume / (sum / n) : 0;
        }

        /** The last bar on or before date, or null. */
        public Bar barOn(int date) {
            Bar found = null;
            for (Bar bar : bars) {
                if (bar.date <= date) found = bar;
            }
            return found;
        }
    }

    public final List<Stock> stocks = new ArrayList<>();
    public final List<Stock> indexes = new ArrayList<>();
    public final List<Stock> others = new ArrayList<>();
    private final Map<String, Stock> byKey = new LinkedHashMap<>();

    public static StockFile load(File dir) throws IOException {
        StockFile file = new StockFile();
        for (String[] f : rows(new File(dir, "stocks.csv"))) {
            Stock s = new Stock();
            s.market = Integer.parseInt(f[0]);
            s.code = f[1];
            s.name = f[2];
            s.turnover = Double.parseDouble(f[3]);
            s.companyType = f[4];
            file.stocks.add(s);
            file.byKey.put(s.market + ":" + s.code, s);
        }
        for (String[] f : rows(new File(dir, "indexes.csv"))) {
            Stock s = new Stock();
            s.market = Integer.parseInt(f[0]);
            s.code = f[1];
            s.name = f[2];
            s.category = 5;
            file.indexes.add(s);
            file.byKey.put(s.market + ":" + s.code, s);
        }
        for (String[] f : rows(new File(dir, "markets.csv"))) {
            Stock s = new Stock();
            s.market = Integer.parseInt(f[0]);
            s.code = f[1];
            s.name = f[2];
            s.category = Integer.parseInt(f[3]);
            s.tracks = f.length > 5 ? f[4] + ":" + f[5] : null;
            file.others.add(s);
            file.byKey.put(s.market + ":" + s.code, s);
        }
        for (String[] f : rows(new File(dir, "history.csv"))) {
            Stock s = file.get(Integer.parseInt(f[0]), f[1]);
            if (s == null) continue;
            Bar b = new Bar();
            b.date = Integer.parseInt(f[2]);
            b.open = Double.parseDouble(f[3]);
            b.high = Double.parseDouble(f[4]);
            b.low = Double.parseDouble(f[5]);
            b.close = Double.parseDouble(f[6]);
            b.volume = Double.parseDouble(f[7]);
            b.amount = Double.parseDouble(f[8]);
            s.bars.add(b);
        }
        Map<String, List<String[]>> minutes = new LinkedHashMap<>();
        for (String[] f : rows(new File(dir, "minutes.csv"))) {
            Stock s = file.get(Integer.parseInt(f[0]), f[1]);
            if (s != null && !s.bars.isEmpty() && Integer.parseInt(f[2]) == s.last().date) minutes.computeIfAbsent(f[0] + ":" + f[1], k -> new ArrayList<>()).add(f);
        }
        for (Map.Entry<String, List<String[]>> e : minutes.entrySet()) {
            List<String[]> day = e.getValue();
            double now = Double.parseDouble(day.get(day.size() - 1)[4]), before = Double.parseDouble(day.get(Math.max(day.size() - 6, 0))[4]);
            file.byKey.get(e.getKey()).upSpeed = (now - before) / before * 100;
            file.byKey.get(e.getKey()).nowVol = Double.parseDouble(day.get(day.size() - 1)[5]);
            double amount = 0, volume = 0;
            for (String[] f : day) {
                amount += Double.parseDouble(f[4]) * Double.parseDouble(f[5]);
                volume += Double.parseDouble(f[5]);
            }
            file.byKey.get(e.getKey()).avgPrice = amount / volume;
        }
        for (String[] f : rows(new File(dir, "ticks.csv"))) {
            Stock s = file.get(Integer.parseInt(f[0]), f[1]);
            if (s == null) continue;
            if (f[6].equals("1")) s.inside += Double.parseDouble(f[5]); else s.outside += Double.parseDouble(f[5]);
        }
        return file;
    }

    public Stock get(int market, String code) {
        return byKey.get(market + ":" + code);
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }
}
