/*
 * Checks rules under the screens: cutting a name to 18 UTF-8 bytes, storing an object as uppercase
 * hex text in the user_info preferences, and reading clock times and date strings the same way in
 * any default time zone.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldanix.skylight.util.UtilObjectToSharedPreferences;
import com.soldanix.timedisclibrary.UtilDate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/** The rules under the jobs: the light's name cut, the hex storage of objects, time conversions. */
public class TextAndStorageRulesTest extends AppTestBase {

    @Test
    public void nameIsCutTo18Utf8BytesWithoutSplittingACharacter() {
        // 17 ASCII letters plus the two-byte é make 19 bytes, so é is dropped whole; with 16
        // letters the total is exactly 18 and nothing is cut.
        assertEquals("abcdefghijklmnopq", HomeActivity.getStringBytes("abcdefghijklmnopqé", 18));
        assertEquals("abcdefghijklmnopé", HomeActivity.getStringBytes("abcdefghijklmnopé", 18));
        assertEquals("short", HomeActivity.getStringBytes("short", 18));
        assertNull(HomeActivity.getStringBytes(null, 18));
    }

    @Test
    public void objectsAreStoredAsUppercaseHexAndReadBack() {
        ArrayList<Object> value = new ArrayList<>(Arrays.asList("Küche", -1, 10, new byte[]{(byte) 0xA5, 0x0A}));
        UtilObjectToSharedPreferences.saveObject(app, "test", value);

        String stored = app.getSharedPreferences("user_info", 0).getString("test", null);
        assertTrue(stored.matches("ACED0005([0-9A-F]{2})+"));
        ArrayList<?> back = (ArrayList<?>) UtilObjectToSharedPreferences.readObject(app, "test");
        assertEquals(value.subList(0, 3), back.subList(0, 3));
        // The array is compared by content, since list equality compares arrays by reference.
        assertTrue(Arrays.equals((byte[]) value.get(3), (byte[]) back.get(3)));
        assertNull(UtilObjectToSharedPreferences.readObject(app, "missing"));
    }

    @Test
    public void timesConvertToSecondsOfTheDayInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[]{"Asia/Tokyo", "America/New_York", "Asia/Kolkata"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertEquals(0, UtilDate.getSecondTimeForZero("00:00:00"));
                // 13:45:30 gives 49530 in all three zones, so the result is clock time, not
                // shifted by each zone's offset.
                assertEquals(13 * 3600 + 45 * 60 + 30, UtilDate.getSecondTimeForZero("13:45:30"));
                assertEquals(86399, UtilDate.getSecondTimeForZero("23:59:59"));
            }
            assertEquals(0, UtilDate.getSecondTimeForZero("not a time"));
            // The 65 seconds carry into the next minute, hour and day, and past the end of a
            // non-leap February into March.
            assertEquals("2026-03-01 00:00:05", UtilDate.dateToString(UtilDate.stringToDateY("2026-02-28 23:59:65")));
        } finally {
            // Restores the zone so later tests keep the one they started with.
            TimeZone.setDefault(zone);
        }
    }
}
