/*
 * Matches MIME strings against type/subtype filters in which either part may be the wildcard *.
 * firstMatch returns the first filter a type fits, firstMatchIn the first type that fits a filter,
 * matches a boolean, and filterMatches every fitting type in order. All four split on / and
 * delegate to typesMatch. A null type or array yields null, false or an empty array.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    @Nullable
    public static String firstMatch(@Nullable String mimeType, @NonNull String[] filters) {
        if (mimeType == null) {
            return null;
        }
        String[] mimeParts = mimeType.split("/");
        for (String filter : filters) {
            // Filters are checked in array order and each is validated only when reached, so a
            // malformed filter placed after the first match raises nothing.
            if (typesMatch(mimeParts, filter.split("/"))) {
                return filter;
            }
        }
        return null;
    }

    @Nullable
    public static String firstMatchIn(@Nullable String[] mimeTypes, @NonNull String filter) {
        if (mimeTypes == null) {
            return null;
        }
        // The filter is validated only on the first comparison, so an empty mimeTypes array
        // returns null even for a malformed filter.
        String[] filterParts = filter.split("/");
        for (String mimeType : mimeTypes) {
            if (typesMatch(mimeType.split("/"), filterParts)) {
                return mimeType;
            }
        }
        return null;
    }

    public static boolean matches(@Nullable String mimeType, @NonNull String filter) {
        return mimeType != null && typesMatch(mimeType.split("/"), filter.split("/"));
    }

    @NonNull
    public static String[] filterMatches(@Nullable String[] mimeTypes, @NonNull String filter) {
        if (mimeTypes == null) {
            return new String[0];
        }
        ArrayList<String> result = new ArrayList<>();
        String[] filterParts = filter.split("/");
        for (String mimeType : mimeTypes) {
            if (typesMatch(mimeType.split("/"), filterParts)) {
                result.add(mimeType);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    private static boolean typesMatch(@NonNull String[] mimeType, @NonNull String[] filter) {
        if (filter.length != 2) {
            throw new IllegalArgumentException("Ill-formatted MIME type filter. Must be type/subtype.");
        } else if (filter[0].isEmpty() || filter[1].isEmpty()) {
            throw new IllegalArgumentException("Ill-formatted MIME type filter. Type or subtype empty.");
        } else if (mimeType.length != 2) {
            return false;
        } else {
            if ("*".equals(filter[0]) || filter[0].equals(mimeType[0])) {
                return "*".equals(filter[1]) || filter[1].equals(mimeType[1]);
            }
            return false;
        }
    }
}
