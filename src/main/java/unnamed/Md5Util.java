/*
 * Computes MD5 hashes as lowercase hex for byte arrays, strings and files, either streamed or
 * memory-mapped. Every public hashing method feeds one shared static MessageDigest and then calls
 * digest(), which returns the hash and resets the digest for the next call. All results go through
 * toHexRange, which writes two hex characters per byte.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
  /**
   * Created once in the static block; stays null if MD5 is unavailable, and then every hashing
   * method fails with a NullPointerException.
   */
  private static MessageDigest digest = null;
  private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  static
  {
    try
    {
      digest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
  }

  private static void appendHexByte(byte b, StringBuffer sb)
  {
    // Splits the byte into two nibbles, masking first so negative bytes still index 0 to 15, e.g.
    // 0xA7 gives 'a' then '7'.
    char high = HEX_DIGITS[((b & 0xF0) >> 4)];
    char low = HEX_DIGITS[(b & 0xF)];
    sb.append(high);
    sb.append(low);
  }

  public static String md5Bytes(byte[] bytes)
  {
    digest.update(bytes);
    byte[] hash = digest.digest();
    return toHex(hash);
  }

  public static String md5File(File file)
  throws IOException
  {
    FileInputStream inputStream = new FileInputStream(file);
    byte[] buffer = new byte[1024];
    while (true)
    {
      int read = inputStream.read(buffer);
      // read returns -1 at end of stream, which ends the loop.
      if (read <= 0)
        break;
      digest.update(buffer, 0, read);
    }
    inputStream.close();
    return toHex(digest.digest());
  }

  public static String md5MappedFile(File file)
      throws IOException
  {
    FileInputStream inputStream = new FileInputStream(file);
    MappedByteBuffer buffer;
    try
    {
      // A mapping stays valid after its channel is closed, so the digest below can still read it
      // once the stream is closed.
      buffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
    }
    finally
    {
      inputStream.close();
    }
    digest.update(buffer);
    return toHex(digest.digest());
  }

  public static String md5String(String text)
  {
    // Uses the platform default charset, so non-ASCII text can hash differently where the default
    // charset differs.
    byte[] bytes = text.getBytes();
    return md5Bytes(bytes);
  }

  private static String toHex(byte[] bytes)
  {
    return toHexRange(bytes, 0, bytes.length);
  }

  private static String toHexRange(byte[] bytes, int offset, int length)
  {
    StringBuffer sb = new StringBuffer(2 * length);
    int end = offset + length;
    for (int index = offset; ; ++index)
    {
      if (index >= end)
        return sb.toString();
      appendHexByte(bytes[index], sb);
    }
  }

  public static boolean verifyMd5(String text, String expected)
  {
    return md5String(text).equals(expected);
  }
}
