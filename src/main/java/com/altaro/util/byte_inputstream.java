/*
 * Reads a stream to its end into one byte array, 1024 bytes at a time.
 */
package com.altaro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流转字节数组
 */
public class byte_inputstream {

	public static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		// read returns -1 only at end of stream. The stream is not closed here, so closing it
		// stays the caller's job.
		while ((len = is.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		return out.toByteArray();
	}
}
