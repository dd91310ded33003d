package com.zalletia.emedia.mediarenderer;
public class AudioPlayer extends android.app.Activity {}
