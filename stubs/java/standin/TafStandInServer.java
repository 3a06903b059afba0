package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velrodor.taf.protocol.Base.Session;
import com.velrodor.taf.protocol.Base.StatEvent;
import com.velrodor.taf.wup.WupPacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's TAF servers, which can't be had here: a small HTTP server on 127.0.0.1
 * that takes the WUP packets the app POSTs, decodes them with the project's own packet and struct
 * classes, and answers each servant function it knows from the stock data in stubs/server
 * (stocks.csv, history.csv). Functions are registered by name; an unknown one gets HTTP 404.
 * A GET of /files/<key> answers the bytes the file service stored under that key.
 * Started by the tests that need it; the app reaches it through its TAF debug address.
 */
public final class TafStandInServer {

    /** One servant function: reads its arguments from the request, puts its results in the answer. */
    public interface Function {
        void call(WupPacket request, WupPacket response) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Function> functions = new HashMap<>();
    public final StockFile stocks;
    /** The statistics rows and sessions the app uploaded, in arrival order. */
    public final List<StatEvent> statEvents = new CopyOnWriteArrayList<>();
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The files uploaded to the file service, by bucket/path/name. */
    public final Map<String, byte[]> files = FileUploadFunctions.newStore();
    /** The file the logs the app reports are appended to (reportToFile). */
    public final File logFile = File.createTempFile("standin-app-log", ".txt");

    private TafStandInServer(StockFile stocks) throws IOException {
        this.stocks = stocks;
        logFile.deleteOnExit();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free port of 127.0.0.1 with the data files of dataDir and the functions below. */
    public static TafStandInServer start(File dataDir) throws IOException {
        TafStandInServer s = new TafStandInServer(StockFile.load(dataDir));
        ThemeFile themes = ThemeFile.load(dataDir, s.stocks);
        HQExtendFunctions.register(s, dataDir, themes);
        HQSysFunctions.register(s, themes);
        KLinePeriodFunctions.register(s);
        IntervalFunctions.register(s);
        TSRecommendFunctions.register(s, themes);
        BlockBasicFunctions.register(s, themes, dataDir);
        SearchFunctions.register(s, themes, dataDir);
        MarketTrendFunctions.register(s, themes, dataDir);
        FXFunctions.register(s, dataDir);
        OcrFunctions.register(s);
        BlockFunctions.register(s, dataDir);
        ThemeRepoFunctions.register(s, themes);
        WordsFilterFunctions.register(s, dataDir);
        UpgradeFunctions.register(s, dataDir);
        WhitelistFunctions.register(s, dataDir);
        GroupFunctions.register(s, dataDir);
        AdvisorFunctions.register(s, dataDir);
        StatisticsFunctions.register(s);
        FileUploadFunctions.register(s, s.files);
        TeachFunctions.register(s, dataDir);
        CommentFunctions.register(s, dataDir, BarFunctions.register(s, dataDir));
        CourseFunctions.register(s, dataDir);
        FlashFunctions.register(s, dataDir);
        NewsFunctions.register(s, dataDir);
        BriefListFunctions.register(s, dataDir);
        PushSettingFunctions.register(s);
        MessageFunctions.register(s, dataDir);
        BriefFunctions.register(s, dataDir);
        OptFunctions.register(s);
        MinuteFunctions.register(s, dataDir);
        OrderFunctions.register(s, dataDir);
        IndexDataFunctions.register(s, dataDir);
        TickFunctions.register(s, dataDir);
        TransFunctions.register(s, dataDir);
        CalendarFunctions.register(s);
        LimitBoardFunctions.register(s, themes, dataDir);
        MarketVolFunctions.register(s);
        UpsFunctions.register(s, dataDir);
        LybFunctions.register(s, dataDir);
        ThemeFunctions.register(s, themes);
        HisFactorFunctions.register(s, dataDir);
        SnNetFunctions.register(s, dataDir);
        AlarmFunctions.register(s, dataDir);
        SuperviseFunctions.register(s, dataDir);
        ThemeListFunctions.register(s, dataDir);
        StockNoticeFunctions.register(s, dataDir);
        ThemeExtFunctions.register(s, themes);
        PoolFunctions.register(s, themes, dataDir);
        NiuSanFunctions.register(s, themes, dataDir);
        IndexPoolFunctions.register(s, themes, dataDir);
        IndexRecordFunctions.register(s, dataDir);
        ShortWatchFunctions.register(s, themes, dataDir);
        ThemeDataFunctions.register(s, themes, dataDir);
        CodeTableFunctions.register(s, dataDir, themes);
        MoneyFlowFunctions.register(s, themes, dataDir);
        FenBuFunctions.register(s);
        RzrqFunctions.register(s, dataDir);
        BaseInfoFunctions.register(s, themes, dataDir);
        ExtDetailFunctions.register(s, dataDir, themes);
        FinanceFunctions.register(s, dataDir);
        DragonHeadFunctions.register(s, dataDir);
        TenderOfferFunctions.register(s, dataDir);
        L2Functions.register(s, dataDir);
        UserRelationFunctions.register(s, dataDir);
        ConfigFunctions.register(s);
        EventPromptFunctions.register(s, themes, dataDir);
        HQConfigFunctions.register(s);
        ReportLogFunctions.register(s, s.logFile);
        s.server.start();
        return s;
    }

    /** Starts with the data files shipped in stubs/server (tests run from the project directory). */
    public static TafStandInServer start() throws IOException {
        return start(new File("stubs/server"));
    }

    public void register(String funcName, Function function) {
        functions.put(funcName, function);
    }

    /** The function registered under funcName, or null. */
    public Function function(String funcName) {
        return functions.get(funcName);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            reply(exchange, file == null ? 404 : 200, file == null ? ("no file " + path).getBytes("UTF-8") : file);
            return;
        }
        try {
            WupPacket request = new WupPacket();
            request.decode(readAll(exchange.getRequestBody()));
            Function function = functions.get(request.getFuncName());
            if (function == null) {
                reply(exchange, 404, ("no function " + request.getFuncName()).getBytes("UTF-8"));
                return;
            }
            WupPacket response = new WupPacket();
            response.setServantName(request.getServantName());
            response.setFuncName(request.getFuncName());
            response.setRequestId(request.getRequestId());
            function.call(request, response);
            reply(exchange, 200, response.encode());
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
