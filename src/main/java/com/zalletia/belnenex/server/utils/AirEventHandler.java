/*
 * Parses an LRC lyrics file into time-ordered LrcLine entries and returns the text of any artist
 * tags. parseLrcFile first runs isUtf8Text over the block returned by readFileBytes. It then picks
 * a decoder from the leading byte-order bytes, falling back to GBK, and reads line by line. Each
 * bracketed timestamp goes through parseTimestamp, and the text after the last bracket is stored
 * in textByTime. After reading, the entries are sorted by time and the non-empty ones are copied
 * into lines, which getLines exposes. textByTime, lines and the scratch fields are instance state
 * that nothing here clears between calls.
 */
package com.zalletia.belnenex.server.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AirEventHandler {
    /**
     * Artist from the most recent [ar:...] line read by parseLrcFile.
     */
    private String artist;

    /**
     * Scratch values for the timestamp and text of the match being processed; they persist between
     * lines.
     */
    private long time = 0L;
    private String text = null;
    /**
     * Maps a timestamp in milliseconds to its lyric text, collected over every parsed line before
     * sorting.
     */
    private Map<Long, String> textByTime = new HashMap<>();
    /**
     * Filled and added to lines, then replaced by a fresh object.
     */
    private LrcLine line = new LrcLine();
    private List<LrcLine> lines = new ArrayList<>();
    public AirEventHandler(){

    }



    /**
     * Guesses UTF-8 from the share of non-ASCII bytes that form well-formed 2- or 3-byte
     * sequences.
     */
    public static boolean isUtf8Text(byte[] bytes) {

        int i = 0;
        int len = bytes.length;
        int isNormalByteCount = 0;
        int isGeneralByteCount = 0;
        while (i < len) {
            int isNormalByte;
            // A byte equals itself masked with 0x7F only when it is 0..127, that is, a single-byte
            // ASCII character.
            if (((bytes[i]) & 0x7F) == (bytes[i])) {// 正常西方字符
                isNormalByte = 1;
            } else {
                isNormalByte = 0;
            }
            int isTwoByte;
            int isThreeByte;
            // Java bytes are signed, so lead bytes 0xC0..0xDF and continuation bytes 0x80..0xBF
            // are all negative; casting the bounds to byte keeps the comparisons in that same
            // signed order.
            if (((byte) 0xC0 <= (bytes[i]) && (bytes[i]) <= (byte) 0xDF)
                    && (i + 1) < len
                    && ((byte) 0x80 <= (bytes[i + 1]) && (bytes[i + 1]) <= (byte) 0xBF)) {
                isTwoByte = 1;
            } else {
                isTwoByte = 0;
            }
            if (((byte) 0xE0 <= (bytes[i]) && (bytes[i]) <= (byte) 0xEF)
                    && (i + 2) < len
                    && ((byte) 0x80 <= (bytes[i + 1]) && (bytes[i + 1]) <= (byte) 0xBF)
                    && ((byte) 0x80 <= (bytes[i + 2]) && (bytes[i + 2]) <= (byte) 0xBF)) {
                isThreeByte = 1;
            } else {
                isThreeByte = 0;
            }
            if (isNormalByte == 1) {// 正常西方字符
                i = i + 1;
                isNormalByteCount++;
            } else if (isTwoByte == 1) {// 双字节的utf8格式
                i = i + 2;
                isGeneralByteCount = isGeneralByteCount + 2;
            } else if (isThreeByte == 1) {// 三字节的utf8格式
                i = i + 3;
                isGeneralByteCount = isGeneralByteCount + 3;
            } else {
                // A byte that is neither ASCII nor the start of a complete sequence is skipped
                // without being counted.
                i = i + 1;
            }
        }
        // Also covers an empty array, where both counts are 0, so empty or pure ASCII input
        // reports false and the division below never sees zero.
        if (isNormalByteCount == len) {// 普通西方字符
            return false;
        }
        int isUtf8TextPercent = 0;
        // Integer percent of non-ASCII bytes that sat in valid sequences. Example: 100 bytes with
        // 40 ASCII and 58 in sequences gives 5800/60 = 96, which fails the 98 test but passes the
        // next one since 58 > 30.
        isUtf8TextPercent = isGeneralByteCount * 100
                / (len - isNormalByteCount);
        if (isUtf8TextPercent > 98) {
            return true;
        }
        if (isUtf8TextPercent > 95 && isGeneralByteCount > 30) {
            return true;
        }
        return false;
    }
    /**
     * Converts m:ss.cc into milliseconds, treating the digits after the dot as hundredths.
     * Example: "01:02.50" gives 1*60000 + 2*1000 + 50*10 = 62500, and a bare "00:07", passed in as
     * "00:07.0", gives 7000.
     */
    private long parseTimestamp(final String s)
    {
        String[] mm = s.split(":");
        int minutes = Integer.parseInt(mm[0]);
        String[] ss = mm[1].split("\\.");
        int seconds = Integer.parseInt(ss[0]);
        int millis = Integer.parseInt(ss[1]);
        return minutes * 60 * 1000 + seconds * 1000 + millis * 10;
    }

    /**
     * Returns at most one 1024-byte block from the start of the file, and an empty array for an
     * empty file. A missing file raises FileNotFoundException, and read errors are printed and
     * rethrown.
     */
    public static byte[] readFileBytes(String filename) throws IOException {
        File file = new File(filename);
        if (!file.exists()) {
            throw new FileNotFoundException(filename);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len = 0;
            // only the first block is read
            if (-1 != (len = in.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }

    /**
     * Mutable pair of lyric text and its start time in milliseconds, as produced by parseLrcFile.
     */
    public class LrcLine {
        private String text;
        private long time;
        public String getText() {
            return text;
        }

        public long getTime() {
            return time;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(long time) {
            this.time = time;
        }

    }

    /**
     * Returns the list field itself, which parseLrcFile appends to.
     */
    public List<LrcLine> getLines() {
        return lines;
    }

    /**
     * Returns the concatenated text of every [ar:...] line, with "lrc" appended if the file cannot
     * be opened or read; the timed lyrics are left in lines.
     */
    public String parseLrcFile(String path)
    {
        StringBuilder builder = new StringBuilder();
        boolean isUtf8=false;
        File file=new File(path);
        try {
            // Any failure while sampling just leaves isUtf8 false, so decoding falls back to the
            // byte-order checks.
            isUtf8 = isUtf8Text( readFileBytes(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FileInputStream in = new FileInputStream(file);
            BufferedInputStream bin = new BufferedInputStream(in);
            // mark and reset let the first three bytes be inspected while the reader still starts
            // at the beginning of the file. A file shorter than three bytes leaves the unread
            // entries at 0.
            bin.mark(4);
            byte[] first3bytes = new byte[3];
            bin.read(first3bytes);
            bin.reset();
            String fileLine;
            BufferedReader br = null;
            // The EF BB BF marker or a positive isUtf8Text result takes precedence; the later
            // cases compare only two bytes.
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
                    && first3bytes[2] == (byte) 0xBF || isUtf8) {//utf-8
                br=new BufferedReader(new InputStreamReader(bin, "utf-8"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE)//unicode
            {
                br=new BufferedReader(new InputStreamReader(bin, "unicode"));
            }
            else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF)//utf-16be
            {
                br=new BufferedReader(new InputStreamReader(bin, "utf-16be"));
            }
            else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF)//utf-16le
            {
                br=new BufferedReader(new InputStreamReader(bin, "utf-16le"));
            }
            else
            {
                // Anything unmatched is decoded as GBK.
                br=new BufferedReader(new InputStreamReader(bin, "GBK"));
            }
            while ((fileLine = br.readLine()) != null) {
                if(fileLine.startsWith("[ar:"))
                {
                    // For "[ar:Name]" this drops the 4-character prefix and the final character,
                    // giving "Name"; builder collects every such line.
                    artist = fileLine.substring(4, fileLine.length() - 1);
                    builder.append(artist);
                }
                // Group 1 captures m:ss.cc, group 2 a bare m:ss; each part is one or two digits.
                Pattern pattern = Pattern.compile(
                        "\\[(\\d{1,2}:\\d{1,2}\\.\\d{1,2})\\]|\\[(\\d{1,2}:\\d{1,2})\\]"
                );
                Matcher matcher = pattern.matcher(fileLine);
                // Reset per line so a line holding only timestamps stores the empty string for
                // each stamp.
                text = "";

                while (matcher.find()) {
                    int groupCount = matcher.groupCount();
                    for (int i = 0; i <= groupCount; i++) {
                        String group = matcher.group(i);
                        if (i == 1) {
                            // Only one group is set per match, so a null group 1 means the bare
                            // form matched.
                            time = parseTimestamp(group != null ? group : matcher.group(2) + ".0");
                        }
                    }
                    // Splitting on the timestamp pattern leaves the lyric after the last bracket
                    // as the final element; for "[00:01.00][00:05.00]hi" both stamps map to "hi".
                    String[] split = pattern.split(fileLine);
                    for (int i = 0; i < split.length; i++) {
                        if (i == split.length - 1) {
                            text = split[i];
                        }
                    }
                    // A repeated timestamp, within one file or across calls, replaces the earlier
                    // text.
                    textByTime.put(time, text);
                }
            }

            List<Map.Entry<Long,String>> list = new ArrayList(textByTime.entrySet());

            // Sorts the entries by ascending time, since the HashMap keeps no order.
            Collections.sort(list, new Comparator<Map.Entry<Long,String>>() {
                //return 负数，认为o1小，不需要换位置
                //return 正数，认为o1大，需要换位置
                //return 0，认为相等，不需要换位置
                @Override
                public int compare(Map.Entry<Long,String> o1, Map.Entry<Long,String> o2) {
                    return (int) (o1.getKey() - o2.getKey());
                }
            });
            for(int i =0;i<list.size();i++)
            {
                if(list.get(i).getValue()!="")
                {
                    line.setText(list.get(i).getValue());
                    line.setTime(list.get(i).getKey());
                    lines.add(line);
                    line = new LrcLine();
                }
            }
            bin.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An I/O failure keeps any artist text already gathered and adds "lrc" to the result.
            builder.append("lrc");
        } catch (IOException e) {
            e.printStackTrace();
            builder.append("lrc");
        }
        return builder.toString();
    }
}
