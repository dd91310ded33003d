package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Property-list nodes: binary (bplist00) and XML round trips, as the AirPlay servers use them. */
@RunWith(RobolectricTestRunner.class)
public class ByteWriterTest {

    private static IntValue setupBody() {
        IntValue stream = new IntValue();
        stream.putInt("type", 110);
        stream.putValue("streamConnectionID", 0x1_2345_6789L);
        stream.put("machine_name", new DataBlob("living room".getBytes(StandardCharsets.UTF_8)));
        IntValue body = new IntValue();
        body.put("streams", new NameValue(new AbstractNode[]{stream}));
        body.put("ekey", new DataBlob(new byte[]{1, 2, 3, (byte) 0xFF}));
        body.putValue("et", 32);
        body.putValue("srcvers", 120.2);
        body.putValue("readyToPlay", true);
        body.putString("name", "caf\u00e9 \u00fc");
        return body;
    }

    @Test
    public void binaryRoundTrip() throws Exception {
        IntValue body = setupBody();
        byte[] bytes = ByteWriter.toBinaryPlist(body);
        assertEquals("bplist00", new String(bytes, 0, 8, StandardCharsets.US_ASCII));
        IntValue back = (IntValue) PlistParser.parse(bytes);
        assertEquals(body, back);
        IntValue stream = (IntValue) ((NameValue) back.get("streams")).objectAt(0);
        assertEquals(110, ((SessionValue) stream.get("type")).intValue());
        assertEquals(0x1_2345_6789L, ((SessionValue) stream.get("streamConnectionID")).longValue());
        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0xFF}, Base64Codec.decode(((DataBlob) back.get("ekey")).getString()));
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        IntValue body = setupBody();
        String xml = body.toPlistString();
        assertTrue(xml, xml.contains("<key>ekey</key>"));
        assertEquals(body, PlistParser.parse(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Counts of 15 and more follow the marker as an int object; numbers take the width they need. */
    @Test
    public void longObjectsAndNumberWidthsReadByAnotherReader() throws Exception {
        IntValue dict = new IntValue();
        StringBuilder longKey = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longKey.append('k');
            dict.putInt("n" + i, i * 1000 - 5000);
        }
        dict.put(longKey.toString(), new DataBlob(new byte[70000]));
        dict.putValue("big", 70000L);
        dict.putValue("neg", -1);
        NSDictionary read = (NSDictionary) PropertyListParser.parse(ByteWriter.toBinaryPlist(dict));
        assertEquals(303, read.count());
        assertEquals(-5000, ((NSNumber) read.get("n0")).intValue());
        assertEquals(294000, ((NSNumber) read.get("n299")).intValue());
        assertEquals(70000, ((NSNumber) read.get("big")).intValue());
        assertEquals(-1, ((NSNumber) read.get("neg")).intValue());
        assertEquals(70000, ((com.dd.plist.NSData) read.get(longKey.toString())).length());
    }
}
