/*
 * Gzip-compresses byte arrays in memory and restores them.
 */
package cn.norrovia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip codec for cloud-save payloads; the client and the save server use the same one.
 */
public class CompressUtil {

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream before toByteArray writes the gzip trailer; reading the buffer
        // inside the try would return truncated data.
        try (OutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Input that is not gzip data, or is cut short, raises an IOException for the caller to
     * handle.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gzip.readAllBytes();
        }
    }
}
