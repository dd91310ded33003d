package unnamed;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSSet;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.dd.plist.UID;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import io.netty.buffer.ByteBuf;

/**
 * Reads a property list (binary, XML or ASCII, told apart by its first bytes) into the node tree.
 */
public class PlistParser {

    public static AbstractNode parse(byte[] bytes) throws Exception {
        return toNode(PropertyListParser.parse(bytes));
    }

    public static AbstractNode parse(File file) throws Exception {
        return toNode(PropertyListParser.parse(file));
    }

    public static AbstractNode parse(InputStream in) throws Exception {
        return toNode(PropertyListParser.parse(in));
    }

    /**
     * Reads the readable bytes of the buffer, leaving its reader index where it was.
     */
    public static AbstractNode read(ByteBuf buf) throws Exception {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        return parse(bytes);
    }

    private static AbstractNode toNode(NSObject object) {
        if (object == null) {
            return null;
        }
        if (object instanceof NSDictionary) {
            IntValue dict = new IntValue();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                dict.put(entry.getKey(), toNode(entry.getValue()));
            }
            return dict;
        }
        if (object instanceof NSArray) {
            NSObject[] array = ((NSArray) object).getArray();
            AbstractNode[] nodes = new AbstractNode[array.length];
            for (int i = 0; i < array.length; i++) {
                nodes[i] = toNode(array[i]);
            }
            return new NameValue(nodes);
        }
        if (object instanceof NSString) {
            return new VersionValue(((NSString) object).getContent());
        }
        if (object instanceof NSNumber) {
            NSNumber number = (NSNumber) object;
            if (number.isBoolean()) {
                return new SessionValue(number.boolValue());
            }
            return number.isReal() ? new SessionValue(number.doubleValue()) : new SessionValue(number.longValue());
        }
        if (object instanceof NSData) {
            return new DataBlob(((NSData) object).bytes());
        }
        if (object instanceof NSSet) {
            CompositeValue set = new CompositeValue();
            for (NSObject member : ((NSSet) object).allObjects()) {
                set.add(toNode(member));
            }
            return set;
        }
        if (object instanceof UID) {
            return new ByteDataNode(((UID) object).getName(), ((UID) object).getBytes());
        }
        throw new IllegalArgumentException("Unsupported plist node " + object.getClass().getSimpleName());
    }
}
