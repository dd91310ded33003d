/*
 * Streams one display device's media over three channels. Video frames queued by onFrame are
 * written over TCP to AirplayConfig.PORT_MIRROR, each behind a little-endian header. An RTSP
 * session on TCP port 51040 is set up and kept alive. Audio frames go straight out as RTP over UDP
 * to the port the RTSP setup returned. start launches the RTSP worker and then the video worker,
 * and the video worker waits until the RTSP worker sets setupReady. Both workers check the shared
 * stopped flag: stop sets it and joins them, and onFrame sets it together with offline when the
 * queue backs up.
 */
package unnamed;

import com.belnenex.tvmirror.bean.NtpTimestamp;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.ReentrantLock;

public class DevicePushStream implements DisplaySink {
	private final String tag = "PushStreamContext";
	private DisplayDevice device;
	private ReentrantLock lock = new ReentrantLock();
	/**
	 * Holds queued video frames; onFrame treats 500 frames or 10 MiB as a stalled receiver.
	 */
	private MediaQuene queue = new MediaQuene(500);
	/**
	 * Set by stop, or by onFrame on overload; both worker loops check it and quit.
	 */
	private boolean stopped = false;
	/**
	 * Set by the RTSP worker after a successful setup; until then the video worker sends nothing.
	 */
	private boolean setupReady = false;
	/**
	 * Passed to sendTeardown when onFrame gave up on a backed-up queue.
	 */
	private boolean offline = false;
	private Socket videoSocket;
	private Socket rtspSocket;
	private AudioSender audioSender;
	
	/**
	 * Written by the RTSP worker from the setup reply; AudioSender drops frames while it is still
	 * 0.
	 */
	private int audioPort = 0;
	private VideoPushThread videoWorker;
	private RtspPushThread rtspWorker;

	@Override
	public DisplayDevice getDisplay() {
		return device;
	}
	
