package com.velrodor.common.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrodor.taf.protocol.HQExtend.FBlkChangesReq;
import com.velrodor.taf.protocol.HQExtend.FBlkChangesRsp;
import com.velrodor.taf.protocol.HQExtend.SBlockChange;
import com.velrodor.taf.protocol.HQExtend.StockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.taf.DeviceInfo;
import com.velrodor.common.subject.entity.SubjectChangeInfo;
import standin.TafStandInServer;

/** A page of subject changes from an offset: the theme block changes up to its end, without those before it. */
@RunWith(RobolectricTestRunner.class)
public class SubjectManagerTest {

    private TafStandInServer server;
    private final AtomicReference<FBlkChangesReq> asked = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        // Three theme changes, whatever the request, so the page cut is the client's.
        server.register("getBlkChanges", (request, response) -> {
            asked.set(request.get("stReq", new FBlkChangesReq()));
            SBlockChange[] changes = new SBlockChange[3];
            for (int i = 0; i < 3; i++) {
                // Row i gets code 88500 followed by i, time 93500 + 100i, ratio 0.025 + i/100, and
                // one stock at 10.
                changes[i] = new SBlockChange((short) 1, "88500" + i, 93500 + i * 100, 3, 0.025f + i / 100f, "theme" + i,
                        new StockInfo[]{new StockInfo((short) 0, "000858", "五粮液", 10f)}, 1, 20261215, i, "");
            }
            response.put("", 0);
            response.put("stRsp", new FBlkChangesRsp(changes));
        });
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        market.blockchange.BlockChangeClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        market.blockchange.BlockChangeClients.reset();
    }

    @Test
    public void changePageSkipsTheRowsBeforeItsOffset() throws Exception {
        AtomicReference<SubjectResponse> answer = new AtomicReference<>();
        SubjectManager.requestChangeList(RuntimeEnvironment.getApplication(), 1, 2, 3, 0, answer::set);
        // Polls up to 1000 times at 10 ms and idles the main looper each time, so the callback
        // posted there can fill the answer.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer.get());
        assertEquals(3, asked.get().iWantNum);
        assertEquals(3, asked.get().eType);
        assertEquals(1, asked.get().blockCategory);
        // Three rows are served and two are returned: the first row is skipped and the page starts
        // at the second.
        assertEquals(2, answer.get().getChangeList().size());
        SubjectChangeInfo first = answer.get().getChangeList().get(0);
        assertEquals("885001", first.code);
        // Row 1's time 93600 reads as HHMMSS and is shown as hours and minutes, 09:36.
        assertEquals("09:36", first.time);
        // 0.025 + 1/100 gives 0.035, which passes through unchanged.
        assertEquals(0.035, first.changeRatio, 1e-6);
        // The stock's 10 arrives divided by 100, as 0.1.
        assertEquals(0.1, first.stocks[0].changeRatio, 1e-6);
    }
}
