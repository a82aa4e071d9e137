/*
 * Checks, under Robolectric, three model rules: the VIP days left on a VipAccount built from its
 * start, end and server times; the coins PayInfo.getInstance charges for a chapter, which depend
 * on the VIP info last written to PreferenceStore; and that ReadingProgress keeps only the highest
 * value reported for each key. Every VIP case is built through the vip helper, and each price
 * check writes the VIP info first and then asks PayInfo for a fresh instance.
 */
package com.zalratec.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** VIP days and the chapter price a user pays, and reading progress that only moves forward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipPriceTest {

    /**
     * One day in milliseconds, 86,400,000. Because it is a long, multiples such as 3 * DAY stay in
     * long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * A server time of 0 leaves the device clock to decide, as the cases below show.
     */
    private static VipAccount vip(long start, long end, long serverNow) {
        VipAccount v = new VipAccount();
        v.setVipStartTime(start);
        v.setVipEndTime(end);
        v.setTimeNow(serverNow);
        return v;
    }

    @Test
    public void vipDaysRoundUpAndNeverGoBackWithTheDeviceClock() {
        long now = System.currentTimeMillis();
        // The end is 1.5 days ahead, so the 1.5 days left round up to 2.
        assertEquals(2, vip(now - DAY, now + DAY + DAY / 2, 0).getVipFreeTime());
        // The server clock reads 2.5 days ahead, which leaves 0.5 days before the end at 3 days,
        // and that rounds up to 1.
        assertEquals("the server's later time counts", 1, vip(now - DAY, now + 3 * DAY, now + 2 * DAY + DAY / 2).getVipFreeTime());
        assertEquals(0, vip(now - 2 * DAY, now - DAY, 0).getVipFreeTime());
        assertEquals("no start, no VIP", 0, vip(0, now + DAY, 0).getVipFreeTime());
    }

    @Test
    public void aVipUserPaysEightyPercentRoundedUp() {
        // This runs first, on the Robolectric application, before the store is written below.
        PreferenceStore.initInstallTime(RuntimeEnvironment.getApplication());
        Book book = new Book();
        book.setBookID("b1");

        PreferenceStore.setVipInfo(null);
        // With no VIP stored, a 7-coin chapter costs 7.
        PayInfo plain = PayInfo.getInstance(book, 7);
        assertEquals(7, plain.getNeedPayCoin());
        assertFalse(plain.isVipUser());

        long now = System.currentTimeMillis();
        PreferenceStore.setVipInfo(vip(now - DAY, now + DAY, 0));
        PayInfo vip = PayInfo.getInstance(book, 7);
        // 80% of 7 is 5.6, which rounds up to 6.
        assertEquals(6, vip.getNeedPayCoin());
        assertTrue(vip.isVipUser());

        PreferenceStore.setVipInfo(vip(now - 2 * DAY, now - DAY, 0));
        assertEquals("an expired VIP pays in full", 7, PayInfo.getInstance(book, 7).getNeedPayCoin());
    }

    @Test
    public void readingProgressOnlyMovesForward() {
        ReadingProgress p = new ReadingProgress();
        assertEquals(0, p.getProgress("s1"));
        p.addProgress("s1", 40);
        // A lower value of 30 leaves the 40 in place.
        p.addProgress("s1", 30);
        assertEquals(40, p.getProgress("s1"));
        p.addProgress("s1", 55);
        assertEquals(55, p.getProgress("s1"));
        p.setRecordMap(null);
        assertEquals("a missing map keeps the records", 55, p.getProgress("s1"));
    }
}
