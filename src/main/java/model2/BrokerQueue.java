/*
 * Holds sell and buy broker arrays in int-keyed SparseArrays, plus code and setCode; each Broker
 * carries four name strings and an id.
 */
package model2;

import android.util.SparseArray;

public class BrokerQueue {
    public SparseArray<BrokerQueue.Broker[]> sellBrokers;
    public SparseArray<BrokerQueue.Broker[]> buyBrokers;
    public String code;
    public short setCode;
    public static class Broker {
        public String cnShortName;
        public String cnName;
        public String enShortName;
        public String enName;
        public String id;
    }
}
