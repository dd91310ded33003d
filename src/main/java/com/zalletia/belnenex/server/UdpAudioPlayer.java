/*
 * Plays raw 16-bit mono PCM at 11025 Hz received as UDP datagrams. The constructor binds a socket
 * to the first free port from 25123 upward, so a sender needs getPort(). run() belongs on its own
 * thread: it creates and starts an AudioTrack, then receives packets into a ring of buffers and
 * writes each one to the track until stopped is set. stopPlayback and shutdown end that loop and
 * release the track; only shutdown closes the socket, so after stopPlayback the bound port stays
 * usable by another run().
 */
package com.zalletia.belnenex.server;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpAudioPlayer implements Runnable{

  private volatile boolean stopped = true;
  private String address;
  private int port = 25123;
  private AudioTrack audioTrack;

  private int sampleRate = 11025;
  private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
  private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
  private DatagramSocket socket;

  /**
   * If 25123 is taken the bind fails and 25124 is tried, and so on until a bind succeeds.
   */
  public UdpAudioPlayer() {
    // try successive ports until one can be bound
    while (true) {
      boolean success = false;
      try {
        socket = new DatagramSocket(port);
        success = true;
      } catch (SocketException e) {
        port++;
      }
      if (success) break;
    }
    try {
      socket.setReceiveBufferSize(4096);
      // A receive with no data for 6.5 s throws a timeout, which is caught so the loop can
      // re-check stopped.
      socket.setSoTimeout(6500);
    } catch (SocketException e) {
       e.printStackTrace();
    }
  }

  public void shutdown(){
    // Set before closing the socket so run() exits, and so the 'is closed' exception from the
    // interrupted receive does not reopen the socket.
    stopped = true;
    try {
      if (audioTrack != null) {
        audioTrack.flush();
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
      }
    } catch (Exception e) {
    }
    if (socket != null) {
      socket.close();
      socket.disconnect();
    }
  }

  public void stopPlayback() {
    stopped = true;
    try {
      if (audioTrack != null) {
        audioTrack.flush();
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
      }
    } catch (Exception e) {

    }
  }

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  /**
   * stopped starts true, so this is false until run() has begun.
   */
  public boolean isPlaying() {
    return !stopped;
  }

  public void pausePlayback() {
    try {
      if (audioTrack != null)
        audioTrack.pause();
    } catch (Exception e) {
    }
  }

  public void resumePlayback() {
    try {
      if (audioTrack != null)
        audioTrack.play();
    } catch (Exception e) {
    }
  }

  public void setAddress(String addr) {
    this.address = addr;
  }

  @Override
  public void run() {
    stopped = false;
    // 256 rotating 320-byte buffers; 320 bytes is 160 samples, about 14.5 ms at 11025 Hz. Longer
    // datagrams are cut to 320 bytes.
    byte[][] byteData = new byte[256][320];
    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

    audioTrack = new AudioTrack(
            AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
            minBufferSize, AudioTrack.MODE_STREAM);

    try {
      audioTrack.play();
    } catch (Exception e) {
    }

    int i = 0;
    while (!stopped) {

      byte[] bytes = byteData[i % byteData.length];
      i++;

      try {
        DatagramPacket dp = new DatagramPacket(bytes, bytes.length);
        socket.receive(dp);
         bytes = dp.getData();
        // Only the received length is written, so a short packet plays no stale bytes from an
        // earlier use of the buffer.
        audioTrack.write(bytes, 0, dp.getLength());
        audioTrack.flush();
      } catch ( Exception e) {
        // reopen the socket if it was closed while still playing
        if (!stopped && e instanceof SocketException && e.getMessage().contains("is closed")) {
          if (socket!=null) {
            socket.disconnect();
            socket.close();
          }
          try {
            // Rebinds the same port so the sender's target stays valid.
            socket = new DatagramSocket(port);
          } catch (SocketException ex) {
            ex.printStackTrace();
          }

        }
      }

    }
    stopped = true;
  }
}
