/* Stand-in for the capture SDK's debug dump of the audio it encodes, whose own class is missing: off unless DUMP is set, then PCM and AAC go to files on external storage. */
package com.norratro;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class audioDump {
	public static boolean DUMP = false;

	private FileOutputStream m_pcm = null;
	private FileOutputStream m_aac = null;

	/** Writes the first size bytes of buffer; the buffer's position is left alone. */
	public void dumpPCM(ByteBuffer buffer, int size) {
		if (!DUMP) {
			return;
		}
		try {
			if (m_pcm == null) {
				m_pcm = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_enc_.pcm");
			}
			ByteBuffer src = buffer.duplicate();
			src.position(0);
			write(m_pcm, src, size);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes size bytes from offset; the buffer's position is left alone. */
	public void dumpAAC(ByteBuffer buffer, int offset, int size) {
		if (!DUMP) {
			return;
		}
		try {
			if (m_aac == null) {
				m_aac = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_enc_.aac");
			}
			ByteBuffer src = buffer.duplicate();
			src.position(offset);
			write(m_aac, src, size);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void write(FileOutputStream out, ByteBuffer src, int size) throws IOException {
		byte[] data = new byte[size];
		src.get(data);
		out.write(data);
	}
}
