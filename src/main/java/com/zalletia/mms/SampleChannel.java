/*
 * Hands decoded sample arrays from the decoding thread to the playback loop in AudioOutput, one
 * array at a time.
 */
package com.zalletia.mms;

public class SampleChannel extends AudioOutput
{
  // single-slot handoff between the decoding thread and the output thread
  private short[] samples;
  private int sampleCount;

  public SampleChannel(int sampleRate, int channels, int bufferSizeInBytes)
  {
    this(sampleRate, channels, bufferSizeInBytes, null);
  }

  public SampleChannel(int sampleRate, int channels, int bufferSizeInBytes, PlayerListener listener)
  {
    super(sampleRate, channels, bufferSizeInBytes, listener);
  }

  @Override
  protected void onStop()
  {
  }

  @Override
  protected synchronized int readSamples()
  {
    // Blocks until a writer fills the slot. If stopped with the slot empty, it returns 0 and sets
    // currentBuffer to null.
    while ((this.sampleCount == 0) && (!this.stopped))
    {
      try
      {
        wait();
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
    this.currentBuffer = this.samples;
    int i = this.sampleCount;
    this.samples = null;
    this.sampleCount = 0;
    // Wakes a writer that is waiting for the slot to empty.
    notify();
    return i;
  }

  public synchronized boolean writeSamples(short[] samples, int sampleCount)
  {
    // The writer waits until the reader has taken the previous array. Interrupts are ignored and
    // the condition is checked again.
    while ((this.samples != null) && (!this.stopped))
    {
      try
      {
        wait();
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
    // Only the reference is stored, so the caller must not refill this array until readSamples has
    // taken it.
    this.samples = samples;
    this.sampleCount = sampleCount;
    notify();
    // Returns false once stopped, which ends the caller's decode loop.
    return !this.stopped;
  }
}
