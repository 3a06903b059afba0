/*
 * Parses ping output one line at a time into a header, a list of replies, a packet-loss summary
 * and round-trip statistics. parseLine picks a nested parser with a simple text test, and each
 * parser then applies its own regular expression. Fields keep zero or null when the line does not
 * match or a number fails to parse, because every exception is swallowed. A PingResult is filled
 * by repeated parseLine calls, and any part whose line never appeared stays null.
 */
package app.ping;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 结果封装
 */
public class PingResult {
    /**
     * PING 203.0.113.10 (203.0.113.10): 56 data bytes
     */
    public static class PingHeader {
        public PingHeader(String text) {
            if (!TextUtils.isEmpty(text)) {
                try {
                    Pattern pattern = Pattern.compile("PING (\\S+) \\(([\\d\\.]+)\\) .*");
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find()) {
                        int start = matcher.start(1);
                        int end = matcher.end(1);
                        host = text.substring(start, end);
                        //
                        start = matcher.start(2);
                        end = matcher.end(2);
                        address = text.substring(start, end);
                    }
                } catch (Exception e) {
                    // 解析异常
                }
            }
        }

        public String host;
        public String address;

        public static boolean isHeaderLine(String line) {
            return !TextUtils.isEmpty(line) && line.startsWith("PING ");
        }

    }

    public static class PingReply {
        public PingReply(String text) {
            if (!TextUtils.isEmpty(text)) {
                try {
                    Pattern pattern = Pattern.compile(".* ttl=(\\d+) time=(\\S+) ms");
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find()) {
                        //
                        int start = matcher.start(1);
                        int end = matcher.end(1);
                        String item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            ttl = Integer.parseInt(item);
                        }
                        //
                        start = matcher.start(2);
                        end = matcher.end(2);
                        item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            time = Float.parseFloat(item);
                        }
                    }
                } catch (Exception e) {
                    // 解析异常
                }
            }
        }

        /**
         * Time To Live 的缩写
         */
        public int ttl;
        public float time;

        public static boolean isReplyLine(String line) {
            // Any line containing "ttl=" counts as a reply, even if the regular expression later
            // fails to match it, in which case an entry with zero fields is added.
            return !TextUtils.isEmpty(line) && line.contains("ttl=");
        }

    }

    public static class PacketLoss {

        /**
         * 4 packets transmitted, 4 received, 0% packet loss, time 3005ms
         */
        public float lossPercent;
        public float timeMs;

        public PacketLoss(String text) {
            if (!TextUtils.isEmpty(text)) {
                try {
                    // The percentage must be a whole number directly after "received, "; for "4
                    // packets transmitted, 4 received, 0% packet loss, time 3005ms" lossPercent is
                    // 0 and timeMs 3005.
                    Pattern pattern = Pattern.compile(".* received, (\\d+)% packet loss, time (\\d+)ms");
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find()) {
                        //
                        int start = matcher.start(1);
                        int end = matcher.end(1);
                        String item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            lossPercent = Float.parseFloat(item);
                        }
                        //
                        start = matcher.start(2);
                        end = matcher.end(2);
                        item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            timeMs = Float.parseFloat(item);
                        }
                    }
                } catch (Exception e) {
                    // 解析异常
                }
            }
        }

        public static boolean isLossLine(String line) {
            return !TextUtils.isEmpty(line) && line.contains("packet loss");
        }
    }

    public static class RttStats {
        // rtt min/avg/max/mdev = 0.122/0.228/1.040/0.387 ms

        public RttStats(String text) {
            if (!TextUtils.isEmpty(text)) {
                try {
                    // The four groups are parsed in order, so for the sample line above minMs is
                    // 0.122, avgMs 0.228, maxMs 1.040 and mdevMs 0.387; a failure in a later group
                    // keeps the earlier values.
                    Pattern pattern = Pattern.compile("rtt min/avg/max/mdev = ([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+) ms");
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find()) {
                        //
                        int start = matcher.start(1);
                        int end = matcher.end(1);

                        String item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            minMs = Float.parseFloat(item);
                        }
                        //
                        start = matcher.start(2);
                        end = matcher.end(2);
                        item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            avgMs = Float.parseFloat(item);
                        }
                        //
                        start = matcher.start(3);
                        end = matcher.end(3);
                        item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            maxMs = Float.parseFloat(item);
                        }
                        //
                        start = matcher.start(4);
                        end = matcher.end(4);
                        item = text.substring(start, end);
                        if (!TextUtils.isEmpty(item)) {
                            mdevMs = Float.parseFloat(item);
                        }
                    }
                } catch (Exception e) {
                    // 解析异常
                }
            }

        }

        public float minMs;
        public float avgMs ;
        public float maxMs  ;
        public float mdevMs ;

        public static boolean isRttLine(String line) {
            return !TextUtils.isEmpty(line) && line.startsWith("rtt ");
        }

    }

    public PingHeader header;
    /**
     * Stays null until the first reply line arrives, then grows by one entry per reply line, in
     * output order.
     */
    public List<PingReply> replies;
    public PacketLoss loss;
    public RttStats rtt;


    public void parseLine(String line){
        // The tests run in this order and the first match wins, so a line starting with "PING " is
        // always taken as the header even if it contains "ttl="; a line matching no test changes
        // nothing.
        if (PingHeader.isHeaderLine(line)) {
            header = new PingHeader(line);
        } else if (PingReply.isReplyLine(line)) {

            if (replies == null) {
                replies = new ArrayList<>();
            }

            PingReply reply = new PingReply(line);
            replies.add(reply);
        } else if (PacketLoss.isLossLine(line)) {
            // A second loss line replaces the first rather than being merged.
            loss = new PacketLoss(line);
        } else if (RttStats.isRttLine(line)) {
            rtt = new RttStats(line);
        }
    }

}
