/*
 * Gzip-compresses data entirely in memory: compress wraps the byte array in streams and calls
 * writeGzip, which copies the input through a GZIPOutputStream in 1 KB chunks.
 */
package com.jalvaza.lewan.lib.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 数据压缩
 */
public class GzipUtils {
	/** 缓冲区 */
	public static final int BUFFER_SIZE = 1024;

	/** 用于压缩 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 压缩
		GzipUtils.writeGzip(bais, baos);
		// Read after writeGzip returns, by which point the gzip trailer has been written, so the
		// array holds a complete gzip stream.
		data = baos.toByteArray();

		baos.flush();
		baos.close();
		bais.close();
		return data;
	}

	public static void writeGzip(InputStream input, OutputStream output)
			throws IOException {
		// Closing the GZIPOutputStream at the end also closes the output stream the caller passed
		// in.
		GZIPOutputStream gos = new GZIPOutputStream(output);

		byte[] data = new byte[BUFFER_SIZE];

		int count;
		while ((count = input.read(data)) != -1) {
			gos.write(data, 0, count);

		}

		gos.flush();
		// finish() writes the remaining compressed data and the gzip trailer; without it the
		// output would be truncated.
		gos.finish();
		gos.close();
	}
}
