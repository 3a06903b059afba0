/*
 * Sends requests built by HQExtendRequestFactory over HTTP to a TafStandInServer that is started
 * before each test and stopped after it. DeviceInfo's manual address points at that server.
 * Asynchronous requests go through enqueue and are awaited by polling while the main looper idles,
 * and synchronous ones use execute. Expected values come from the server's own stock data, so
 * sorting, paging, period change and address choice are checked against that data rather than
 * fixed numbers.
 */
package rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_COLUMN;
import com.velrodor.taf.protocol.HQExtend.E_QTEXT_SORT_METHOD;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodDataReq;
import com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankReq;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.taf.DeviceInfo;
import standin.StockFile;
import standin.TafStandInServer;

/** Requests built by the app's service classes go over HTTP to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class TafRequestClientTest {

    /**
     * Both fields are set anew in setUp, and the server is stopped in tearDown, so no two tests
     * share a server.
     */
    private Context context;
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TafStandInServer.start();
        // Every request in a test reaches this server unless the test changes the address.
        DeviceInfo.setManualAddress(context, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms and idles the main looper up to 1000 times, about ten seconds, because the
     * callback is delivered through the main looper. Returns null when no answer came in time.
     */
    private static <T> Response<T> await(AtomicReference<Response<T>> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void rankRequestComesBackSortedToTheCallbackOnTheMainThread() throws Exception {
        HStockExtRankReq req = new HStockExtRankReq();
        req.eColumn = E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHG;
        req.eSort = E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DESCEN;
        // With iStart at 1 the page skips the top stock and holds ranks two to four, as the loop
        // below compares against expected.get(i + 1).
        req.iStart = 1;
        req.iSize = 3;
        final AtomicReference<Response<HQExtendRequestFactory.StockExtRankResult>> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        new HQExtendRequestFactory(context, "stockextapp").newStockExtRankRequest(req)
                .enqueue(new ResponseCallback<HQExtendRequestFactory.StockExtRankResult>() {
                    @Override
                    public void onResponse(Request<HQExtendRequestFactory.StockExtRankResult> request,
                                           Response<HQExtendRequestFactory.StockExtRankResult> response) {
                        // The thread is recorded to prove the callback runs on the main looper's
                        // thread.
                        thread.set(Thread.currentThread());
                        result.set(response);
                    }
                });
        Response<HQExtendRequestFactory.StockExtRankResult> response = await(result);

        assertNotNull(response);
        assertTrue(String.valueOf(response.error), response.isSuccess());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        // Copying the server's list before sorting leaves the server's own order untouched.
        List<StockFile.Stock> expected = new ArrayList<>(server.stocks.stocks);
        // Sorting by chg in descending order matches the column and direction the request asked
        // for.
        expected.sort(Comparator.comparingDouble(StockFile.Stock::chg).reversed());
        HStockInfo[] page = response.data.rsp.vData;
        // The total counts every stock the server holds, not only the three on the page.
        assertEquals(expected.size(), response.data.rsp.iTotalSize);
        assertEquals(3, page.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(expected.get(i + 1).code, page[i].code);
        }
    }

    @Test
    public void executeReturnsThePeriodComputedFromTheHistory() {
        // The second code is not in the server's data, so its entry comes back invalid while the
        // request as a whole still succeeds.
        HHisPeriodDataReq req = new HHisPeriodDataReq(20261209, 20261211,
                new HStockInfo[]{new HStockInfo(1, "600519", 0L, 0), new HStockInfo(1, "999999", 0L, 0)});
        Response<HQExtendRequestFactory.HisPeriodDataResult> response =
                new HQExtendRequestFactory(context, "stockextapp").newHisPeriodDataRequest(req).execute();

        assertTrue(String.valueOf(response.error), response.isSuccess());
        StockFile.Stock s = server.stocks.get(1, "600519");
        // pre is the close one day before the period starts and now the close on its last day.
        // dChg is their percentage change, so closes of 100 and 105 would give 5.
        double pre = s.barOn(20261208).close;
        double now = s.barOn(20261211).close;
        assertTrue(response.data.rsp.vData[0].bValid);
        // The tolerance of 1e-9 only absorbs floating-point rounding.
        assertEquals((now - pre) / pre * 100, response.data.rsp.vData[0].dChg, 1e-9);
        assertFalse(response.data.rsp.vData[1].bValid);
    }

    @Test
    public void ownUrlThenManualThenConfigAddress() {
        HQExtendRequestFactory factory = new HQExtendRequestFactory(context, "stockextapp");
        // Nothing listens on the manual address, so success means the request's own url won.
        DeviceInfo.setManualAddress(context, "127.0.0.1:1");
        Request<HQExtendRequestFactory.HisPeriodDataResult> own = factory.newHisPeriodDataRequest(new HHisPeriodDataReq());
        // The request's own address overrides the manual address for this request alone.
        own.setWupAddress(server.url());
        // execute is called twice, once for the message and once for the check, and each call
        // sends the request.
        assertTrue(String.valueOf(own.execute().error), own.execute().isSuccess());
        // A new request with no address of its own goes to the manual address, where nothing
        // listens, and fails.
        assertFalse(factory.newHisPeriodDataRequest(new HHisPeriodDataReq()).execute().isSuccess());

        // With no manual address the config address is used; host:port gets http:// put before it.
        DeviceInfo.setManualAddress(context, "");
        DeviceInfo.setConfigAddress(context, server.url().substring("http://".length()));
        assertTrue(factory.newHisPeriodDataRequest(new HHisPeriodDataReq()).execute().isSuccess());
    }

    @Test
    public void failuresComeBackAsErrors() {
        // The server is gone: the connection error is the response's error.
        server.stop();
        Response<HQExtendRequestFactory.StockExtRankResult> refused = new HQExtendRequestFactory(context, "stockextapp")
                .newStockExtRankRequest(new HStockExtRankReq()).execute();
        assertFalse(refused.isSuccess());
        // A failed response carries no data.
        assertNull(refused.data);

        // No address at all: nothing is sent.
        DeviceInfo.setManualAddress(context, "");
        Response<HQExtendRequestFactory.HisPeriodDataResult> none = new HQExtendRequestFactory(context, "stockextapp")
                .newHisPeriodDataRequest(new HHisPeriodDataReq()).execute();
        assertFalse(none.isSuccessful());
        // The error is set even though no connection was attempted.
        assertNotNull(none.error);
    }
}
