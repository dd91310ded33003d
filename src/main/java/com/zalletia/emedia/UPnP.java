package com.zalletia.emedia;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The UPnP MediaRenderer: SSDP (M-SEARCH answers, alive/byebye NOTIFY), the device and service descriptions,
 * the AVTransport / RenderingControl / ConnectionManager SOAP actions (handed to the MediaCallback) and GENA
 * events, all on the HTTP port chosen at start. Socket work runs on its own threads.
 */
public class UPnP {
	private static final String TAG = "UPnP";
	private static final String SSDP_ADDRESS = "239.255.255.250";
	private static final int SSDP_PORT = 1900;
	private static final String SERVER = "Linux/1.0 UPnP/1.0 DLNADOC/1.50 emedia/1.0";
	private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RCS = "urn:schemas-upnp-org:service:RenderingControl:1";
	private static final String CMS = "urn:schemas-upnp-org:service:ConnectionManager:1";
	private static final String[] SERVICES = { AVT, RCS, CMS };
	private static final String[] NAMES = { "AVTransport", "RenderingControl", "ConnectionManager" };
	private static final String SINK_PROTOCOL_INFO = "http-get:*:video/*:*,http-get:*:audio/*:*,http-get:*:image/*:*,"
			+ "http-get:*:video/mp4:*,http-get:*:video/x-matroska:*,http-get:*:video/mpeg:*,http-get:*:application/vnd.apple.mpegurl:*,"
			+ "http-get:*:audio/mpeg:*,http-get:*:audio/mp4:*,http-get:*:audio/x-flac:*,http-get:*:image/jpeg:*,http-get:*:image/png:*";
	private static final String MASTER = "channel=\"Master\"";

	/** Actions per service: "Name|in,in=RelatedVariable|out=RelatedVariable,...". A bare name is its own variable. */
	private static final String[][] ACTIONS = {
			{ "SetAVTransportURI|InstanceID,CurrentURI=AVTransportURI,CurrentURIMetaData=AVTransportURIMetaData|",
					"Play|InstanceID,Speed=TransportPlaySpeed|", "Pause|InstanceID|", "Stop|InstanceID|",
					"Seek|InstanceID,Unit=A_ARG_TYPE_SeekMode,Target=A_ARG_TYPE_SeekTarget|",
					"SetPlayMode|InstanceID,NewPlayMode=CurrentPlayMode|",
					"GetPositionInfo|InstanceID|Track=CurrentTrack,TrackDuration=CurrentTrackDuration,TrackMetaData=CurrentTrackMetaData,"
							+ "TrackURI=CurrentTrackURI,RelTime=RelativeTimePosition,AbsTime=AbsoluteTimePosition,"
							+ "RelCount=RelativeCounterPosition,AbsCount=AbsoluteCounterPosition",
					"GetMediaInfo|InstanceID|NrTracks=NumberOfTracks,MediaDuration=CurrentMediaDuration,CurrentURI=AVTransportURI,"
							+ "CurrentURIMetaData=AVTransportURIMetaData,NextURI=NextAVTransportURI,NextURIMetaData=NextAVTransportURIMetaData,"
							+ "PlayMedium=PlaybackStorageMedium,RecordMedium=RecordStorageMedium,WriteStatus=RecordMediumWriteStatus",
					"GetTransportInfo|InstanceID|CurrentTransportState=TransportState,CurrentTransportStatus=TransportStatus,CurrentSpeed=TransportPlaySpeed",
					"GetTransportSettings|InstanceID|PlayMode=CurrentPlayMode,RecQualityMode=CurrentRecordQualityMode",
					"GetCurrentTransportActions|InstanceID|Actions=CurrentTransportActions",
					"GetDeviceCapabilities|InstanceID|PlayMedia=PossiblePlaybackStorageMedia,RecMedia=PossibleRecordStorageMedia,"
							+ "RecQualityModes=PossibleRecordQualityModes" },
			{ "GetVolume|InstanceID,Channel|CurrentVolume=Volume", "SetVolume|InstanceID,Channel,DesiredVolume=Volume|",
					"GetMute|InstanceID,Channel|CurrentMute=Mute", "SetMute|InstanceID,Channel,DesiredMute=Mute|",
					"GetVolumeDB|InstanceID,Channel|CurrentVolume=VolumeDB", "SetVolumeDB|InstanceID,Channel,DesiredVolume=VolumeDB|" },
			{ "GetProtocolInfo||Source=SourceProtocolInfo,Sink=SinkProtocolInfo",
					"GetCurrentConnectionIDs||ConnectionIDs=CurrentConnectionIDs",
					"GetCurrentConnectionInfo|ConnectionID|RcsID=A_ARG_TYPE_RcsID,AVTransportID=A_ARG_TYPE_AVTransportID,"
							+ "ProtocolInfo=A_ARG_TYPE_ProtocolInfo,PeerConnectionManager=A_ARG_TYPE_ConnectionManager,"
							+ "PeerConnectionID=ConnectionID,Direction=A_ARG_TYPE_Direction,Status=A_ARG_TYPE_ConnectionStatus" } };

