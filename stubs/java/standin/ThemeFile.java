package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Part of the TAF stand-in server: the themes of stubs/server/themes.csv (a tree of up to three
 * levels, each theme with its member stocks, its drive and its investment logic) and their day figures computed from the
 * stock file: a theme's change is its members' mean close-to-close change, its limit-up count the
 * members closing at their limit-up price, its rise ratio the share of members that rose, and its
 * rank on each figure is its place among the themes of its level (1 the highest).
 */
final class ThemeFile {

    /** The figures ranked: the change, the limit-up count, the rise ratio (the app's columns 4, 42, 79). */
    static final int CHG = 4, ZT = 42, RISE = 79;

    static final class Theme {
        int market;
        String code, name, parent, drive, logic;
        int level, listed;
        final List<StockFile.Stock> own = new ArrayList<>();
    }

    final StockFile file;
    final List<Theme> themes = new ArrayList<>();

    private ThemeFile(StockFile file) {
        this.file = file;
    }

    static ThemeFile load(File dir, StockFile file) throws IOException {
        ThemeFile t = new ThemeFile(file);
        for (String line : Files.readAllLines(new File(dir, "themes.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            Theme th = new Theme();
            th.market = Integer.parseInt(f[0]);
            th.code = f[1];
            th.name = f[2];
            th.level = Integer.parseInt(f[3]);
            th.parent = f[4];
            for (String m : f[5].split("\\|")) {
                String[] mc = m.split(":");
                StockFile.Stock s = mc.length == 2 ? file.get(Integer.parseInt(mc[0]), mc[1]) : null;
                if (s != null) th.own.add(s);
            }
            th.drive = f[6];
            th.listed = Integer.parseInt(f[7]);
            th.logic = f[8];
            t.themes.add(th);
        }
        return t;
    }

    Theme get(String code) {
        for (Theme th : themes) {
            if (th.code.equals(code)) return th;
        }
        return null;
    }

    List<Theme> children(Theme theme) {
        List<Theme> list = new ArrayList<>();
        for (Theme th : themes) {
            if (th.parent.equals(theme.code)) list.add(th);
        }
        return list;
    }

    /** The theme's own members and those of its sub-themes, each once. */
    Set<StockFile.Stock> members(Theme theme) {
        Set<StockFile.Stock> set = new LinkedHashSet<>(theme.own);
        for (Theme child : children(theme)) set.addAll(members(child));
        return set;
    }

    /** The themes the stock is a member of (also through a sub-theme), deepest level first. */
    List<Theme> themesOf(StockFile.Stock s) {
        List<Theme> list = new ArrayList<>();
        for (Theme th : themes) {
            if (members(th).contains(s)) list.add(th);
        }
        list.sort(Comparator.comparingInt((Theme th) -> th.level).reversed());
        return list;
    }

    /** The days that have a change (a bar and one before it), oldest first. */
    List<Integer> dates() {
        TreeSet<Integer> set = new TreeSet<>();
        for (StockFile.Stock s : file.stocks) {
            for (int i = 1; i < s.bars.size(); i++) set.add(s.bars.get(i).date);
        }
        return new ArrayList<>(set);
    }

    int lastDate() {
        List<Integer> d = dates();
        return d.isEmpty() ? 0 : d.get(d.size() - 1);
    }

    /** The stock's close-to-close change in percent on date, or NaN when it has no bar that day or none before. */
    static double chg(StockFile.Stock s, int date) {
        for (int i = 1; i < s.bars.size(); i++) {
            if (s.bars.get(i).date == date) {
                double pre = s.bars.get(i - 1).close;
                return (s.bars.get(i).close - pre) / pre * 100;
            }
        }
        return Double.NaN;
    }

    /** The theme's figure on date: CHG (percent), ZT (count) or RISE (0 to 1). */
    double value(Theme theme, int date, int column) {
        double sum = 0;
        int n = 0, up = 0, zt = 0;
        for (StockFile.Stock s : members(theme)) {
            double c = chg(s, date);
            if (Double.isNaN(c)) continue;
            sum += c;
            n++;
            if (c > 0) up++;
            if (LimitBoardFunctions.boards(s, date) > 0) zt++;
        }
        if (column == ZT) return zt;
        if (n == 0) return 0;
        return column == RISE ? (double) up / n : sum / n;
    }

    /** The theme's place on the figure among the themes of its level on date (1 the highest). */
    int rank(Theme theme, int date, int column) {
        double v = value(theme, date, column);
        int rank = 1;
        for (Theme th : themes) {
            if (th != theme && th.level == theme.level && value(th, date, column) > v) rank++;
        }
        return rank;
    }

    /** The themes of a category (9999900000 all, 9999900001 to 9999900003 a level), by the figure on date, highest first. */
    List<Theme> ranked(String category, int date, int column) {
        int level = category == null || category.length() < 1 ? 0 : category.charAt(category.length() - 1) - '0';
        List<Theme> list = new ArrayList<>();
        for (Theme th : themes) {
            if (level <= 0 || level > 3 || th.level == level) list.add(th);
        }
        list.sort(Comparator.comparingDouble((Theme th) -> value(th, date, column)).reversed());
        return list;
    }
}
