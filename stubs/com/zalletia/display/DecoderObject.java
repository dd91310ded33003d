package com.zalletia.display;

import android.view.Surface;

/**
 * Stand-in for the decoder target the external stream service hands out per sender (see
 * BelneNexStreamService.getDecoderObject): the surface to render into and whether to decode in hardware.
 */
public class DecoderObject {
    public boolean useHWDecoder;
    public Surface surface;
}
