/*
 * Builds an Android ColorStateList from a selector XML resource. createFromXml skips to the first
 * start tag, parseSelector requires that tag to be a selector, and createFromItems reads each
 * direct item child into a color and a state spec. Attributes are resolved through the theme when
 * one is given. Items keep their file order, and ColorStateList uses the first spec that matches a
 * state, so a stateless item placed early hides the items after it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import com.zalletia.belnenex.server.R;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorStateListParser {
    /**
     * Parses a {@link ColorStateList} from an XML pull parser.
     *
     * @param resources The resources against which the {@link ColorStateList}
     * should be inflated.
     * @param parser The parser from which to inflate the {@link ColorStateList}.
     * @param theme The theme to against which the resource should be inflated,
     *              or {@code null} if a theme is not desired.
     * @throws XmlPullParserException If there is an error parsing the
     *                                {@link ColorStateList}.
     * @throws IOException If there is an error accessing the
     *                     {@link ColorStateList}.
     */
    @NonNull
    public static ColorStateList createFromXml(@NonNull Resources resources,
                                               @NonNull XmlPullParser parser, @Nullable Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The AttributeSet view follows the parser's current element, so after the parser advances
        // it reflects each item's attributes.
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips the prolog, comments and text. Reaching END_DOCUMENT first means the document has
        // no elements.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(resources, parser, attrs, theme);
    }

    /**
     * A bitmask that represents a fully-opaque red color.
     */
    private static final int OPAQUE_RED = 0xffff0000;

    /**
     * Prevents initialization.
     */
    private ColorStateListParser() {}

    @NonNull
    public static ColorStateList parseSelector(@NonNull Resources r,
                                               @NonNull XmlPullParser parser, @NonNull AttributeSet attrs,
                                               @Nullable Resources.Theme theme) throws XmlPullParserException, IOException {
        final String tagName = parser.getName();
        // Precondition: the parser sits on a start tag, as createFromXml leaves it, so getName
        // returns a tag name.
        if (!tagName.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + ": invalid color state list tag " + tagName);
        }

        return createFromItems(r, parser, attrs, theme);
    }

    private static ColorStateList createFromItems(@NonNull Resources r,
                                                  @NonNull XmlPullParser parser, @NonNull AttributeSet attrs,
                                                  @Nullable Resources.Theme theme) throws XmlPullParserException, IOException {
        // Items must be exactly one level below the selector; deeper elements are skipped by the
        // check below.
        final int innerDepth = parser.getDepth() + 1;
        final int defaultColor = 0xffff00ff;
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int listSize = 0;

        int type;
        int depth;
        // The loop ends at END_DOCUMENT or at an end tag shallower than the items, which is the
        // selector's own end tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                    || !parser.getName().equals("item")) {
                continue;
            }

            final TypedArray a = obtainAttributes(r, theme, attrs, R.styleable.ColorStateListItem);
            int baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, defaultColor);

            // Alpha modulation factor from the item's alpha attribute, if any.
            float alphaMod = 1.0f;
            // android:alpha takes precedence over the unprefixed alpha attribute; with neither
            // present, alphaMod stays 1 and the color's alpha is unchanged.
            if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, alphaMod);
            } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, alphaMod);
            }

            // Recycled here because the loop below reads raw attributes from attrs rather than
            // from the TypedArray.
            a.recycle();

            int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            int stateSpecSize = 0;
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                // Every attribute other than color and the two alpha forms is treated as a state.
                // Its resource id is stored positive when the value is true and negated when
                // false; for example, state_pressed="false" becomes the negated id, meaning "not
                // pressed".
                if (stateResId == android.R.attr.color) {
                    // Not a state attribute.
                } else if (stateResId == android.R.attr.alpha) {
                    // Not a state attribute.
                } else if (stateResId != R.attr.alpha) {
                    final boolean isStateSet = attrs.getAttributeBooleanValue(i, false);
                    stateSpec[stateSpecSize++] = isStateSet ? stateResId : -stateResId;
                }
            }

            // Scale the color's alpha by the modulation factor.
            baseColor = modulateAlpha(baseColor, alphaMod);

            // stateSpec was sized for all attributes, and trimming drops the unused tail. An item
            // with no states yields an empty spec, which matches any state.
            stateSpec = StateSet.trimStateSet(stateSpec, stateSpecSize);

            if (listSize != 0) {
                final int stateSpecLength = stateSpec.length;
            }
            // Each item is appended at index listSize. The backing arrays may be longer than
            // listSize, which is why they are copied out after the loop.
            colors = GrowingArrayUtils.append(colors, listSize, baseColor);
            stateSpecs = GrowingArrayUtils.append(stateSpecs, listSize, stateSpec);
            listSize++;
        }

        final int[] colorArray = new int[listSize];
        final int[][] stateSpecArray = new int[listSize][];
        // Only the first listSize entries are copied, so the ColorStateList gets exactly one color
        // and one spec per item.
        System.arraycopy(colors, 0, colorArray, 0, listSize);
        System.arraycopy(stateSpecs, 0, stateSpecArray, 0, listSize);

        return new ColorStateList(stateSpecArray, colorArray);
    }

    @ColorInt
    private static int modulateAlpha(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float alphaMod) {
        final int srcColorAlpha = Color.alpha(color);
        final int dstColorAlpha = Math.round(srcColorAlpha * alphaMod);
        return (color & 0xffffff) | (dstColorAlpha << 24);
    }

    private static TypedArray obtainAttributes(Resources res, Resources.Theme theme,
                                               AttributeSet set, int[] attrs) {
        // Without a theme, attribute references in the item cannot be resolved. With a theme,
        // obtainStyledAttributes resolves them, using no default style attribute or resource.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }
}
