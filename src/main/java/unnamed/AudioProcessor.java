package unnamed;

// Title:       AudioProcessor
// Description: AudioProcessor Enum

public enum AudioProcessor {
    E_AUDIO_PROCESSOR_MAIN,
    E_AUDIO_PROCESSOR_SUB,
    E_AUDIO_PROCESSOR_SCART,
    /**
     * E_AUDIO_PROCESSOR_MAX comes last, so its ordinal (3) equals the count of entries before it.
     */
    E_AUDIO_PROCESSOR_MAX
}
