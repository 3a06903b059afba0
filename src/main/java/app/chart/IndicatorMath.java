/*
 * Small statistics over a list of doubles. Each windowed method looks only at the last period
 * entries, or at all of them when the list is shorter, and yields zero values for a null or empty
 * list.
 */
package app.chart;

import java.util.List;

// 指标计算的小玩意：平滑/均值/最大最小/标准差/求和之类的。
public final class IndicatorMath {

    // 平滑：两倍前值加 (n-1) 倍输入，再除以 n+1
    public static double smooth(double prev, int n, double input) {
        // The weights 2 and n-1 add up to the divisor n+1, making this a weighted mean: prev 10, n
        // 5 and input 20 give (20 + 80) / 6 ≈ 16.67.
        return (2.0d * prev + (n - 1) * input) / (n + 1);
    }

    public static double average(List<Double> values, int period) {
        double sum = 0.0d;
        if (values != null && !values.isEmpty()) {
            int end = values.size() - 1;
            int start = Math.max(end - period + 1, 0);
            for (int i = start; i <= end; i++) {
                sum += values.get(i);
            }
            sum /= (end - start + 1);
        }
        return sum;
    }

    public static double[] minMax(List<Double> values, int period) {
        if (values == null || values.isEmpty()) {
            return new double[]{0.0d, 0.0d};
        }
        int end = values.size() - 1;
        int start = Math.max(end - period + 1, 0);
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = start; i <= end; ++i) {
            double v = values.get(i);
            if (v > max) {
                max = v;
            }
            if (v < min) {
                min = v;
            }
        }
        // The order is {max, min}, not min first.
        return new double[]{max, min};
    }

    public static double blend(double avg, int n, int m, double last) {
        // n must be non-zero. avg 10, n 4, m 1 and last 20 give (10 + 60) / 4 = 17.5.
        return (m * avg + (n - m) * last) / n;
    }

    // 标准差
    public static double stdDev(List<Double> prices, double avg, int period) {
        double sum = 0.0d;
        if (prices != null && !prices.isEmpty()) {
            int end = prices.size() - 1;
            int start = Math.max(end - period + 1, 0);
            // A one-element window returns 0 here because the division below uses the count minus
            // one (the sample deviation), which would otherwise be zero.
            if (end == start) {
                return 0.0d;
            }
            for (int i = start; i <= end; i++) {
                sum += Math.pow(prices.get(i) - avg, 2);
            }
            return Math.sqrt(sum / (end - start));
        }
        return 0.0d;
    }

    public static double sum(List<Double> values, int period) {
        double sum = 0.0d;
        if (values != null && !values.isEmpty()) {
            int end = values.size() - 1;
            for (int i = Math.max(end - period + 1, 0); i <= end; i++) {
                sum += values.get(i);
            }
        }
        return sum;
    }
}
