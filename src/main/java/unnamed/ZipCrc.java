package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Computes a CRC32 over the central directory of a zip file.
 */
final class ZipCrc {

    /**
     * Size of the "end of central directory" record in bytes.
     */
    private static final int minEocdSize = 22;

    /**
     * Signature of the "end of central directory" record.
     */
    private final static int eocdSignature = 0x06054b50;

    /**
     * Number of bytes to read at a time when calculating checksum.
     */
    private final static int bufferSize = 16384;

    /**
     * Hashes exactly centralDirSize bytes starting at centralDirOffset, reading at most bufferSize
     * bytes at a time. If the file ends first, read returns -1 and the CRC covers only the bytes
     * read. A size of 0 reads 0 bytes, breaks at once and returns the CRC of no data.
     */
    static long computeCrc(RandomAccessFile file, CentralDirectoryInfo eocdInfo) throws IOException {
        CRC32 crc32 = new CRC32();
        long leftover = eocdInfo.centralDirSize;
        file.seek(eocdInfo.centralDirOffset);
        // length is either bufferSize or leftover bytes.
        int length = (int) Math.min(bufferSize, leftover);
        byte[] buffer = new byte[bufferSize];
        int amount = file.read(buffer, 0, length);
        while (amount != -1) {
            crc32.update(buffer, 0, amount);
            leftover -= amount;
            if (leftover == 0) {
                break;
            }
            length = (int) Math.min(bufferSize, leftover);
            amount = file.read(buffer, 0, length);
        }

        return crc32.getValue();
    }

    /**
     * Searches for the "End Of Central Directory" block. Returns the size and
     * offset of the central directory recorded in it.
     */
    static CentralDirectoryInfo findEocd(RandomAccessFile file) throws IOException,
            ZipException {
        // Last offset at which a full 22-byte EOCD record can still start.
        long fileLength = file.length() - minEocdSize;
        if (fileLength < 0) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }
        // Searches back over at most 0x10000 offsets, enough for the record's maximum trailing
        // comment. For example, a 100-byte file gives fileLength 78 and scans 78 down to 0.
        long stopSearching = Math.max(0L, fileLength - 0x10000);
        long currentSearchOffset = fileLength;
        // readInt is big-endian but zip fields are little-endian, so the signature is compared
        // byte-reversed.
        int eocdConst = Integer.reverseBytes(eocdSignature);
        do {
            file.seek(currentSearchOffset);
            if (file.readInt() == eocdConst) {
                file.skipBytes(2); // diskNumber
                file.skipBytes(2); // diskWithCentralDir
                file.skipBytes(2); // numEntries
                file.skipBytes(2); // totalNumEntries
                CentralDirectoryInfo info = new CentralDirectoryInfo();
                // Reverse to little-endian, then mask to unsigned so values above 2^31 stay
                // positive.
                info.centralDirSize = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                info.centralDirOffset = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                return info;
            }
            currentSearchOffset--;
        } while (currentSearchOffset >= stopSearching);
        throw new ZipException("End Of Central Directory signature not found");
    }

    static long computeZipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectoryInfo info = findEocd(raf);
            return computeCrc(raf, info);
        } finally {
            raf.close();
        }
    }
    static class CentralDirectoryInfo {
        long centralDirOffset;

        long centralDirSize;
    }

}
