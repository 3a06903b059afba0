/*
 * Probes each stored market server endpoint from a background HandlerThread and saves a ranking
 * score for it. scheduleTest queues message 1, and handleMessage then runs one pass. For each
 * endpoint the pass connects, sends a server-info request encoded from the shared codecInfo, reads
 * one length-prefixed reply, and records counts, delay and a pass or fail flag on the endpoint.
 * After the loop, scoreTargets turns those fields into scores saved through UPMarketDataCache, and
 * the read buffers are released until the next pass.
 */
package app.address;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.quote2.LogUtil;
import app.quote2.ProtocolCodec;
import app.quote2.RequestHeaders;

import codec.DeflateCodec;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.MarketRequestBuilder;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQSys.HServerInfoReq;
import com.velrodor.taf.protocol.HQSys.HServerInfoRsp;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory.ServerInfoResult;
import com.velrodor.taf.wup.BasePacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import javax.net.SocketFactory;

import model2.ServerEndpoint;

import rpc.Response;

import storage.AddressStore;

public class AddressTester implements Handler.Callback {

    private Context context;

    private Handler handler;
    /**
     * Request template built once in the constructor; sendPacket encodes it for each target and
     * receiveResponse parses replies by its type.
     */
    private MarketRequest codecInfo;
    /**
     * Read once from the delay_weight config; it sets both the base score and the weight of the
     * delay term in scoreTargets.
     */
    private final int delayWeight;

    /**
     * Reused for the 4-byte length header and for each body chunk; it is nulled after every pass
     * and re-created at the start of the next.
     */
    private byte[] scoreBuffer = new byte[4096];
    private ByteArrayOutputStream packetBuffer = new ByteArrayOutputStream(scoreBuffer.length);

    public AddressTester(Context context, TestTarget resultQueue) {
        this.context = context;
        codecInfo = buildCodecInfo(context);
        HandlerThread thread = new HandlerThread("UPMarketAddressTester_WorkThread");
        thread.start();
        Looper handlerLooper = thread.getLooper();
        handler = new Handler(handlerLooper, this);
        delayWeight = readDelayWeight();
    }

    static TestTarget getListener(AddressTester tester) {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message code is not checked, so any message runs a full pass.
        testAllTargets();
        return true;
    }

    public interface TestTarget {
    }

    private void testAllTargets() {
        // A null or empty list ends the pass before buffers are allocated or sockets opened.
        List<ServerEndpoint> targets = UPMarketDataCache.loadTradeDates(context, 0);
        if (null == targets || targets.size() == 0) {
            return;
        }
        if (null == scoreBuffer) {
            scoreBuffer = new byte[4096];
            packetBuffer = new ByteArrayOutputStream(scoreBuffer.length);
        }
        long startTime;
        long responseTime;
        long delay;
        Socket socket;
        HServerInfoRsp response;
        for (ServerEndpoint target : targets) {
            // The delay spans connect, send and receive, so it includes a failed first connect
            // attempt and the 100 ms sleep after it.
            startTime = System.currentTimeMillis();
            socket = connectTarget(target);
            // A null socket makes sendPacket return false, so an unreachable target gets a null
            // response and is marked failed.
            if (sendPacket(socket, target)) {
                response = receiveResponse(socket);
            } else {
                response = null;
            }
            responseTime = System.currentTimeMillis();
            delay = responseTime - startTime;
            applyTestResult(target, response, delay);
            closeSocket(socket);
        }
        scoreTargets(targets);
        clearBuffers();
        postResults(targets);
    }

    /**
     * With w the delay weight and base = (100 + w) * 100, a target that failed or reported
     * maxCount 0 scores 2 * base. Otherwise it scores (connectCount / maxCount * 100 + min(delay,
     * 200) / maxDelay * w) * 100, plus base once connectCount has reached maxCount. Example with w
     * = 20: base is 12000, so a failure scores 24000. 50 of 100 connections at 40 ms with maxDelay
     * 40 gives (50 + 20) * 100 = 7000, and 100 of 100 at 40 ms gives 12000 + 12000 = 24000.
     */
    private void scoreTargets(List<ServerEndpoint> targets) {
        // 节点的测试结果打分
        int maxDelay = 20;
        for (ServerEndpoint target : targets) {
            maxDelay = Math.max(maxDelay, target.delay);
        }
        maxDelay = Math.min(200, maxDelay);

        int base = (100 + delayWeight) * 100;
        int score;
        for (ServerEndpoint target : targets) {
            score = base * 2;
            if (target.testResult == 1 && target.maxCount != 0) {
                int connScore = (int) (((double) target.connectCount / target.maxCount * 100.0 + (double) Math.min(target.delay, 200) / maxDelay * delayWeight) * 100.0);
                score = connScore + ((target.connectCount >= target.maxCount) ? base : 0);
            }
            target.retryCount = score;
            LogUtil.logInfo(context, "UPMarketAddressTester",
                    "Server :" + target.ip + ", port=" + target.port + ", servantName=" + target.serialNumber + ", displayName=" + target.deviceName
                            + "，isL2=" + target.secondLevel + ", count:" + target.connectCount + ", maxCount:" + target.maxCount + ", delay:" + target.delay + "ms, score:" + score + ", testResult:" + target.testResult);
            UPMarketDataCache.updateSortOrder(context, target, score);
        }
    }

