package fendaren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FendaRenDataManagerTest {

    /** A result gives back the before and after bounds it was given, each as itself. */
    @Test
    public void aResultKeepsItsBeforeAndAfterTimes() {
        FendaRenDataManager.Result2 result = new FendaRenDataManager.Result2();
        result.setBeforeTime(1700000000000L);
        result.setAfterTime(1700000600000L);
        assertEquals(1700000000000L, result.getBeforeTime());
        assertEquals(1700000600000L, result.getAfterTime());
    }
}
