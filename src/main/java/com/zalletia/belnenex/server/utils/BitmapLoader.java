/*
 * Decodes images from a byte buffer, a file path or an HTTP URL, shrinking large ones so neither
 * side ends up much above 1280 pixels. Each path first decodes bounds only, then computes a sample
 * size from the larger of the two ceil(side / 1280) ratios. It then decodes again with that size.
 * getInstance hands out one shared instance created on the first call.
 */
package com.zalletia.belnenex.server.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapLoader {


	/**
	 * Created on first use by getInstance and reused afterwards.
	 */
	private static BitmapLoader instance;

	private BitmapLoader() {
	}

	public static BitmapLoader getInstance() {
		if (instance != null)
			return instance;

		
		instance = new BitmapLoader();
		return instance;
	}


	/**
	 * Only the first size() bytes of the array from getBuffer() are decoded, so a larger backing
	 * array is fine.
	 */
	public Bitmap loadBitmap(ExpandableByteStream buf) {
		byte[] bytes = buf.getBuffer();
		int length = buf.size();

		return decodeBytesSampled(bytes, length);
	}

	
	public Bitmap decodeFileSampled(String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = 1;
	    
	    Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
	    
	    // Ratios are rounded up: a 4000x3000 image gives ceil(3.125)=4 and ceil(2.34)=3. The
	    // larger, 4, is used, yielding about 1000x750.
	    int inSampleSizeY = (int) Math.ceil(options.outHeight / 1280f);
	    int inSampleSizeX = (int) Math.ceil(options.outWidth / 1280f);
	    
	    // Images at most 1280 on both sides keep inSampleSize 1 and decode at full size.
	    if (inSampleSizeY > 1 || inSampleSizeX > 1) {
	    	if (inSampleSizeY > inSampleSizeX) {
	    		options.inSampleSize = inSampleSizeY;
	    	} else {
	    		options.inSampleSize = inSampleSizeX;
	    	}
	    }
	    
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    
	    if (bitmap != null) {
	    	bitmap.recycle();
	    }
	    // The second pass reads the file again and decodes the pixels with the chosen sample size;
	    // the result is null if the file cannot be decoded.
	    return BitmapFactory.decodeFile(filepath, options);
	}

	/**
	 * Decodes the whole array with the same downscaling rule.
	 */
	public Bitmap decodeBytes(byte[] bytes) {
		int length = bytes.length;
        return decodeBytesSampled(bytes, length);
	}
	
	public Bitmap decodeBytesSampled(byte[] bytes, int length) {

		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = 1;
	    
	    Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, length , options);
	    
	    int inSampleSizeY = (int) Math.ceil(options.outHeight / 1280f); 		
	    int inSampleSizeX = (int) Math.ceil(options.outWidth / 1280f);
	    
	   
	    
	    // Same rule as for files: e.g. a 2000x1000 image gives 2 and 1, so 2 is used and every
	    // second pixel is kept.
	    if (inSampleSizeY > 1 || inSampleSizeX > 1) {
	    	if (inSampleSizeY > inSampleSizeX) {
	    		options.inSampleSize = inSampleSizeY;
	    	} else {
	    		options.inSampleSize = inSampleSizeX;
	    	}
	    	
	    	
	    }
	    
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    
	    if (bm != null) {
	    	bm.recycle();
	    }
	    return BitmapFactory.decodeByteArray(bytes, 0, length, options);
	}
	
	/**
	 * Returns null when the second response is not 200 or an I/O error occurs.
	 */
	public Bitmap downloadBitmap(String filepath) {
		Bitmap bitmap = null;
		try {
			HttpGet get = new HttpGet(filepath);			

			DefaultHttpClient httpClient = new DefaultHttpClient();
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			
			// first request only reads the image bounds
			HttpResponse response = httpClient.execute(get);
			// If this first response is not 200, options keep their defaults and the second
			// request decodes at full size.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();		
				
				options.inJustDecodeBounds = true;
			    options.inSampleSize = 1;
			    
			    BitmapFactory.decodeStream( is, null, options );
			    
			    int inSampleSizeY = (int) Math.ceil(options.outHeight / 1280f); 		
			    int inSampleSizeX = (int) Math.ceil(options.outWidth / 1280f);
			    
			   
			    
			    if (inSampleSizeY > 1 || inSampleSizeX > 1) {
			    	if (inSampleSizeY > inSampleSizeX) {
			    		options.inSampleSize = inSampleSizeY;
			    	} else {
			    		options.inSampleSize = inSampleSizeX;
			    	}
			    }
			    
			    options.inJustDecodeBounds = false;
			    
			    // The stream is closed and the entity consumed so the client's connection can be
			    // reused for the second execute of the same request.
			    is.close();
				response.getEntity().consumeContent();
				
				
			}
			
			// The image is fetched a second time because the first stream was used up by the
			// bounds pass.
			response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();	
				
				bitmap = BitmapFactory.decodeStream( is, null, options );
				
				is.close();
				response.getEntity().consumeContent();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;		
	}
}
