/*
 * Answers HTTP requests on port 52333 by streaming one of three configured playlist files, chosen
 * by how the request path begins, with the HLS playlist MIME type.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

public class AirPlayHttpServer extends HttpServer {
	public AirPlayHttpServer() {
		super(52333);
	}
	
    @Override
    public Response serve(String uri, HttpRequest method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        Response res=null;
        FileInputStream data=null;
        Logger.info("belnenex", "AirPlayHttpServer uri is " + uri);

        try{
        	// The match uses startsWith, so a path with extra text after the name still matches;
        	// for example, /audio.m3u8?x=1 serves the audio playlist.
        	if (uri.startsWith("/youtube.m3u8")) {
        		data=new FileInputStream(new File(AirplayConfig.YOUTUBE_M3U8_PATH));
        	}
        	else if (uri.startsWith("/audio.m3u8")) {
        		data=new FileInputStream(new File(AirplayConfig.AUDIO_M3U8_PATH));
        	}
        	else if (uri.startsWith("/video.m3u8")) {
        		data=new FileInputStream(new File(AirplayConfig.VIDEO_M3U8_PATH));
        	}
        	res=new Response(Response.Status.OK,
        			"application/x-mpegURL",
        			data);
        }
        catch (Exception e) {
        	// Any exception, such as a playlist file that cannot be opened, still produces status
        	// OK, but with an empty MIME type and an empty body.
        	res=new Response(Response.Status.OK,
        			"",
        			"");
        }

        return res; 
    }
    
}
