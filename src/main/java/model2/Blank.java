package model2;

/**
 * One period of money-flow figures split by order size and side, read by the flow charts
 * (DDX/DDY/DDZ, main-force and bucket charts). Every value starts at zero.
 */
public final class Blank {
    public double buy, sell;
    public double buy1, buy2, sell1, sell2;
    public double buy3, buy4, sell3, sell4;
    public double buyLarge, buySmall, sellLarge, sellSmall;
    public double superLargeBuy, largeBuy, mediumBuy, smallBuy;
    public double superLargeSell, largeSell, mediumSell, smallSell;
    public double bigBuy, midBuy, retailBuy, bigSell, midSell, retailSell;
    public double bulkBuy, bulkSell;
    public double superLargeIn, largeIn, mediumIn, smallIn, hugeIn;
    public double superLargeOut, largeOut, mediumOut, smallOut, hugeOut;
    public double firstIn, secondIn, firstOut, secondOut;
    public double thirdIn, fourthIn, thirdOut, fourthOut;
    public double gainA, gainB, lossA, lossB;
    public double plusFirst, plusSecond, minusFirst, minusSecond;
    public double upA, upB, upC, upD, downA, downB, downC, downD;
}
