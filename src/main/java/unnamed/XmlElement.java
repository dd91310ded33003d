/*
 * Builds and serializes a mutable XML element tree in which each element holds a tag name, text,
 * an ordered attribute list, ordered children and a parent link that addChild and insertChild set.
 * Serialization runs from toString through serialize("utf-8", true) into write, which recurses
 * over the children with four spaces of indentation per depth. Along the way, writeAttributes
 * emits the attributes and XmlEscape escapes text and attribute values. toXmlString escapes that
 * whole serialized string a second time. Name-based lookups go through the list types, and
 * setAttribute and setChildText update an existing entry in place instead of adding another.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

// Title:       XmlElement
// Description: XmlElement Class

public class XmlElement {
    /**
     * Null marks a root; getRoot climbs this chain and removeChildNode resets it.
     */
    private XmlElement parent = null;
    /**
     * Both start as empty strings, so getTagName and getText return "" until they are set.
     */
    private String tagName = new String();
    private String text = new String();
    private NamedItemList attributes = new NamedItemList();
    private ItemList children = new ItemList();
    private Object userData = null;

    public XmlElement() {
        this.setUserData(null);
        this.setParent(null);
    }

    public XmlElement(String tagName) {
        this();
        this.setTagName(tagName);
    }

    /**
     * The tag becomes prefix + ":" + name, so ("dlna", "X") gives "dlna:X", which makes
     * writeAttributes add the dlna namespace declaration.
     */
    public XmlElement(String prefix, String name) {
        this();
        this.setQualifiedName(prefix, name);
    }

    public void setParent(final XmlElement parent) {
        this.parent = parent;
    }

    /**
     * A missing attribute yields "" rather than null, so it cannot be told apart here from one
     * whose value is "".
     */
    public String getAttributeValue(final String s) {
        final KeyValue keyValue = this.findAttribute(s);
        if (keyValue != null) {
            return keyValue.getValue();
        }
        return "";
    }

    public XmlElement getParent() {
        return this.parent;
    }

    public void setTextInt(final int i) {
        this.setText(Integer.toString(i));
    }

    /**
     * The namespace is stored as an ordinary attribute named "xmlns:" + prefix, so a second call
     * with the same prefix replaces the earlier value.
     */
    public void addNamespace(final String s, final String s2) {
        this.setAttribute("xmlns:" + s, s2);
    }

    /**
     * n tracks the position of the child just read, so with children a, b, b a search for "b"
     * returns 1; no match or no children gives -1.
     */
    public int indexOfChild(final String s) {
        final Iterator<XmlElement> iterator = this.children.iterator();
        int n = -1;
        while (iterator.hasNext()) {
            ++n;
            if (iterator.next().getTagName().equals(s)) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Climbs parent links until it reaches an element without a parent; an element that has no
     * parent returns itself.
     */
    public XmlElement getRoot() {
        XmlElement parent = this.getParent();
        XmlElement xmlElement = this;
        while (parent != null) {
            final XmlElement parent2 = parent.getParent();
            xmlElement = parent;
            parent = parent2;
        }
        return xmlElement;
    }

    /**
     * Whether a new child is appended depends on getChild finding none, so repeated calls with a
     * name that getChild finds update that child instead of adding another.
     */
    public void setChildText(final String s, final String text) {
        final XmlElement child = this.getChild(s);
        if (child != null) {
            child.setText(text);
            return;
        }
        final XmlElement xmlElement = new XmlElement(s);
        xmlElement.setText(text);
        this.addChild(xmlElement);
    }

    public Object getUserData() {
        return this.userData;
    }

    public XmlElement getChild(final String s) {
        return this.children.findByName(s);
    }

    public String getText() {
        return this.text;
    }

    /**
     * Matching here goes through the children's suffix lookup, not the name lookup that getChild
     * uses.
     */
    public XmlElement findChild(final String s) {
        return this.children.findBySuffix(s);
    }

    public String getChildText(final String s) {
        final XmlElement child = this.getChild(s);
        if (child != null) {
            return child.getText();
        }
        return "";
    }

    public boolean hasAttributes() {
        boolean retval = false;

        if (this.getAttributeCount() > 0) {
            retval = true;
        }

        return retval;
    }

    public boolean hasChildren() {
        boolean retval = false;

        if (this.getChildCount() > 0) {
            retval = true;
        }

        return retval;
    }

    public boolean isNamed(final String s) {
        boolean retval = false;

        if (this.tagName.equals(s)) {
            retval = true;
        }

        return retval;
    }

    public void print() {
        this.printToConsole(true);
    }

    // Removes the named attribute; returns whether one was removed
    public boolean removeAttribute(final String name) {
        return this.removeAttributeNode(this.findAttribute(name));
    }

    public void clearChildren() {
        this.children.clear();
    }

    /**
     * The child found by name keeps its parent reference here, whereas removeChildNode clears it.
     */
    public boolean removeChild(final String s) {
        return this.children.remove(this.getChild(s));
    }

    public String toXmlString() {
        return this.toEscapedXml(true);
    }

    public void setTagName(final String tagName) {
        this.tagName = tagName;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public int getAttributeCount() {
        return this.attributes.size();
    }

    /**
     * The buffer is presized to n * s.length(); n of zero returns "", and a negative n gives a
     * negative capacity, which StringBuffer rejects with an exception.
     */
    public String repeat(final int n, final String s) {
        final StringBuffer sb = new StringBuffer(n * s.length());
        for (int i = 0; i < n; ++i) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * The tree is written into memory, and the flush is required before reading the buffer,
     * otherwise characters still held by the PrintWriter would be missing. A null, empty or
     * unsupported charset name falls back to the platform default for decoding.
     */
    public String serialize(final String s, final boolean b) {
        String s3 = null;

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);

        this.write(printWriter, 0, b);
        printWriter.flush();

        try {
            if (s != null && s.length() > 0) {
                s3 = byteArrayOutputStream.toString(s);
            }
            else {
                s3 = byteArrayOutputStream.toString();
            }
        }
        catch (UnsupportedEncodingException ex) {
            s3 = byteArrayOutputStream.toString();
        }

        return s3;
    }

    public KeyValue getAttributeAt(final int n) {
        return this.attributes.itemAt(n);
    }

    /**
     * Each attribute is printed in list order as key="escaped value", with the key left unescaped.
     */
    public void writeAttributes(final PrintWriter printWriter) {
        final int attributeCount = this.getAttributeCount();
        for (int i = 0; i < attributeCount; ++i) {
            final KeyValue attributeAt = this.getAttributeAt(i);
            printWriter.print(" " + attributeAt.getKey() + "=\"" + XmlEscape.escape(attributeAt.getValue()) + "\"");
        }

        // A fixed namespace declaration follows for tags starting with "dlna:" and for tags
        // exactly "root" or "scpd", so "root" with a=1 prints a="1"
        // xmlns="urn:schemas-upnp-org:device-1-0"; any other tag returns with nothing added.
        String s = "";
        if (this.getTagName().startsWith("dlna:")) {
            s = " xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\"";
        }
        else if (this.getTagName().equals("root")) {
            s = " xmlns=\"urn:schemas-upnp-org:device-1-0\"";
        }
        else if (this.getTagName().equals("scpd")) {
            s = " xmlns=\"urn:schemas-upnp-org:service-1-0\"";
        }
        else {
            return;
        }

        printWriter.print(s);
    }

    public void write(final PrintWriter printWriter, final int n, final boolean b) {
        // This sets a JVM-wide system property on every call, visible to any other code that reads
        // line.separator.
        System.setProperty("line.separator", "\r\n");

        final String indent = this.indent(n);
        final String tagName = this.getTagName();
        final String text = this.getText();
        // With b true and at least one child, the element spans several lines and its own text is
        // not written; an element a with child b holding x prints "<a>", then four spaces and
        // "<b>x</b>", then "</a>".
        if (this.hasChildren() && b) {
            printWriter.print(indent + "<" + tagName);
            this.writeAttributes(printWriter);
            printWriter.println(">");
            for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
                this.getChildAt(i).write(printWriter, n + 1, true);
            }
            printWriter.println(indent + "</" + tagName + ">");
        }
        else {
            printWriter.print(indent + "<" + tagName);
            this.writeAttributes(printWriter);
            String s;
            if (text != null && text.length() != 0) {
                final StringBuilder sb = new StringBuilder();
                sb.append(">");
                sb.append(XmlEscape.escape(text));
                sb.append("</");
                s = sb.toString();
            }
            else {
                // Null or empty text still produces an explicit close, "<tag></tag>", never a
                // self-closing tag.
                s = "></";
            }
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(s);
            sb2.append(tagName);
            sb2.append(">");
            printWriter.println(sb2.toString());
        }
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    /**
     * Null text is replaced by s, while a null s leaves existing text unchanged.
     */
    public void appendText(final String s) {
        if (this.text == null) {
            this.text = s;
        }
        else if (s != null) {
            this.text += s;
        }
    }

    public void setAttributeInt(final String s, final int i) {
        this.setAttribute(s, Integer.toString(i));
    }

    /**
     * Unlike setAttribute, this always appends, so the same name can appear twice and both are
     * written.
     */
    public void addAttribute(final String s, final String s2) {
        this.appendAttribute(new KeyValue(s, s2));
    }

    public void appendAttribute(final KeyValue keyValue) {
        this.attributes.add(keyValue);
    }

    public void insertAttribute(final KeyValue keyValue, final int n) {
        this.attributes.insertElementAt(keyValue, n);
    }

    /**
     * The parent link is set before appending, so getRoot works from the new child at once.
     */
    public void addChild(final XmlElement xmlElement) {
        xmlElement.setParent(this);
        this.children.add(xmlElement);
    }

    public void insertChild(final XmlElement xmlElement, final int n) {
        xmlElement.setParent(this);
        this.children.insertElementAt(xmlElement, n);
    }

    public void printToConsole(final boolean b) {
        final PrintWriter printWriter = new PrintWriter(System.out);
        this.write(printWriter, 0, b);
        printWriter.flush();
    }

    public int getChildCount() {
        return this.children.size();
    }

    public String indent(final int n) {
        return this.repeat(n, "    ");
    }

    public String toEscapedXml(final boolean b) {
        // & is replaced first so the entities added later are not escaped again. For example,
        // "<a>" becomes "&lt;a&gt;".
        return this.toString().replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
    }

    public KeyValue findAttribute(final String s) {
        return this.attributes.findByName(s);
    }

    public void setAttribute(final String s, final String s2) {
        final KeyValue attribute = this.findAttribute(s);
        if (attribute != null) {
            attribute.setValue(s2);
        }
        else {
            this.appendAttribute(new KeyValue(s, s2));
        }
    }

    public boolean removeAttributeNode(final KeyValue keyValue) {
        return this.attributes.remove(keyValue);
    }

    /**
     * The parent link is cleared even when the element is not in this list and false is returned.
     */
    public boolean removeChildNode(final XmlElement xmlElement) {
        xmlElement.setParent(null);
        return this.children.remove(xmlElement);
    }

    /**
     * A missing attribute gives "", which fails to parse, so missing and non-numeric values such
     * as "12a" both return 0, while "-5" returns -5.
     */
    public int getIntAttribute(final String s) {
        final String attributeValue = this.getAttributeValue(s);
        try {
            return Integer.parseInt(attributeValue);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public String getTagName() {
        return this.tagName;
    }

    public XmlElement getChildAt(final int n) {
        return this.children.getItem(n);
    }

    /**
     * No check is made on either part, so an empty prefix gives ":name".
     */
    public void setQualifiedName(final String s, final String s2) {
        this.tagName = s + ":" + s2;
    }

    @Override
    public String toString() {
        // Every call serializes the full subtree with children included, as UTF-8.
        return this.serialize("utf-8", true);
    }

}
