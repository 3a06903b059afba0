/*
 * Describes one server to connect to: address, port, serial and device names, connection
 * bookkeeping such as retries, timeout and last error, and speed-test results; equality looks only
 * at ip, port, serialNumber and priority, so endpoints differing elsewhere still match.
 */
package model2;

public final class ServerEndpoint {
    public String ip;
    public int port;
    public String serialNumber;
    public String deviceName;
    public boolean secondLevel;
    public boolean isLocal;
    public int retryCount;
    public int priority;
    public int index;
    public int timeoutMs;
    public int connectCount;
    public int lastErrorCode;
    /** A speed test's result: the server's connection capacity, the answer's delay in ms, and 1
     * for an answer or -1 for none. */
    public int maxCount;
    public int delay;
    public int testResult;

    /**
     * The empty endpoint uses port 80, index -1 and a 30000 ms timeout; maxCount, delay and
     * testResult are set by neither constructor and start at 0.
     */
    public ServerEndpoint() {
        ip = "";
        port = 80;
        serialNumber = "";
        deviceName = "";
        secondLevel = false;
        isLocal = false;
        retryCount = 0;
        priority = 0;
        index = -1;
        timeoutMs = 30000;
        connectCount = 0;
        lastErrorCode = 0;
    }

    /**
     * Copies the five identity values and gives every other field the empty constructor's
     * defaults.
     */
    public ServerEndpoint(String ip, int port, String serialNumber, boolean secondLevel, int priority) {
        deviceName = "";
        isLocal = false;
        retryCount = 0;
        index = -1;
        timeoutMs = 30000;
        connectCount = 0;
        lastErrorCode = 0;
        this.ip = ip;
        this.port = port;
        this.serialNumber = serialNumber;
        this.secondLevel = secondLevel;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object other) {
        boolean flag = false;
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Requires the exact class, so an object of any other class is never equal.
        Class cls = other.getClass();
        if (ServerEndpoint.class != cls) {
            return false;
        }
        ServerEndpoint serverEndpoint = (ServerEndpoint) other;
        // This endpoint's ip and serialNumber must be non-null, since their equals is called; the
        // other endpoint's values may be null.
        if (ip.equals(serverEndpoint.ip) && port == serverEndpoint.port && serialNumber.equals(serverEndpoint.serialNumber) && priority == serverEndpoint.priority) {
            flag = true;
        }
        return flag;
    }

    @Override
    public String toString() {
        // Leaves out priority, which equals uses, and every counter and test result.
        return "Ip:" + ip + ", port:" + port + ", sn:" + serialNumber + ", dn:" + deviceName + ", l2:" + secondLevel + ", isLocal:" + isLocal;
    }
}
