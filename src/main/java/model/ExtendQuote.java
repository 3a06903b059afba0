package model;

public class ExtendQuote {
    public static class Shape {
        public ExtendQuote.Node[] nodes;
        public int[] ztYz;
        public String name;
        public String code;
        public int market;
    }
    public static class Node {
    }
}
