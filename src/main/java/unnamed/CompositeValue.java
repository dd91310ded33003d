package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * CompositeValue is a set of child nodes, kept either in insertion order or
 * sorted.
 * </p>
 */
public class CompositeValue extends AbstractNode {

    /**
     * Whether the child nodes are kept sorted.
     */
    private boolean sorted = false;

    /**
     * The child nodes.
     */
    private Set<AbstractNode> children;

    /**
     * <p>
     * Create a new CompositeValue.
     * </p>
     */
    public CompositeValue() {
        // Children are a set, so duplicates by equals are dropped. Insertion order is kept.
        super();

        children = new LinkedHashSet<AbstractNode>();
    }

    /**
     * <p>
     * Create a new CompositeValue.
     * </p>
     *
     * @param sorted Sort child nodes if true.
     */
    public CompositeValue(boolean sorted) {
        this.sorted = sorted;

        if (!sorted) {
            children = new LinkedHashSet<AbstractNode>();
        } else {
            // TreeSet orders by the nodes' natural ordering, so in sorted mode children must be
            // mutually comparable.
            children = new TreeSet<AbstractNode>();
        }
    }

    /**
     * <p>
     * Create a new CompositeValue.
     * </p>
     *
     * @param sorted  Sort child nodes if true.
     * @param members The initial AbstractNodes for the child nodes.
     */
    public CompositeValue(boolean sorted, AbstractNode... members) {
        this.sorted = sorted;

        if (!sorted) {
            children = new LinkedHashSet<AbstractNode>();
        } else {
            children = new TreeSet<AbstractNode>();
        }
        // Duplicate members collapse to one. A null member goes into the LinkedHashSet but makes
        // TreeSet throw.
        children.addAll(Arrays.asList(members));
    }

    /**
     * <p>
     * Create a new CompositeValue.
     * </p>
     *
     * @param members The initial AbstractNodes for the child nodes.
     */
    public CompositeValue(AbstractNode... members) {
        children = new LinkedHashSet<AbstractNode>();
        children.addAll(Arrays.asList(members));
    }

    /**
     * <p>
     * Calls the superclass implementation and then passes the given
     * {@link ByteWriter} to every child node.
     * </p>
     *
     * @param buffer The {@link ByteWriter} object.
     */
    @Override
    public void assignIds(ByteWriter buffer) {
        // This node is handled before its children, and children in set order. writeBinary later
        // walks them in that same order.
        super.assignIds(buffer);
        for (AbstractNode child : children) {
            child.assignIds(buffer);
        }
    }

    /**
     * <p>
     * Writes a header with the set kind (11 when sorted, 12 otherwise) and the
     * number of children into the given {@link ByteWriter} object, followed by
     * the id of each child.
     * </p>
     *
     * @param buffer The destination {@link ByteWriter} object.
     */
    @Override
    public void writeBinary(ByteWriter buffer) throws IOException {
        if (sorted) {
            buffer.writeHeader(11, children.size());
        } else {
            buffer.writeHeader(12, children.size());
        }

        for (AbstractNode child : children) {
            // Children are written only by id. The child nodes themselves are written elsewhere.
            buffer.writeId(buffer.getId(child));
        }
    }

    /**
     * <p>
     * This operation appends a textual representation of the receiver and its
     * children to the given {@link StringBuilder}, indented by the given level.
     * </p>
     *
     * @param buffer The string builder to place the description in.
     * @param level  The indentation level.
     */
    @Override
    public void appendText(StringBuilder buffer, int level) {
        // indent current value
        indent(buffer, level);

        // get children
        AbstractNode[] children = toArray();

        // write leading parantheses
        buffer.append('(');

        // position of the last line break
        int line = buffer.lastIndexOf(AbstractNode.LINE_SEPARATOR);

        // write child descriptions to the string buffer
        for (int i = 0; i < children.length; i++) {
            // IntValue, NameValue and DataBlob children start on a new line
            // unless the current line is still empty.
            Class type = children[i].getClass();
            // Only IntValue, NameValue and DataBlob go on their own indented line. Other children
            // stay inline, separated by a space.
            if ((type.equals(IntValue.class) || type.equals(NameValue.class) || type
                    .equals(DataBlob.class))
                    && line != buffer.length()) {
                // introduce a linebreak and increase indentation
                buffer.append(AbstractNode.LINE_SEPARATOR);
                line = buffer.length();

                // dump child
                children[i].appendText(buffer, level + 1);
            } else {
                // no introduction of linebreaks
                if (i != 0) {
                    buffer.append(" ");
                }
                // Level 0 so the inline child adds no indentation of its own.
                children[i].appendText(buffer, 0);
            }

            // continue with next line
            if (i != children.length - 1) {
                // break down children with a comma.
                buffer.append(',');
            }
            if (buffer.length() - line > 80) {
                // introduce a linebreak
                buffer.append(AbstractNode.LINE_SEPARATOR);
                line = buffer.length();
            }
        }

        // write trailing parantheses
        buffer.append(')');
    }