	private final String friendlyName;
	private final String uuid;
	private volatile int port;
	private String filesDir;
	private volatile boolean running;
	private ServerSocket httpSocket;
	private MulticastSocket ssdpSocket;
	private Thread notifyThread;
	private Thread httpThread;
	private ExecutorService workers;
	private ExecutorService events;
	private volatile MediaCallback mediaCallback;
	private final Map<String, Map<String, String>> state = new HashMap<>();
	private final List<Subscriber> subscribers = new ArrayList<>();

	private static class Subscriber {
		String service;
		String sid;
		List<String> callbacks;
		long expires;
		long seq;
	}

	public UPnP(String friendlyName, String uuid, int port) {
		this.friendlyName = friendlyName;
		this.uuid = uuid;
		this.port = port;
		Map<String, String> avt = new LinkedHashMap<>();
		avt.put("TransportState", "NO_MEDIA_PRESENT");
		avt.put("TransportStatus", "OK");
		avt.put("TransportPlaySpeed", "1");
		avt.put("CurrentPlayMode", "NORMAL");
		avt.put("AVTransportURI", "");
		avt.put("AVTransportURIMetaData", "");
		avt.put("CurrentTrackDuration", "00:00:00");
		avt.put("CurrentMediaDuration", "00:00:00");
		state.put(AVT, avt);
		state.put(RCS, new LinkedHashMap<String, String>());
		state.put(CMS, new LinkedHashMap<String, String>());
	}

	public void setMediaCallback(MediaCallback mediaCallback) {
		this.mediaCallback = mediaCallback;
	}

	public int getPort() {
		return port;
	}

	public boolean isRunning() {
		return running;
	}