    private MarketRequest buildCodecInfo(Context context) {
        HServerInfoReq request = new HServerInfoReq();
        request.stHeader = RequestHeaders.create(context);
        // Built once and reused for every target; only target.serialNumber changes per request in
        // sendPacket.
        return new MarketRequest(39, MarketRequestBuilder.defaultHqClient(context).newServerInfoRequest(request), request, null, null);
    }

    /**
     * 应用测试结果
     */
    private void applyTestResult(ServerEndpoint target, HServerInfoRsp response, long delay) {
        // A reply counts as a success only when it reports a non-zero maximum connection count. On
        // failure only testResult changes, to -1, and the earlier maxCount, connectCount and delay
        // stay on the endpoint.
        if (null != response && response.iMaxConnNum != 0) {
            target.maxCount = response.iMaxConnNum;
            target.connectCount = response.iConnNum;
            target.delay = (int) delay;
            target.testResult = 1;
        } else {
            target.testResult = -1;
        }
        postResult(target);
    }

    /**
     * 切换到主线程回调
     */
    private void postResult(final ServerEndpoint target) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                getListener(AddressTester.this);
            }
        });
    }

    /**
     * 切换到主线程回调
     */
    private void postResults(final List<ServerEndpoint> targets) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                getListener(AddressTester.this);
            }
        });
    }

    private void closeSocket(Socket socket) {
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes at most two attempts, as retry goes 0 then 1, each with a 5000 ms connect timeout. A
     * failed attempt closes its socket and sleeps 100 ms. Returns the connected socket, or null if
     * the target is null or both attempts fail.
     */
    private Socket connectTarget(ServerEndpoint target) {
        Socket socket = null;
        int retry = 0;
        while (retry++ < 2) {
            if (null == target) {
                return null;
            }
            try {
                socket = SocketFactory.getDefault().createSocket();
                socket.setKeepAlive(true);
                socket.setReuseAddress(true);
                socket.setTcpNoDelay(true);
                socket.connect(new InetSocketAddress(target.ip, target.port), 5000);
                return socket;
            } catch (Exception ex) {
                LogUtil.logError(context, "UPMarketAddressTester", "Connect " + target.toString() + " failed: " + ex.getMessage());
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SystemClock.sleep(100);
            }
        }
        return null;
    }

    private int readDelayWeight() {
        // 读取延时权重，默认20
        String s = AddressStore.getInstance(context).getConfig("delay_weight");
        if (!TextUtils.isEmpty(s)) {
            try {
                // A value that does not parse as an int falls through to the default 20 instead of
                // throwing.
                return Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        return 20;
    }

    /**
     * Reads one frame whose first 4 bytes are a big-endian length that counts the header itself;
     * the loop is needed because read may return fewer bytes than asked. Example: header bytes 00
     * 00 00 0A give dlen 10, so 6 more bytes are read in chunks of at most 4096, and the whole
     * 10-byte frame goes to decodePacket. A length of 0 or less yields null, and end of stream
     * throws IOException.
     */
    private BasePacket readPacket(InputStream inputStream) throws IOException{
        byte[] buf = scoreBuffer;
        int offset = 0;
        int len = 4;
        int count;
        do {
            if ((count = inputStream.read(buf, offset, len)) == -1) throw new IOException("Read data length failed");
            offset += count;
        } while ((len -= count) > 0);
        int dlen = ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16) | ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        if (dlen > 0) {
            packetBuffer.reset();
            packetBuffer.write(buf, 0, 4);
            len = dlen - 4;
            do {
                if ((count = inputStream.read(buf, 0, Math.min(len, buf.length))) == -1) throw new IOException("Read data content failed");
                len -= count;
                packetBuffer.write(buf, 0, count);
            } while (len > 0);
            return ProtocolCodec.decodePacket(packetBuffer.toByteArray());
        }
        return null;
    }

    /**
     * Each read waits at most 5000 ms. Packet type 103 carries a deflate-compressed body that is
     * inflated before parsing. A reply counts only when parsing succeeds and the ServerInfoResult
     * code is 0; any exception, a read timeout included, is logged and yields null.
     */
    private HServerInfoRsp receiveResponse(Socket socket) {
        try {
            socket.setSoTimeout(5000);
            BasePacket packet = readPacket(socket.getInputStream());
            if (null == packet) {
                return null;
            }
            if (packet.cPacketType == 103) {
                packet.sBuffer = DeflateCodec.decompress(packet.sBuffer);
            }
            Response response = ProtocolCodec.parseResponse(packet, codecInfo.type);
            return (null != response && response.isSuccess() && ((ServerInfoResult)response.result).resultCode == 0) ? ((ServerInfoResult)response.result).response : null;
        } catch (Exception ex) {
            if (null != socket) {
                LogUtil.logError(context, "UPMarketAddressTester", "Receive pack failed: " + ex.getMessage());
            }
        }
        return null;
    }

    private void clearBuffers() {
        scoreBuffer = null;
        packetBuffer = null;
    }

    private boolean sendPacket(Socket socket, ServerEndpoint target) {
        if (null != socket) {
            try {
                byte[] content = ProtocolCodec.encodeRequest(target.serialNumber, codecInfo);
                socket.getOutputStream().write(content);
                socket.getOutputStream().flush();
                return true;
            } catch (Exception ex) {
                LogUtil.logError(context, "UPMarketAddressTester", "Send pack failed: " + ex.getMessage());
            }
        }
        return false;
    }

    /**
     * 开始测试
     */
    public void scheduleTest() {
        // Removing a queued message 1 first makes repeated calls before the worker reaches it run
        // one pass; a pass already running is not stopped, so a new one follows it.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }
}