    /**
     * Same layout as appendText, but uses the children's alternate text form.
     */
    @Override
    public void appendAlternateText(StringBuilder description, int level) {
        // indent current value
        indent(description, level);

        // get children
        AbstractNode[] children = toArray();

        // write leading parantheses
        description.append('(');

        // position of the last line break
        int line = description.lastIndexOf(AbstractNode.LINE_SEPARATOR);

        // write child descriptions to the string buffer
        for (int i = 0; i < children.length; i++) {
            // IntValue, NameValue and DataBlob children start on a new line
            // unless the current line is still empty.
            Class type = children[i].getClass();
            // Keep this layout in step with appendText.
            if ((type.equals(IntValue.class) || type.equals(NameValue.class) || type
                    .equals(DataBlob.class))
                    && line != description.length()) {
                // introduce a linebreak and increase indentation
                description.append(AbstractNode.LINE_SEPARATOR);
                line = description.length();

                // dump child
                children[i].appendAlternateText(description, level + 1);
            } else {
                // no introduction of linebreaks
                if (i != 0) {
                    description.append(" ");
                }
                children[i].appendAlternateText(description, 0);
            }

            // continue with next line
            if (i != children.length - 1) {
                // break down children with a comma.
                description.append(',');
            }
            if (description.length() - line > 80) {
                // introduce a linebreak
                description.append(AbstractNode.LINE_SEPARATOR);
                line = description.length();
            }
        }

        // write trailing parantheses
        description.append(')');
    }

    /**
     * Appends an XML representation of the receiver and its children.
     */
    @Override
    public void appendXml(StringBuilder buffer, int level) {
        indent(buffer, level);
        // The same <array> tag is used whether or not the children are sorted.
        buffer.append("<array>");
        buffer.append(AbstractNode.LINE_SEPARATOR);

        for (AbstractNode child : children) {
            child.appendXml(buffer, level + 1);
            buffer.append(AbstractNode.LINE_SEPARATOR);
        }
        indent(buffer, level);
        buffer.append("</array>");
    }

    /**
     * <p>
     * Add the given {@link AbstractNode} object to the children.
     * </p>
     *
     */
    public synchronized void add(AbstractNode value) {
        // add, remove and the queries lock this object. contains and getChildren do not.
        children.add(value);
    }

    /**
     * Whether any child of this value is also a child of the given value.
     */
    public synchronized boolean overlaps(CompositeValue values) {
        // Locks only this object; values is read through its unsynchronized contains. Returns true
        // at the first common child. Either side empty gives false.
        Iterator<AbstractNode> iterator = children.iterator();
        AbstractNode next;

        while (iterator.hasNext()) {
            next = iterator.next();
            if (values.contains(next)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Whether the given node is a child of this value.
     */
    public boolean contains(AbstractNode value) {
        return children.contains(value);
    }

    /**
     * Whether every child of this value is also a child of the given value.
     */
    public synchronized boolean containsAll(CompositeValue value) {
        // An empty receiver gives true.
        Iterator<AbstractNode> iterator = children.iterator();
        AbstractNode next;

        while (iterator.hasNext()) {
            next = iterator.next();
            if (!value.contains(next)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Find a value in the composite value.
     */
    public synchronized AbstractNode find(AbstractNode value) {
        // Linear scan. Returns the stored child equal to value, which may be a different instance
        // than the argument.
        Iterator<AbstractNode> iterator = children.iterator();

        while (iterator.hasNext()) {
            AbstractNode next = iterator.next();
            if (next.equals(value)) {
                return next;
            }
        }

        return null;
    }

    /**
     * Remove the given node from the list of children.
     */
    public synchronized void remove(AbstractNode node) {
        children.remove(node);
    }

    /**
     * Convert list of child nodes into a native array of AbstractNodes.
     */
    public synchronized AbstractNode[] toArray() {
        // size() takes the same lock again, which is reentrant, so the array length matches the
        // set.
        return children.toArray(new AbstractNode[size()]);
    }

    /**
     * <p>
     * Two values are equal if they have the same class and equal children.
     * </p>
     *
     */
    @Override
    public boolean equals(Object value) {
        if (value == null) {
            return false;
        }

        if (getClass() != value.getClass()) {
            return false;
        } else {
            CompositeValue composite = (CompositeValue) value;

            // Set.equals ignores order and the sorted flag. A sorted and an unsorted value with
            // the same children are equal.
            return (children == composite.children)
                    || ((children != null) && children.equals(composite.children));
        }
    }

    /**
     * <p>
     * Hash of the children plus a constant.
     * </p>
     *
     */
    @Override
    public int hashCode() {
        // Derived from the children, so a value changes hash when its children change. Do not
        // mutate it while it sits in a HashSet or TreeSet.
        return ((children != null) ? children.hashCode() : 0) + 203;
    }

    /**
     * Get the first child node in this container, or null if there is none.
     */
    public synchronized AbstractNode first() {
        if (children.isEmpty()) {
            return null;
        } else {
            // The first child in insertion or sort order.
            return children.iterator().next();
        }
    }

    /**
     * Number of child nodes.
     */
    public synchronized int size() {
        return children.size();
    }

    /**
     * Get the set of children.
     *
     * @return The backing set of the children of the receiver.
     */
    public Set<AbstractNode> getChildren() {
        // Changes to the returned set change this value directly and bypass its locks.
        return children;
    }

    /**
     * Get the iterator of the children of the current object.
     */
    public synchronized Iterator<AbstractNode> iterator() {
        // Only creating the iterator is locked; iterating is not.
        return children.iterator();
    }
}
