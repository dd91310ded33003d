/*
 * Decodes an audio stream into blocks of 16-bit samples and passes them to a SampleChannel that
 * plays them on its own thread, while a reader thread fills the input. play starts the reader and
 * asks the decoder for the stream's format. It rejects more than two channels, then loops decode
 * and writeSamples until the decoder returns no samples, the output refuses, or stopped is set. On
 * both normal and failing exit it stops the output, decoder and reader, clears stopped, joins the
 * output thread and reports a speed percentage through onComplete.
 */
package com.zalletia.mms;

import java.io.InputStream;

public class ArrayAacPlayer extends BasePlayer
{
  private static final String TAG = "ArrayAACPlayer";
  private ArrayDecoder decoder;

  public ArrayAacPlayer(ArrayDecoder decoder)
  {
    this(decoder, null);
  }

  public ArrayAacPlayer(ArrayDecoder decoder, PlayerListener listener)
  {
    // Passes 4500 and 1500 as the decode and output buffer capacities to BasePlayer.
    this(decoder, listener, 4500, 1500);
  }

  public ArrayAacPlayer(ArrayDecoder decoder, PlayerListener listener, int decodeBufferCapacity, int outputBufferCapacity)
  {
    super(listener, decodeBufferCapacity, outputBufferCapacity);
    this.decoder = decoder;
  }

  private SampleChannel createOutput(Decoder.Info paramb)
  {
    // The output buffer size comes from the configured capacity combined with the stream's sample
    // rate and channel count.
    int i = AudioOutput.computeOutputBufferSize(outputBufferCapacity, paramb.getSampleRate(), paramb.getChannels());
    return new SampleChannel(paramb.getSampleRate(), paramb.getChannels(), i, this.listener);
  }

  private short[][] allocateBuffers(int paramInt, Decoder.Info paramb)
  {
    // Every one of the paramInt buffers gets this same size.
    int i = AudioOutput.computeDecodeBufferSize(decodeBufferCapacity, paramb.getSampleRate(), paramb.getChannels());
    short[][] arrayOfShort = new short[paramInt][];
    for (int j = 0; j < paramInt; ++j)
    {
      arrayOfShort[j] = new short[i];
    }
    return arrayOfShort;
  }

  @Override
  protected void play(InputStream stream, int paramInt)
          throws Exception
  {
    // The reader runs on its own thread, so the decoder can pull input while more is still being
    // read from the stream.
    ArrayBufferReader localArrayBufferReader = new ArrayBufferReader(BasePlayer.computeReaderBufferSize(paramInt, decodeBufferCapacity), stream);
    new Thread(localArrayBufferReader).start();

    Thread thread = null;
    this.output = null;
    int i = 0;
    // time spent decoding, in milliseconds
    long l1 = 0L;
    // samples per second needed for real-time playback
    long l2 = 0L;
    // samples decoded so far
    long l3 = 0L;

    try
    {
      Decoder.Info localb = this.decoder.start(localArrayBufferReader);
      l2 = localb.getSampleRate() * localb.getChannels();
      if (localb.getChannels() > 2)
      {
        throw new RuntimeException("Too many channels detected: " + localb.getChannels());
      }

      // Three buffers rotate because writeSamples keeps a reference to the array, so the decoder
      // must not refill the one the output thread may still hold.
      short[][] arrayOfShort1 = allocateBuffers(3, localb);
      short[] arrayOfShort2 = arrayOfShort1[0];

      this.output = createOutput(localb);
      thread = new Thread(this.output);
      thread.start();
      int j = 0;
      while (true)
      {
        long l4 = System.currentTimeMillis();
        paramInt = this.decoder.decode(arrayOfShort2, arrayOfShort2.length).getRoundSamples();
        l1 += System.currentTimeMillis() - l4;
        l3 += paramInt;
        // stopped is checked again after writeSamples because that call can block while another
        // thread sets it.
        if ((paramInt == 0) || (this.stopped) || (!this.output.writeSamples(arrayOfShort2, paramInt)) || (this.stopped))
        {
          break;
        }
        ++j;
        // j % 3 cycles the index 0, 1, 2, 0, and so on.
        arrayOfShort2 = arrayOfShort1[(j % 3)];
        if (this.stopped)
        {
          break;
        }
      }
    }
    catch (Throwable error)
    {
      if (this.output != null)
      {
        this.output.stop();
      }

      this.decoder.stop();
      localArrayBufferReader.stop();
      // Clearing stopped means a later play call does not exit at once.
      this.stopped = false;
      // Only computed when decoding took time, which avoids dividing by zero; for example 88200
      // samples decoded in 500 ms of stereo 44100 Hz audio gives (176400 - 88200) * 100 / 88200 =
      // 100 percent.
      if (l1 > 0L)
      {
        // decoding speed above real time, in percent
        i = (int)(((l3 * 1000L) / l1 - l2) * 100L / l2);
      }

      if (thread != null)
      {
        thread.join();
      }

      if (this.listener != null)
      {
        this.listener.onComplete(i);
      }

      // The error is rethrown only after cleanup, so the listener still gets onComplete on
      // failure.
      throw error;
    }

    if (this.output != null)
    {
      this.output.stop();
    }

    this.decoder.stop();
    localArrayBufferReader.stop();
    this.stopped = false;
    if (l1 > 0L)
    {
      // decoding speed above real time, in percent
      i = (int)(((l3 * 1000L) / l1 - l2) * 100L / l2);
    }

    // Here thread is non-null, because the normal path always created it before the loop.
    thread.join();

    if (this.listener != null)
    {
      this.listener.onComplete(i);
    }
  }
}
