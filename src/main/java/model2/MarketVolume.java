package model2;

import java.util.Map;

/**
 * Turnover of one market at one time (HQSys HMarketVolInfo): the day's volume, the previous day's
 * volume and, keyed by minute, the volume, previous volume and amount series.
 */
public final class MarketVolume {
    public short market;
    public int date;
    public int time;
    public int type;
    public double volume;
    public double vVolume;
    public double preVolume;
    public double preVolumeNow;
    public Map<Integer, Double> volumes;
    public Map<Integer, Double> preVolumes;
    public Map<Integer, Double> amounts;
}
