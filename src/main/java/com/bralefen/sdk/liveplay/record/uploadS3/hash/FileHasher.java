/*
 * Produces one hex fingerprint for a file. It reads the file in fixed 512 KiB blocks by random
 * access and combines the per-block SHA-1 values through Sha1Hasher. Open or read errors are
 * printed, and the string built so far is returned; that is "" when the file cannot be opened.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.hash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHasher {
    private static final int BLOCK_SIZE = 524288;

    // SHA-1 of each block, then SHA-1 of the concatenated hex digests
    public static String hashFile(File file) {
        String result = "";
        try (RandomAccessFile rf = new RandomAccessFile(file, "r")) {
            byte[] buf;
            long flen = file.length();
            // The block count is always one more than the number of full blocks. A 1,048,576-byte
            // file gives 3 blocks, the last of zero bytes, so an exact multiple ends with the hash
            // of empty input. An empty file hashes one empty block.
            long blockCount = (flen / BLOCK_SIZE) + 1;
            for (int i = 0; i < blockCount; i++) {
                rf.seek(BLOCK_SIZE * i);
                if (i == blockCount - 1) {
                    // The last block holds the leftover bytes; for a 600,000-byte file it is
                    // 600,000 - 524,288 = 75,712 bytes.
                    buf = new byte[(int) (flen - (blockCount - 1) * BLOCK_SIZE)];
                } else {
                    buf = new byte[BLOCK_SIZE];
                }
                rf.read(buf);
                String str = Sha1Hasher.sha1(buf);
                result = result + str;
            }
            // The joined hex string is hashed as UTF-8 bytes, giving one 40-character result
            // however many blocks there are.
            result = Sha1Hasher.sha1(result.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return result;
    }
}
