package model;

import model2.DriveItem;

public class ExtendQuote extends DriveItem {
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
