package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DIDL-Lite parse errors and UPnP-style XML building (the DIDL parse itself runs in DlnaServerTest). */
@RunWith(RobolectricTestRunner.class)
public class XmlPlaylistParserTest {

    @Test
    public void malformedXmlIsAParserException() {
        try {
            new XmlPlaylistParser().parse("<DIDL-Lite><item></DIDL-Lite>");
            fail();
        } catch (ParserException expected) {
        }
    }

    @Test
    public void buildsAndSerializesUpnpXml() {
        XmlElement root = new XmlElement("root");
        XmlElement device = new XmlElement("device");
        root.addChild(device);
        device.setChildText("friendlyName", "TV <living>");
        device.setChildText("friendlyName", "TV \"living\"");
        device.addChild(new XmlElement("dlna", "X_DLNADOC"));
        assertEquals("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "    <device>\n"
                + "        <friendlyName>TV &quot;living&quot;</friendlyName>\n"
                + "        <dlna:X_DLNADOC xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\"></dlna:X_DLNADOC>\n"
                + "    </device>\n"
                + "</root>\n", root.toString().replace("\r\n", "\n"));
        assertEquals(0, root.indexOfChild("device"));
        assertEquals(-1, root.indexOfChild("service"));
        assertSame(root, root.getRoot());
        assertSame(root, device.getRoot());
    }
}
