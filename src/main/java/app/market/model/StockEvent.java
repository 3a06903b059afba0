package app.market.model;

import java.util.List;

/**
 * One ranked stock event: the stock, its change and rank count, the driving event or investment
 * clue, and the orders (chains of stocks) that the event runs through.
 */
public class StockEvent {
    public int market;
    public String code;
    public String name;
    public double changePercent;
    public int rankCount;
    public String driverEvent;
    public String investClue;
    public List<Order> orders;

    /** One chain of the event. */
    public static class Order {
        public List<Node> nodes;
        public double change;
        public String event;
        public Clue clue;
        public String industryPosition;
    }

    /** The investment clue of a chain; its id opens the clue's page. */
    public static class Clue {
        public long id;
        public String content;
    }

    /** One stock in a chain. */
    public static class Node {
        public int market;
        public String code;
        public String name;
    }
}
