/*
 * Holds only the nested Field type: a title, a data string and an int type.
 */
package model2;

public class DrawlineData {
    public static class Field {
        public String title;
        public String data;
        public int type;
    }
}
