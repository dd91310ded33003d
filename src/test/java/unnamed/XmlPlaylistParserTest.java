package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DIDL-Lite metadata parsing (as the DLNA renderer reads it) and UPnP-style XML building. */
@RunWith(RobolectricTestRunner.class)
public class XmlPlaylistParserTest {

    private static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\">"
            + "<dc:title>Holiday &amp; Friends</dc:title>"
            + "<upnp:class>object.item.videoItem</upnp:class>"
            + "<res protocolInfo=\"http-get:*:video/mp4:*\">http://127.0.0.1:8080/v.mp4</res>"
            + "</item></DIDL-Lite>";

    @Test
    public void parsesDidlMetadata() throws Exception {
        XmlElement item = new XmlPlaylistParser().parse(DIDL).getChild("item");
        assertEquals("object.item.videoItem", item.getChild("upnp:class").getText());
        assertEquals("Holiday & Friends", item.getChild("dc:title").getText());
        assertEquals("title", item.findChild("title").getTagName().substring(3));
        assertEquals("http-get:*:video/mp4:*", item.getChild("res").getAttributeValue("protocolInfo"));
        assertNull(item.getChild("upnp:albumArtURI"));
    }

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
    }
}
