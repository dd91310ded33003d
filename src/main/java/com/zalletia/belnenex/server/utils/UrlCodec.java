/*
 * Decodes percent-encoded text with a chosen charset and encodes path segments. decodeWithCharset
 * turns '+' into a space and converts each run of consecutive %XX escapes into bytes that are
 * decoded together. A '%' not followed by two hex digits is kept as a literal byte. decodeUtf8
 * wraps it for UTF-8 and returns the input unchanged on any exception. encodePathSegments encodes
 * each slash-separated piece and keeps the slashes.
 */
package com.zalletia.belnenex.server.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlCodec {

    private UrlCodec() {
    }



    public static String decodeUtf8(String s) {
        try {
            return decodeWithCharset(s, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

 
    public static String decodeWithCharset(String s, String charset) throws UnsupportedEncodingException {
        int numChars = s.length();
        // Capacity is halved for long inputs because escapes shrink the text.
        StringBuffer sb = new StringBuffer(numChars > 500 ? numChars / 2 : numChars);
         
        if (charset.length() == 0) {
            throw new UnsupportedEncodingException("URLDecoder: empty string enc parameter");
        }
         
        byte[] bytes = null;
        int i=0;
        boolean needToChange = false;
         
        while (i < numChars) {
            char c = s.charAt(i);
                 
            switch (c) {
                case '+':
                    sb.append(' ');
                    i++;
                    needToChange = true;
                    break;
                case '%':
                     
                    try {
                        if (bytes == null) {
                            // Allocated once, at the first '%', with one slot per three remaining
                            // characters; later runs start further on and reuse it.
                            bytes = new byte[(numChars-i)/3];
                        }
                             
                        int pos = 0;
                        // A whole run of escapes is collected before converting, so a multi-byte
                        // UTF-8 sequence such as %C3%A9 becomes one character instead of two.
                        while (((i+2)<numChars) && (c=='%')) {
                        	 // a '%' not followed by two hex digits is kept as a literal byte
                        	 if( !isHexDigit(s.charAt(i+1)) || !isHexDigit(s.charAt(i+2)) ){
                            	    bytes[pos++] = (byte) c;
                                    c = s.charAt(i+1);
                                    i++ ;
                                    continue;
                            }
                        	
                        	
                            int v = Integer.parseInt(s.substring(i+1,i+3),16);
                            if (v<0){
                                throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - negative value");
                            }
                            bytes[pos++] = (byte) v;
                            i+= 3;
                            if (i<numChars){
                                c = s.charAt(i);
                            }
                        }
                             
                        // The run stops when fewer than two characters follow a '%'; e.g. "a%4",
                        // or a trailing '%', lands here and throws.
                        if ((i<numChars) && (c=='%')) {
                            throw new IllegalArgumentException("URLDecoder: Incomplete trailing escape (%) pattern");
                        }
                             
                        sb.append(new String(bytes, 0, pos, charset));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - "+e.getMessage());
                    }
                    needToChange = true;
                    break;
                default:
                    sb.append(c);
                    i++;
                    break;
            }
        }
             
        // When no '+' or '%' appeared, the original string object is returned.
        return (needToChange? sb.toString() : s);
    }


	public static String encodePathSegments(String subPath) {
		StringBuilder sb = new StringBuilder();
		// split drops trailing empty strings but keeps inner ones, so "a//b" is still "a//b" after
		// joining.
		String[] strArray = subPath.split("/");
		for(String str : strArray) {
			try {
				// URLEncoder does form encoding, so a space becomes '+' rather than %20.
				sb.append(URLEncoder.encode(str, "utf-8"));
			} catch (Exception e) {
				// If encoding fails, the whole path is returned unencoded.
				return subPath;
			}
			sb.append("/");
		}
		
		// Every segment had a '/' appended, and the last one is removed unless the input ended
		// with one: "a b/c" becomes "a+b/c", while "x/" stays "x/".
		if (!subPath.endsWith("/")) {
            sb.deleteCharAt(sb.length() - 1);
        }
		
		return sb.toString();
	}

    /**
     * Accepts 0-9 and both upper- and lower-case A-F.
     */
    static  boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }
     
}
