/*
 * Reads frames from a client socket on its own thread and sends encoded text back on the same
 * socket. For paths starting with "/chat", run dispatches "welcome" to TaskManager, then each text
 * frame's decoded payload, and "byebye" on a close frame. The volatile closed flag is shared by
 * close, send and the read loop. Every exit from run marks the reader closed and registers it with
 * TaskManager.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FrameReader implements Runnable {
	private Socket socket;
	private RtspRequest request;
	/**
	 * Each read takes at most 16*1024 = 16384 bytes; being static, a change affects every later
	 * run.
	 */
	public static int bufferSize=16*1024;
	public FrameReader(RtspRequest request,Socket socket){
		this.request = request;
		this.socket = socket;
	}
	
	/**
	 * Volatile so a close() from another thread stops the loop and send.
	 */
	private volatile boolean closed;
	
	public void close(){
		closed = true;
		try {
			// Closing the socket makes a blocked read in run throw, so run reaches its finally
			// block.
			this.socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isClosed(){
		return closed;
	}
	
	public void send(String text) throws IOException{
		// Once closed, text is dropped silently.
		if(closed) return;
		OutputStream out = socket.getOutputStream();
		out.write(FrameCodec.encode(text));
		out.flush();
	}
	
	public void run() {
		try{
			if(this.request.getPath().startsWith("/chat")){
				TaskManager.getInstance().dispatch("welcome");
			}
			InputStream in = socket.getInputStream();
			if(in==null) return;
			byte[] buf = new byte[bufferSize];
			while(true){
				try {
					int read=in.read(buf,0,bufferSize);
					// A return of 0 or -1 (end of stream) ends the loop.
					if(read<=0) break;
					// first byte of a frame: FIN flag, RSV bits, opcode
					boolean fin = (buf[0]&0x080)>0;
					int rsv = (buf[0]&0x070)>>>4;
					byte opcode = (byte) (buf[0]&0x0f);
					if(this.request.getPath().startsWith("/chat")){
						System.out.println(fin+" "+rsv+" "+opcode);
						if(opcode==0x01){
						String s = FrameCodec.decode(buf, read);
						System.out.println("tt:"+s);
						TaskManager.getInstance().dispatch(s);
						}else if(opcode==0x08){
						TaskManager.getInstance().dispatch("byebye");
						this.closed=true;
						}
					}
				}catch(SocketTimeoutException ex){
					// A timeout is only logged, and reading continues.
					ex.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(this.closed){
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs after end of stream, a close frame or any exception.
			this.closed=true;
			TaskManager.getInstance().register(this);
		}
	}

}
