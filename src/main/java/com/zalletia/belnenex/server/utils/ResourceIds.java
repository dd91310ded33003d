/*
 * Looks up resource IDs by name at run time. Each resource type has a one-line method that passes
 * its type name as a string to getResourceId, and every lookup runs against the calling context's
 * own package name.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;

public class ResourceIds {
    public static int getAnimResId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    public static int getAnimatorResId(Context context, String name) {
        return getResourceId(context, name, "animator");
    }

    public static int getAttrResId(Context context, String name) {
        return getResourceId(context, name, "attr");
    }

    public static int getBoolResId(Context context, String name) {
        return getResourceId(context, name, "bool");
    }

    public static int getColorResId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getDimenResId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getDrawableResId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getIdResId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getIntegerResId(Context context, String name) {
        return getResourceId(context, name, "integer");
    }

    public static int getInterpolatorResId(Context context, String name) {
        return getResourceId(context, name, "interpolator");
    }

    public static int getLayoutResId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getMipmapResId(Context context, String name) {
        return getResourceId(context, name, "mipmap");
    }

    public static int getPluralsResId(Context context, String name) {
        return getResourceId(context, name, "plurals");
    }

    public static int getResourceId(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource matches both the name and the type,
        // so callers must check for 0 before using the ID. For example, getLayoutResId(context,
        // "main") becomes getIdentifier("main", "layout", context.getPackageName()), and a
        // drawable of the same name is not found by it because the type differs.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringResId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getStyleResId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getStyleableResId(Context context, String name) {
        return getResourceId(context, name, "styleable");
    }

    public static int getXmlResId(Context context, String name) {
        return getResourceId(context, name, "xml");
    }
}
