package app.pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Certificate {
	public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());

	/**
	 * Raw certificate bytes; Base64-encoded when written.
	 */
	public final byte[] encoded;

	/**
	 * Always empty and read-only.
	 */
	public final List chain;

	/**
	 * Keeps the given array itself, not a copy, so later changes to it show in the output.
	 */
	public Certificate(byte[] encoded) {
		this.chain = Collections.unmodifiableList(EMPTY_LIST);
		this.encoded = encoded;
	}
}
