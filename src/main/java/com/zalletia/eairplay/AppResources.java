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
        public static final int registerButton = R.id.register_button;
        public static final int backButton = R.id.back_button;
        public static final int appNameText = R.id.app_name_text;
        public static final int registerCodeInput = R.id.register_code_input;
        public static final int messageText = R.id.message_text;
        public static final int stateText = R.id.state_text;
        public static final int deviceTagText = R.id.device_tag_text;
        public static final int versionText = R.id.version_text;
    }

    public static final class Layout {
        public static final int video_player = R.layout.video_player;
        public static final int AUDIO_PLAYER = R.layout.dlna_audio_player;
        public static final int registerHome = R.layout.register_home;
        public static final int registerState = R.layout.register_state;
        public static final int registerVersion = R.layout.register_version;
    }

    /** RegisterViewManager's texts: the same messages per status code as StatusDialogActivity's. */
    public static final class Strings {
        public static final int registerStateSuffix = R.string.status_title_suffix;
        public static final int registerResultMessage1 = R.string.status_desc_start_error;
        public static final int registerResultMessage2 = R.string.status_desc_decode;
        public static final int registerResultMessage3 = R.string.status_desc_buffer_full;
        public static final int registerResultMessage4 = R.string.status_desc_transmit_data;
        public static final int registerResultMessage6 = R.string.status_desc_version_not_supported;
        public static final int registerResultMessage7 = R.string.status_desc_register_encryption;
        public static final int registerResultMessage8 = R.string.status_desc_wifi_not_connected;
        public static final int registerResultMessage9 = R.string.status_desc_register_p2p_send;
        public static final int registerResultMessage10 = R.string.status_desc_network_job;
        public static final int registerResultMessage11 = R.string.status_desc_cant_add_channel;
        public static final int registerResultMessage12 = R.string.status_desc_cant_register_devices;
        public static final int versionFormat = R.string.version_format;
        public static final int emptyRegisterCode = R.string.input_empty;
    }

    public static final class Drawable {
        public static final int DEFAULT_ALBUM_ART = R.drawable.dlna_default_album_art;
    }

    public static final class raw {
        public static final int icon = R.raw.icon;
    }
}
