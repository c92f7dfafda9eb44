/*
 * Writes a certificate as PEM text: a BEGIN line, then the Base64 encoding of its bytes in lines
 * of at most 64 characters, then an END line. Each line is ended by BufferedWriter.newLine. An
 * IOException from encoding becomes a RuntimeException. Every other throwable leaves
 * writeCertificate unchanged.
 */
package app.pem;

import cipher.CipherStrings;

import codec.Base64Holder;

import encoder.ByteEncoder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public final class PemWriter extends BufferedWriter {
	public final char[] lineBuffer;

	public PemWriter(StringWriter wrapped) {
		super(wrapped);
		// The buffer length sets the maximum number of characters on each Base64 line.
		this.lineBuffer = new char[64];
		System.getProperty("line.separator");
	}

	public final void writeCertificate(Certificate certificate) {
		try {
			int index = 0;

			write("-----BEGIN CERTIFICATE-----");
			newLine();
			List ancestors = certificate.chain;
			if (!ancestors.isEmpty()) {
				Iterator iterator = ancestors.iterator();
				if (iterator.hasNext()) {
					CipherStrings.consume(iterator.next());
					throw null;
				}

				newLine();
			}

			ByteEncoder base64Encoder = Base64Holder.ENCODER;
			byte[] inputBytes = certificate.encoded;

			// Base64 gives 4 characters for every 3 input bytes, rounded up. For example, 10 bytes
			// give (10+2)/3*4 = 16.
			int expectedOutputCapacity = (inputBytes.length + 2) / 3 * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(expectedOutputCapacity);
			try {
				base64Encoder.encode(inputBytes, inputBytes.length, out);
			} catch (IOException e) {
				throw new RuntimeException("exception encoding base64 string: " + e);
			}
			byte[] base64Bytes = out.toByteArray();

			while (index < base64Bytes.length) {
				int i = 0;
				// Copies up to one buffer's worth of characters and stops early on the last,
				// shorter line.
				while (i != this.lineBuffer.length && index + i < base64Bytes.length) {
					this.lineBuffer[i] = (char) base64Bytes[index + i];
					i++;
				}

				write(this.lineBuffer, 0, i);
				newLine();

				// Advances by a full line width. On the last partial line this passes the end and
				// stops the loop, so 100 characters give lines of 64 and 36.
				index += this.lineBuffer.length;
			}

			write("-----END CERTIFICATE-----");
			newLine();
		} catch (Throwable thrown) {
			// Rethrows the original throwable as it is. The return type only lets this be written
			// as a throw statement.
			throw rethrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
