/*
 * Plain data for one day's chip figures: two Distribution blocks of cost statistics and Chip
 * lists, gain and loss ChipSummary lists of ChipLevel, and region bounds with their
 * concentrations.
 */
package model2;

import java.util.List;

/**
 * Chip (cost) distribution of one stock on one trading day, with the 90% and 70% cost regions.
 */
public final class ChipData {
    /**
     * ChipSummary wraps a list of ChipLevel, not of Chip, though both types hold a price and a
     * volume.
     */
    public static class ChipSummary {
        public List<ChipData.ChipLevel> chips;
    }
    public static class ChipLevel {
        public double volume;
        public double price;
    }
    public int date;
    public double closePrice;
    public Distribution distribution;
    public Distribution mainDistribution;
    public ChipSummary gainData;
    public ChipSummary lossData;
    public double beginRegion90;
    public double endRegion90;
    public double beginRegion70;
    public double endRegion70;
    public double concentration90;
    public double concentration70;

    public static final class Distribution {
        public double avgCost;
        public double concentrationRatio;
        public double earningRatio;
        public double supportPrice;
        public double pressurePrice;
        public List<Chip> chips;
    }

    /** Volume held at one price. */
    public static final class Chip {
        public double price;
        public double volume;
    }
}
