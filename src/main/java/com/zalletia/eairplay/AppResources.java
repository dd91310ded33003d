package com.zalletia.eairplay;

import com.zalletia.belnenex.server.googleplay.R;

/**
 * The app's resource ids under the names the code uses for them; each field is the generated R entry.
 */
public final class AppResources {
    public static final class Id {
        public static final int title_text = R.id.title_text;
        public static final int video_view = R.id.video_view;
        public static final int loading_bar = R.id.loading_bar;
    }

    public static final class Layout {
        public static final int video_player = R.layout.video_player;
    }

    public static final class raw {
        public static final int icon = R.raw.icon;
    }
}
