package com.VeldeDor.sdk.base.util;

import java.util.Random;

/**
 * Random pieces for the request url's "ftr" parameter, so no cache between here and the server
 * answers a request with an earlier reply.
 */
public final class TokenGenerator {
	private static final Random random = new Random();

	/**
	 * Four hex digits.
	 */
	public static final String next() {
		return String.format("%04x", random.nextInt(0x10000));
	}
}