	@Override
	public boolean onFrame(MediaFrame frame) {
		PollingThread audioHb = this.rtspWorker;
		PollingThread videoHb = this.videoWorker;
		// Frames are refused and the backlog dropped unless both workers exist and are running,
		// for example before start or after a worker has quit.
		if ( audioHb == null || videoHb == null || !audioHb.isRunning() || !videoHb.isRunning() ) {
			this.queue.clear();
			return false;
		}
		
		try {
			// 10 MiB is 10,485,760 bytes; reaching it, or 500 frames, stops the whole stream
			// rather than dropping single frames.
			if ( this.queue.getCacheBytes() >= 1024 * 1024 * 10 || this.queue.size() >= 500 ) {
				Logger.warn("belnenex", this.device.ipAddr + " maybe offline..." + this.queue.getCacheBytes() );
				this.queue.clear();
				stopped = true;
				offline = true;
				return false;
			}
			
			// Only types 0 and 1 are queued; other types are ignored, yet the method still returns
			// true.
			switch (frame.getType()) {
			case 0:
			case 1:
				this.queue.putMediaFrame(frame);
				
				break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.info("belnenex", this.device.toString() + " push frame exception");
		}
		
		return true;
	}
	
	public class VideoPushThread extends PollingThread {
		private ByteBuffer buf1;
		private ByteBuffer buf2;
		public VideoPushThread() {
			// buf1 takes the 8-byte timestamp; buf2 holds the frame header built from it.
			buf1 = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
			buf2 = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
		}
		
		@Override
		public void tick() {
			MediaFrame frame = null;
			int count = 0;
			try {
				if ( stopped ) {
					running = false;
					return;
				}
				
				// Connects when there is no socket; on failure it sleeps 50 ms, and the loop below
				// is skipped because the socket is null.
				if ( null == videoSocket ) {
					Logger.info("belnenex", device.toString() + "Video socket connect begin ");
					videoSocket = openSocket(device.ipAddr, AirplayConfig.PORT_MIRROR);
					if ( null != videoSocket ) {
						Logger.info("belnenex", device.toString() + "Video socket connect success ");
					} else {
						Logger.info("belnenex", device.toString() + "Video socket connect failed ");
						Thread.sleep(50);
					}
				}
				
				while ( this.isRunning() && videoSocket != null ) {
					if ( stopped ) {
						Logger.info("belnenex", device.toString() + "video context request quit...");
						this.running = false;
						break;
					} else if ( setupReady ) {
						// A null from takeFrame just repeats the loop, rechecking stopped.
						frame = queue.takeFrame(5);
						if ( frame != null ) {
							buf1.rewind();
							NtpTimestamp.fromMillis( System.currentTimeMillis() ).writeTo(buf1, 0);

							// 16-byte header: payload length, frame kind, reserved, 8-byte timestamp
							buf2.rewind();
							buf2.position(0);
							// Little-endian, so a 1000-byte frame gives length bytes E8 03 00 00;
							// type 0 gives kind bytes 00 01 and type 1 gives 01 01.
							buf2.putInt(frame.getDataLen());
							buf2.putShort(frame.getType() == 0 ?(short)0x100:(short)0x101);
							buf2.putShort((short)(0));
							buf2.put(buf1);
							
							count = 0;
							while ( this.isRunning() && !stopped ) {
								// Allows up to four write attempts per frame. After each failure
								// it sleeps count*1000+1 ms (1, 1001, 2001, 3001) and reconnects,
								// and once count passes 3 the frame is dropped.
								if ( count > 3 ) {
									Logger.info("belnenex", device.toString() + " reconnect failed with count > 3");
									break;
								}
								
								try {
									// array() sends all 128 bytes of buf2: the 16 header bytes,
									// then 112 bytes that are never written and stay zero.
									videoSocket.getOutputStream().write(buf2.array());
									videoSocket.getOutputStream().write(frame.getData(), 0, frame.getDataLen());
									videoSocket.getOutputStream().flush();
									break;
								} catch (Exception e) {
									e.printStackTrace();
								
									if ( !stopped ) {
										Thread.sleep((count) * 1000 + 1);
										Logger.info("belnenex", device.toString() + " Do reconnect.... " + count);
										// If this reconnect returns null, the next write throws on
										// the null socket and counts as another failure; after the
										// retries, the outer loop sees the null socket and the
										// tick ends.
										videoSocket = openSocket(device.ipAddr, AirplayConfig.PORT_MIRROR);
									}
									
									count += 1;
								}
							}
		
						}
					} else {
						// Waits on the lock object's monitor, so the RTSP worker's notify inside
						// synchronized(lock) can wake it early; otherwise it rechecks every 50 ms.
						synchronized(lock) {
							Logger.info("belnenex", device.toString() + " setup video not ready...");
							lock.wait(50);
						}
					}
				}
				
				Logger.info("belnenex", device.toString() + "video push thread exit...");
			} catch (Exception e1) {
				e1.printStackTrace();
				Logger.info("belnenex", "PushThread exception." + device.toString());
			} finally {
				// The socket is closed and cleared on every exit from tick, so a later tick opens
				// a fresh one.
				try {
					if ( null != videoSocket ) {
						videoSocket.close();
						videoSocket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class RtspPushThread extends PollingThread {
		@Override
		public void tick() {
			RtspClient client = null;
			// Starts at 0 so that the first OPTIONS keepalive goes out at once.
			long lastConnect = 0;
			try {
				if ( stopped ) {
					running = false;
				} else {
					rtspSocket = openSocket(device.ipAddr, 51040);
					
					if ( rtspSocket != null ) {
						client = new RtspClient(rtspSocket, device.ipAddr);
						// If setup fails, setupReady stays false, no teardown is sent, and the
						// video worker keeps waiting.
						if ( client.setup() != null ) {
							audioPort = client.getAudioPort(false);
		
							synchronized(lock) {
								setupReady = true;
								lock.notify();
							}
							
							int count = 0;
							while (this.isRunning()) {
								if ( stopped ) {
									Logger.info("belnenex", device.toString() + "rtsp context request quit...");
									this.running = false;
									break;
								}
								
								// Sends OPTIONS at most once per second and polls stopped every
								// 100 ms in between.
								if ( System.currentTimeMillis() - lastConnect < 1000) {
									this.pause(100);
									continue;
								}
								
								lastConnect = System.currentTimeMillis();
								if ( client.sendOptions() == null ) {
									Logger.info("belnenex", device.toString() + "send option failed " + count );
									// Post-increment means four failures in a row end the session
									// (count 0, 1, 2, 3); any success resets the count.
									if ( count++ >= 3 ) {
										this.running = false;
										break;
									}
								} else {
									count = 0;
								}
							}
							
							// Runs after both a requested stop and failed keepalives, passing
							// offline through.
							if ( client.sendTeardown(offline) == null ) {
								this.pause(200);
							}
							
							Logger.info("belnenex", device.toString() + " send teardown success...");
						}
					} else {
						Thread.sleep(50);
					}
					
					Logger.info("belnenex", device.toString() + "rtsp push thread exit...");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					if ( null != rtspSocket ) {
						rtspSocket.close();
						rtspSocket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public DevicePushStream(DisplayDevice device) {
		this.device = device;
		this.audioSender = new AudioSender();
	}
	
	/**
	 * Returns a connected socket, or null on any IOException, including an unknown host. Connect
	 * and reads time out after 3 s, close lingers up to 1 s, and Nagle is off so small headers go
	 * out at once.
	 */
	private Socket openSocket(String address, int port) {
		Socket soc = null;
		try {
			soc = new Socket();
			InetAddress addr = InetAddress.getByName(address);
			soc.connect(new InetSocketAddress(addr, port), 3000);
			soc.setSoTimeout(3000);
			soc.setSoLinger(true, 1000);
			soc.setTcpNoDelay(true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return soc;
	}
	
	/**
	 * Clears stopped so a stream stopped earlier can run again; workers are created only when
	 * missing, so a second start adds none.
	 */
	public void start() {
		this.stopped = false;
		
		Logger.info("belnenex", this.device.toString() + " startPushStream begin.");

		// Closes any old audio socket; the next sendFrame opens a new one.
		this.audioSender.close2();
		
		if ( rtspWorker == null ) {
			rtspWorker = new RtspPushThread();
			rtspWorker.startAndWait();
		}
		
		if ( videoWorker == null ) {
			videoWorker = new VideoPushThread();
			videoWorker.startAndWait();
		}
		
		Logger.info("belnenex", this.device.toString() + " startPushStream over.");
	}

	/**
	 * Sends audio straight out over UDP, bypassing the queue, and always returns true.
	 */
	public boolean enqueueFrame(MediaFrame frame) {
		this.audioSender.sendFrame(frame);
		return true;
	}

	public void stop() {
		// Set before joining so both worker loops see it and exit; the RTSP worker, which sends
		// the teardown, is joined first.
		this.stopped = true;
		Logger.info("belnenex", this.device.toString() + " push stream stop begin");

		if ( this.rtspWorker != null ) {
			this.rtspWorker.stopAndJoin();
			this.rtspWorker = null;
		}
		
		if ( this.videoWorker != null ) {
			this.videoWorker.stopAndJoin();
			this.videoWorker = null;
		}

		// Drops frames the video worker never sent.
		this.queue.clear();
		
		Logger.info("belnenex", this.device.toString() + " push stream stop over");
	}
	
	/**
	 * Reuses one UDP socket and a running sequence number across frames.
	 */
	public class AudioSender{
		private DatagramSocket socket;
		private InetAddress address;
		private int sequence;
		private long timeStamp = 0;
		
	    // Sends the payload behind a 12-byte RTP header (version 2, payload type 96)
	    private void sendPacket( DatagramSocket soc, InetAddress ip, int port, byte[] data, int len, int seq, int timeStamp )    {
	        try
	        {
	        	// The packet is a fixed 1024 bytes, so a len above 1012 makes arraycopy throw; the
	        	// catch prints it and that packet is not sent.
	        	byte[] buf = new byte[1024];
	            if ( port > 0 )
	            {
	                buf[0] = (byte) 0x80;
	                buf[1] = 0x60;
	                // Big-endian, so seq 300 gives 01 2C; the timestamp is laid out the same way
	                // in bytes 4 to 7.
	                buf[2] = (byte) (seq >> 8);
	                buf[3] = (byte) (seq & 0xFF);
	             
	                buf[4] = (byte) (timeStamp >> 24);
	                buf[5] = (byte) (timeStamp >> 16);
	                buf[6] = (byte) (timeStamp >> 8);
	                buf[7] = (byte) (timeStamp >> 0);
	                
	                // Bytes 8 to 11 are the RTP SSRC, here 01 00 00 00.
	                buf[8] = 0x01;
	                
	                System.arraycopy(data, 0, buf, 12, len);
	                soc.send(new DatagramPacket(buf, len + 12, ip, port));
	            }
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	        }
	    } 
		
		public void close2() {
			if ( null != this.socket ) {
				this.socket.close();
				this.socket = null;
			}
		}
		
		public void sendFrame( MediaFrame frame ) {
			try {			 
				if ( null == this.socket ) {
					this.socket = new DatagramSocket();
					this.address = InetAddress.getByName(device.ipAddr);
				}
				
	    		if ( audioPort > 0 ) {
	    			// The frame's pts, cast to int, serves as the RTP timestamp.
	    			sendPacket(this.socket, this.address, audioPort, frame.getData(), frame.getDataLen(), this.sequence, (int)frame.getPts());
	    			
	    			this.sequence += 1;
	    			// Wraps to 0 after 65535 to fit the 16-bit RTP sequence field.
	    			if ( sequence >= 65536 )
	    				sequence = 0;
	    		} else
	    			Logger.info("PushStreamContext", "Audio Port is error!!!");
	    	} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
