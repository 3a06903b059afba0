package model2;

public class StockQuote {
}
