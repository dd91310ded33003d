package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** Each entry of the time zone list, picked by index, names a time zone the system knows. */
public class TimeZoneListTest {

    @Test
    public void everyEntryIsAKnownTimeZone() {
        for (String id : new TimeZoneList().timeZones) {
            assertEquals(id, TimeZone.getTimeZone(id).getID());
        }
    }
}
