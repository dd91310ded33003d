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
        public static final int TITLE = R.id.dlna_audio_title;
        public static final int VOLUME_BAR = R.id.dlna_volume_bar;
        public static final int PROGRESS_BAR = R.id.dlna_progress_bar;
        public static final int PAUSE_BUTTON = R.id.dlna_pause_button;
        public static final int PLAY_BUTTON = R.id.dlna_play_button;
        public static final int REWIND_BUTTON = R.id.dlna_rewind_button;
        public static final int FORWARD_BUTTON = R.id.dlna_forward_button;
        public static final int NEXT_BUTTON = R.id.dlna_next_button;
        public static final int PREVIOUS_BUTTON = R.id.dlna_previous_button;
        public static final int ALBUM_ART = R.id.dlna_album_art;
        public static final int ELAPSED_TIME = R.id.dlna_elapsed_time;
        public static final int DURATION_TIME = R.id.dlna_duration_time;
    }

    public static final class Layout {
        public static final int video_player = R.layout.video_player;
        public static final int AUDIO_PLAYER = R.layout.dlna_audio_player;
    }

    public static final class Drawable {
        public static final int DEFAULT_ALBUM_ART = R.drawable.dlna_default_album_art;
    }

    public static final class raw {
        public static final int icon = R.raw.icon;
    }
}
