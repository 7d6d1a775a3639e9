/*
 * Codec contract: encode or decode a byte range, or decode a string, writing the output to a
 * stream and returning an int.
 */
package com.xr0085.near2.pay.bykq;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
	int encode(byte data[], int offset, int length, OutputStream out) throws IOException;

	int decode(byte data[], int offset, int length, OutputStream out) throws IOException;

	int decode(String data, OutputStream out) throws IOException;
}