	/** Opens the HTTP port (the one given, else a free one) and SSDP, and starts announcing. filesDir holds icon.png. */
	public synchronized void start(String filesDir) {
		if (running)
			return;
		this.filesDir = filesDir;
		try {
			httpSocket = new ServerSocket();
			httpSocket.setReuseAddress(true);
			try {
				httpSocket.bind(new InetSocketAddress(port));
			} catch (IOException busy) {
				httpSocket.bind(new InetSocketAddress(0));
			}
		} catch (IOException e) {
			Log.e(TAG, "http port failed", e);
			return;
		}
		port = httpSocket.getLocalPort();
		try {
			ssdpSocket = new MulticastSocket(null);
			ssdpSocket.setReuseAddress(true);
			ssdpSocket.bind(new InetSocketAddress(SSDP_PORT));
			for (NetworkInterface ni : multicastInterfaces()) {
				try {
					ssdpSocket.joinGroup(new InetSocketAddress(SSDP_ADDRESS, SSDP_PORT), ni);
				} catch (IOException e) {
					Log.w(TAG, "join " + ni.getName() + ": " + e);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "ssdp port failed", e);
			ssdpSocket = null;
		}
		running = true;
		workers = Executors.newCachedThreadPool();
		events = Executors.newSingleThreadExecutor();
		final ServerSocket server = httpSocket;
		httpThread = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					workers.execute(() -> handleHttp(s));
				} catch (Exception e) {
					if (!server.isClosed())
						Log.w(TAG, "accept: " + e);
				}
			}
		}, "upnp-http");
		httpThread.start();
		final MulticastSocket ssdp = ssdpSocket;
		if (ssdp != null)
			new Thread(() -> {
				byte[] buf = new byte[4096];
				while (!ssdp.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						ssdp.receive(p);
						handleSsdp(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), p.getAddress(), p.getPort());
					} catch (Exception e) {
					}
				}
			}, "upnp-ssdp").start();
		notifyThread = new Thread(() -> {
			try {
				while (running) {
					sendNotify("ssdp:alive");
					Thread.sleep(60000);
				}
			} catch (InterruptedException e) {
			}
		}, "upnp-notify");
		notifyThread.start();
		Log.d(TAG, "started " + friendlyName + " uuid:" + uuid + " port " + port);
	}

	public synchronized void stop() {
		if (!running)
			return;
		running = false;
		notifyThread.interrupt();
		try {
			httpSocket.close();
			// the port is free once the accept thread has left the closed socket
			httpThread.join(1000);
		} catch (IOException | InterruptedException e) {
		}
		if (ssdpSocket != null)
			ssdpSocket.close();
		events.execute(() -> sendNotify("ssdp:byebye"));
		events.shutdown();
		workers.shutdownNow();
		synchronized (subscribers) {
			subscribers.clear();
		}
	}

	/** Sets a variable of the service and sends it to that service's subscribers in a LastChange event. */
	public void setStateVariable(String serviceType, String name, String value) {
		Map<String, String> vars = state.get(serviceType);
		if (vars == null)
			return;
		synchronized (vars) {
			vars.put(name, value == null ? "" : value);
		}
		sendEvent(serviceType, Collections.singletonMap(name, value == null ? "" : value));
	}

	/** A RenderingControl LastChange, e.g. name "Volume channel=\"Master\"" with value "46". */
	public void setLastChange(String name, String value) {
		setStateVariable(RCS, name, value);
	}

	/** Seconds as "HH:MM:SS". */
	public static String formatTime(int sec) {
		if (sec < 0)
			sec = 0;
		return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	/** "H:MM:SS[.fff]" (or plain seconds) as whole seconds; 0 when unreadable. */
	public static int parseTime(String time) {
		if (time == null)
			return 0;
		int sec = 0;
		try {
			for (String part : time.trim().split(":"))
				sec = sec * 60 + (int) Double.parseDouble(part);
		} catch (NumberFormatException e) {
			return 0;
		}
		return sec;
	}

	// ---- SSDP ----

	private List<String> targets() {
		List<String> t = new ArrayList<>();
		t.add("upnp:rootdevice");
		t.add("uuid:" + uuid);
		t.add(DEVICE_TYPE);
		Collections.addAll(t, SERVICES);
		return t;
	}

	private String usn(String target) {
		return target.startsWith("uuid:") ? target : "uuid:" + uuid + "::" + target;
	}

	void handleSsdp(String message, InetAddress from, int fromPort) throws IOException {
		if (!message.startsWith("M-SEARCH"))
			return;
		Map<String, String> h = headers(message.split("\r?\n"));
		String man = h.get("MAN");
		String st = h.get("ST");
		if (man == null || !man.contains("ssdp:discover") || st == null)
			return;
		List<String> answer = targets();
		if (!"ssdp:all".equals(st)) {
			if (!answer.contains(st))
				return;
			answer = Collections.singletonList(st);
		}
		String location = "http://" + localAddressFor(from) + ":" + port + "/description.xml";
		for (String target : answer) {
			String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location
					+ "\r\nSERVER: " + SERVER + "\r\nST: " + target + "\r\nUSN: " + usn(target) + "\r\n\r\n";
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			ssdpSocket.send(new DatagramPacket(b, b.length, from, fromPort));
		}
	}

	private void sendNotify(String nts) {
		for (NetworkInterface ni : multicastInterfaces()) {
			for (InetAddress a : Collections.list(ni.getInetAddresses())) {
				if (!(a instanceof Inet4Address))
					continue;
				try (MulticastSocket s = new MulticastSocket(new InetSocketAddress(a, 0))) {
					s.setNetworkInterface(ni);
					s.setTimeToLive(4);
					for (String target : targets()) {
						String msg = "NOTIFY * HTTP/1.1\r\nHOST: " + SSDP_ADDRESS + ":" + SSDP_PORT
								+ "\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://" + a.getHostAddress() + ":" + port
								+ "/description.xml\r\nNT: " + target + "\r\nNTS: " + nts + "\r\nSERVER: " + SERVER
								+ "\r\nUSN: " + usn(target) + "\r\n\r\n";
						byte[] b = msg.getBytes(StandardCharsets.UTF_8);
						s.send(new DatagramPacket(b, b.length, InetAddress.getByName(System.getProperty("ssdp.address", SSDP_ADDRESS)), SSDP_PORT));
					}
				} catch (IOException e) {
					Log.w(TAG, "notify " + nts + " on " + a + ": " + e);
				}
			}
		}
	}

	private static List<NetworkInterface> multicastInterfaces() {
		List<NetworkInterface> list = new ArrayList<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast())
					list.add(ni);
		} catch (Exception e) {
		}
		return list;
	}

	/** The address of this host on the route to the given peer. */
	private static String localAddressFor(InetAddress peer) {
		try (DatagramSocket d = new DatagramSocket()) {
			d.connect(peer, SSDP_PORT);
			return d.getLocalAddress().getHostAddress();
		} catch (IOException e) {
			return "0.0.0.0";
		}
	}

	// ---- HTTP ----

	private void handleHttp(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String requestLine = readLine(in);
			if (requestLine == null)
				return;
			List<String> lines = new ArrayList<>();
			for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in))
				lines.add(line);
			Map<String, String> h = headers(lines.toArray(new String[0]));
			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String path = parts.length > 1 ? parts[1] : "/";
			int length = h.containsKey("CONTENT-LENGTH") ? Integer.parseInt(h.get("CONTENT-LENGTH")) : 0;
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n = 0, r; n < length; n += r) {
				if ((r = in.read(chunk, 0, Math.min(chunk.length, length - n))) < 0)
					break;
				received.write(chunk, 0, r);
			}
			byte[] body = received.toByteArray();
			OutputStream out = s.getOutputStream();
			int svc = -1;
			for (int i = 0; i < NAMES.length; i++)
				if (path.startsWith("/" + NAMES[i] + "/"))
					svc = i;
			String remoteIp = s.getInetAddress().getHostAddress();
			if (method.equals("GET") && path.equals("/description.xml")) {
				respond(out, "200 OK", "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.equals("/icon.png")) {
				File icon = new File(filesDir, "icon.png");
				if (icon.isFile())
					respond(out, "200 OK", "image/png", readFile(icon));
				else
					respond(out, "404 Not Found", null, new byte[0]);
			} else if (svc >= 0 && method.equals("GET") && path.endsWith("/scpd.xml")) {
				respond(out, "200 OK", "text/xml; charset=\"utf-8\"", scpd(svc).getBytes(StandardCharsets.UTF_8));
			} else if (svc >= 0 && method.equals("POST") && path.endsWith("/control")) {
				control(out, svc, h.get("SOAPACTION"), body, remoteIp);
			} else if (svc >= 0 && method.equals("SUBSCRIBE") && path.endsWith("/event")) {
				subscribe(out, SERVICES[svc], h);
			} else if (svc >= 0 && method.equals("UNSUBSCRIBE") && path.endsWith("/event")) {
				boolean found = false;
				synchronized (subscribers) {
					for (Subscriber sub : subscribers)
						if (sub.sid.equals(h.get("SID"))) {
							subscribers.remove(sub);
							found = true;
							break;
						}
				}
				respond(out, found ? "200 OK" : "412 Precondition Failed", null, new byte[0]);
			} else {
				respond(out, "404 Not Found", null, new byte[0]);
			}
		} catch (Exception e) {
			Log.w(TAG, "http: " + e);
		}
	}

	private static void respond(OutputStream out, String status, String contentType, byte[] body, String... extra) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append("\r\nSERVER: ").append(SERVER)
				.append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
		if (contentType != null)
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		for (String e : extra)
			sb.append(e).append("\r\n");
		out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	private String description() {
		int[] size = pngSize(new File(filesDir, "icon.png"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
				.append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\">")
				.append("<specVersion><major>1</major><minor>0</minor></specVersion><device>")
				.append("<deviceType>").append(DEVICE_TYPE).append("</deviceType>")
				.append("<friendlyName>").append(escape(friendlyName)).append("</friendlyName>")
				.append("<manufacturer>zalletia</manufacturer><modelName>emedia</modelName><modelNumber>1</modelNumber>")
				.append("<UDN>uuid:").append(uuid).append("</UDN><dlna:X_DLNADOC>DMR-1.50</dlna:X_DLNADOC>")
				.append("<iconList><icon><mimetype>image/png</mimetype><width>").append(size[0]).append("</width><height>")
				.append(size[1]).append("</height><depth>24</depth><url>/icon.png</url></icon></iconList><serviceList>");
		for (int i = 0; i < SERVICES.length; i++)
			sb.append("<service><serviceType>").append(SERVICES[i]).append("</serviceType><serviceId>urn:upnp-org:serviceId:")
					.append(NAMES[i]).append("</serviceId><SCPDURL>/").append(NAMES[i]).append("/scpd.xml</SCPDURL><controlURL>/")
					.append(NAMES[i]).append("/control</controlURL><eventSubURL>/").append(NAMES[i])
					.append("/event</eventSubURL></service>");
		return sb.append("</serviceList></device></root>").toString();
	}

	private static int[] pngSize(File png) {
		try (InputStream in = new FileInputStream(png)) {
			byte[] b = new byte[24];
			if (in.read(b) == 24)
				return new int[] { readInt(b, 16), readInt(b, 20) };
		} catch (IOException e) {
		}
		return new int[] { 48, 48 };
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static String scpd(int svc) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
				.append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
		Set<String> vars = new LinkedHashSet<>();
		for (String action : ACTIONS[svc]) {
			String[] p = action.split("\\|", -1);
			sb.append("<action><name>").append(p[0]).append("</name><argumentList>");
			for (int dir = 1; dir <= 2; dir++)
				for (String arg : p[dir].split(",")) {
					if (arg.isEmpty())
						continue;
					String[] nv = arg.split("=");
					String related = nv.length > 1 ? nv[1] : ("Channel".equals(arg) || "InstanceID".equals(arg) ? "A_ARG_TYPE_" + arg : arg);
					vars.add(related);
					sb.append("<argument><name>").append(nv[0]).append("</name><direction>").append(dir == 1 ? "in" : "out")
							.append("</direction><relatedStateVariable>").append(related).append("</relatedStateVariable></argument>");
				}
			sb.append("</argumentList></action>");
		}
		sb.append("</actionList><serviceStateTable>");
		if (svc != 2)
			sb.append("<stateVariable sendEvents=\"yes\"><name>LastChange</name><dataType>string</dataType></stateVariable>");
		for (String v : vars) {
			String type = "string";
			if (v.equals("Volume"))
				type = "ui2";
			else if (v.equals("VolumeDB"))
				type = "i2";
			else if (v.equals("Mute"))
				type = "boolean";
			else if (v.equals("A_ARG_TYPE_InstanceID") || v.equals("CurrentTrack") || v.equals("NumberOfTracks"))
				type = "ui4";
			else if (v.endsWith("CounterPosition") || v.endsWith("ID") && !v.equals("CurrentConnectionIDs"))
				type = "i4";
			boolean evented = svc == 2 && (v.endsWith("ProtocolInfo") && !v.startsWith("A_ARG") || v.equals("CurrentConnectionIDs"));
			sb.append("<stateVariable sendEvents=\"").append(evented ? "yes" : "no").append("\"><name>").append(v)
					.append("</name><dataType>").append(type).append("</dataType></stateVariable>");
		}
		return sb.append("</serviceStateTable></scpd>").toString();
	}

	// ---- SOAP ----

	private void control(OutputStream out, int svc, String soapAction, byte[] body, String remoteIp) throws IOException {
		String action = soapAction == null ? "" : soapAction.replace("\"", "");
		action = action.substring(action.indexOf('#') + 1);
		Map<String, String> in;
		try {
			in = parseArgs(body);
		} catch (Exception e) {
			fault(out, 402, "Invalid Args");
			return;
		}
		Map<String, String> result = new LinkedHashMap<>();
		int error;
		try {
			error = invoke(svc, action, in, remoteIp, result);
		} catch (Exception e) {
			Log.w(TAG, action + " failed: " + e);
			error = 501;
		}
		if (error != 0) {
			fault(out, error, error == 401 ? "Invalid Action" : error == 402 ? "Invalid Args" : "Action Failed");
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:")
				.append(action).append("Response xmlns:u=\"").append(SERVICES[svc]).append("\">");
		for (Map.Entry<String, String> e : result.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		sb.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
		respond(out, "200 OK", "text/xml; charset=\"utf-8\"", sb.toString().getBytes(StandardCharsets.UTF_8), "EXT:");
	}

	private static void fault(OutputStream out, int code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
				+ "<faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>"
				+ code + "</errorCode><errorDescription>" + text + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
		respond(out, "500 Internal Server Error", "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The arguments of the action element in a SOAP body, by local name. */
	private static Map<String, String> parseArgs(byte[] body) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new ByteArrayInputStream(body), "utf-8");
		Map<String, String> args = new HashMap<>();
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next())
			if (e == XmlPullParser.START_TAG && p.getDepth() == 4)
				args.put(p.getName(), p.nextText());
		return args;
	}

	/** Runs one action; fills out and returns 0, or returns a UPnP error code. */
	private int invoke(int svc, String action, Map<String, String> in, String remoteIp, Map<String, String> out) {
		boolean known = false;
		for (String a : ACTIONS[svc])
			known |= a.startsWith(action + "|");
		if (!known)
			return 401;
		MediaCallback cb = mediaCallback;
		Map<String, String> avt = state.get(AVT);
		if (cb == null && svc != 2)
			return 501;
		switch (action) {
		case "SetAVTransportURI":
			String uri = in.get("CurrentURI");
			if (uri == null)
				return 402;
			Map<String, String> changed = new LinkedHashMap<>();
			changed.put("AVTransportURI", uri);
			changed.put("AVTransportURIMetaData", value(in.get("CurrentURIMetaData")));
			synchronized (avt) {
				avt.putAll(changed);
			}
			sendEvent(AVT, changed);
			cb.setAVTransportURI(remoteIp, uri, value(in.get("CurrentURIMetaData")));
			break;
		case "Play":
			cb.play();
			break;
		case "Pause":
			cb.pause();
			break;
		case "Stop":
			cb.stop(remoteIp);
			break;
		case "Seek":
			String unit = value(in.get("Unit"));
			if (!unit.endsWith("TIME"))
				return 710;
			cb.seek(in.get("Target"));
			break;
		case "SetPlayMode":
			cb.setPlayMode(in.get("NewPlayMode"));
			setStateVariable(AVT, "CurrentPlayMode", in.get("NewPlayMode"));
			break;
		case "GetPositionInfo":
			out.put("Track", "1");
			out.put("TrackDuration", cb.getDuration());
			synchronized (avt) {
				out.put("TrackMetaData", avt.get("AVTransportURIMetaData"));
				out.put("TrackURI", avt.get("AVTransportURI"));
			}
			out.put("RelTime", cb.getPosition());
			out.put("AbsTime", out.get("RelTime"));
			out.put("RelCount", "2147483647");
			out.put("AbsCount", "2147483647");
			break;
		case "GetMediaInfo":
			synchronized (avt) {
				out.put("NrTracks", avt.get("AVTransportURI").isEmpty() ? "0" : "1");
				out.put("MediaDuration", cb.getDuration());
				out.put("CurrentURI", avt.get("AVTransportURI"));
				out.put("CurrentURIMetaData", avt.get("AVTransportURIMetaData"));
			}
			out.put("NextURI", "");
			out.put("NextURIMetaData", "");
			out.put("PlayMedium", "NETWORK");
			out.put("RecordMedium", "NOT_IMPLEMENTED");
			out.put("WriteStatus", "NOT_IMPLEMENTED");
			break;
		case "GetTransportInfo":
			synchronized (avt) {
				out.put("CurrentTransportState", avt.get("TransportState"));
				out.put("CurrentTransportStatus", avt.get("TransportStatus"));
				out.put("CurrentSpeed", avt.get("TransportPlaySpeed"));
			}
			break;
		case "GetTransportSettings":
			synchronized (avt) {
				out.put("PlayMode", avt.get("CurrentPlayMode"));
			}
			out.put("RecQualityMode", "NOT_IMPLEMENTED");
			break;
		case "GetCurrentTransportActions":
			out.put("Actions", "Play,Pause,Stop,Seek");
			break;
		case "GetDeviceCapabilities":
			out.put("PlayMedia", "NETWORK");
			out.put("RecMedia", "NOT_IMPLEMENTED");
			out.put("RecQualityModes", "NOT_IMPLEMENTED");
			break;
		case "GetVolume":
			out.put("CurrentVolume", cb.getVolume());
			break;
		case "SetVolume":
			cb.setVolume(in.get("DesiredVolume"));
			setLastChange("Volume " + MASTER, cb.getVolume());
			break;
		case "GetMute":
			out.put("CurrentMute", cb.getMute());
			break;
		case "SetMute":
			cb.setMute(in.get("DesiredMute"));
			setLastChange("Mute " + MASTER, cb.getMute());
			break;
		case "GetVolumeDB":
			out.put("CurrentVolume", cb.getVolumeDB());
			break;
		case "SetVolumeDB":
			cb.setVolumeDB(in.get("DesiredVolume"));
			break;
		case "GetProtocolInfo":
			out.put("Source", "");
			out.put("Sink", SINK_PROTOCOL_INFO);
			break;
		case "GetCurrentConnectionIDs":
			out.put("ConnectionIDs", "0");
			break;
		case "GetCurrentConnectionInfo":
			out.put("RcsID", "0");
			out.put("AVTransportID", "0");
			out.put("ProtocolInfo", "");
			out.put("PeerConnectionManager", "");
			out.put("PeerConnectionID", "-1");
			out.put("Direction", "Input");
			out.put("Status", "OK");
			break;
		}
		return 0;
	}

	// ---- GENA ----

	private void subscribe(OutputStream out, String service, Map<String, String> h) throws IOException {
		String timeout = h.get("TIMEOUT");
		int seconds = 1800;
		if (timeout != null && timeout.startsWith("Second-") && !timeout.endsWith("infinite"))
			seconds = Integer.parseInt(timeout.substring(7));
		Subscriber sub = null;
		synchronized (subscribers) {
			if (h.containsKey("SID")) {
				for (Subscriber s : subscribers)
					if (s.sid.equals(h.get("SID")))
						sub = s;
				if (sub == null) {
					respond(out, "412 Precondition Failed", null, new byte[0]);
					return;
				}
				sub.expires = System.currentTimeMillis() + seconds * 1000L;
				respond(out, "200 OK", null, new byte[0], "SID: " + sub.sid, "TIMEOUT: Second-" + seconds);
				return;
			}
			List<String> callbacks = new ArrayList<>();
			Matcher m = Pattern.compile("<([^>]+)>").matcher(value(h.get("CALLBACK")));
			while (m.find())
				callbacks.add(m.group(1));
			if (callbacks.isEmpty() || !"upnp:event".equals(h.get("NT"))) {
				respond(out, "412 Precondition Failed", null, new byte[0]);
				return;
			}
			sub = new Subscriber();
			sub.service = service;
			sub.sid = "uuid:" + UUID.randomUUID();
			sub.callbacks = callbacks;
			sub.expires = System.currentTimeMillis() + seconds * 1000L;
			subscribers.add(sub);
		}
		respond(out, "200 OK", null, new byte[0], "SID: " + sub.sid, "TIMEOUT: Second-" + seconds);
		MediaCallback cb = mediaCallback;
		if (service.equals(RCS) && cb != null) {
			Map<String, String> rcs = state.get(RCS);
			synchronized (rcs) {
				rcs.put("Volume " + MASTER, cb.getVolume());
				rcs.put("Mute " + MASTER, cb.getMute());
			}
		}
		Map<String, String> all = state.get(service);
		synchronized (all) {
			all = new LinkedHashMap<>(all);
		}
		final Subscriber first = sub;
		final Map<String, String> initial = all;
		events.execute(() -> deliver(first, initial));
	}

	private void sendEvent(String service, Map<String, String> changed) {
		if (!running)
			return;
		final List<Subscriber> targets = new ArrayList<>();
		synchronized (subscribers) {
			long now = System.currentTimeMillis();
			for (int i = subscribers.size() - 1; i >= 0; i--)
				if (subscribers.get(i).expires < now)
					subscribers.remove(i);
			for (Subscriber s : subscribers)
				if (s.service.equals(service))
					targets.add(s);
		}
		final Map<String, String> vars = new LinkedHashMap<>(changed);
		try {
			events.execute(() -> {
				for (Subscriber s : targets)
					deliver(s, vars);
			});
		} catch (Exception e) {
		}
	}

	/** Sends one GENA NOTIFY with the variables to the first callback URL that takes it. */
	private void deliver(Subscriber sub, Map<String, String> vars) {
		StringBuilder props = new StringBuilder();
		if (sub.service.equals(CMS)) {
			props.append("<e:property><SourceProtocolInfo></SourceProtocolInfo></e:property><e:property><SinkProtocolInfo>")
					.append(escape(SINK_PROTOCOL_INFO)).append("</SinkProtocolInfo></e:property>")
					.append("<e:property><CurrentConnectionIDs>0</CurrentConnectionIDs></e:property>");
		} else {
			StringBuilder event = new StringBuilder("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/")
					.append(sub.service.equals(AVT) ? "AVT/" : "RCS/").append("\"><InstanceID val=\"0\">");
			for (Map.Entry<String, String> e : vars.entrySet())
				event.append('<').append(e.getKey()).append(" val=\"").append(escape(e.getValue())).append("\"/>");
			event.append("</InstanceID></Event>");
			props.append("<e:property><LastChange>").append(escape(event.toString())).append("</LastChange></e:property>");
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">"
				+ props + "</e:propertyset>").getBytes(StandardCharsets.UTF_8);
		long seq;
		synchronized (subscribers) {
			seq = sub.seq++;
		}
		for (String callback : sub.callbacks) {
			try {
				URL url = new URL(callback);
				try (Socket s = new Socket()) {
					s.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? 80 : url.getPort()), 5000);
					s.setSoTimeout(5000);
					String head = "NOTIFY " + (url.getFile().isEmpty() ? "/" : url.getFile()) + " HTTP/1.1\r\nHOST: " + url.getHost()
							+ ":" + (url.getPort() < 0 ? 80 : url.getPort()) + "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n"
							+ "NT: upnp:event\r\nNTS: upnp:propchange\r\nSID: " + sub.sid + "\r\nSEQ: " + seq
							+ "\r\nCONTENT-LENGTH: " + body.length + "\r\nConnection: close\r\n\r\n";
					OutputStream o = s.getOutputStream();
					o.write(head.getBytes(StandardCharsets.UTF_8));
					o.write(body);
					o.flush();
					readLine(s.getInputStream());
					return;
				}
			} catch (Exception e) {
				Log.w(TAG, "event to " + callback + ": " + e);
			}
		}
	}

	// ---- helpers ----

	private static Map<String, String> headers(String[] lines) {
		Map<String, String> h = new HashMap<>();
		for (String line : lines) {
			int i = line.indexOf(':');
			if (i > 0)
				h.put(line.substring(0, i).trim().toUpperCase(Locale.US), line.substring(i + 1).trim());
		}
		return h;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				b.write(c);
		return c < 0 && b.size() == 0 ? null : b.toString("UTF-8");
	}

	private static byte[] readFile(File f) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			return b.toByteArray();
		}
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	private static String escape(String s) {
		return value(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
