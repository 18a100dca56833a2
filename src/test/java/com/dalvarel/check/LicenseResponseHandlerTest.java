/*
 * Tests how LicenseResponseHandler turns one reply, a code with signed data and a signature, into
 * exactly one ResponseCallback call, recorded in order by Recorder, and how LicenseSession ends a
 * check against LicensingServiceStandIn. reply builds a new handler, policy and validator each
 * time, so no state carries from one code to the next. The session test checks that the callback
 * comes only after the main looper runs, that the service gets unbound and that the timeout adds
 * no second callback.
 */
package com.dalvarel.check;

import com.brararia.stubs.LicensingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseResponseHandlerTest {

	private static final String PACKAGE = "com.brararia.perfectshot";
	private static final String USER = "10001";

	/** Records the callbacks it hears, in order. */
	private static final class Recorder implements ResponseCallback {
		final List<String> heard = new ArrayList<String>();

		@Override
		public void onLicensed() {
			heard.add("licensed");
		}

		@Override
		public void onNotLicensed() {
			heard.add("not licensed");
		}

		@Override
		public void onError() {
			heard.add("error");
		}
	}

	/** The callbacks one reply gives, verified without a key, as this build always is. */
	private static List<String> reply(int code, String signedData, String signature) {
		Recorder recorder = new Recorder();
		// The 1, the package and the user are the values signedData writes as its second to fourth
		// fields, so the data matches the handler in everything but the code.
		new LicenseResponseHandler(new LicensePolicy(), new ResponseValidator(), recorder, 1, PACKAGE, USER)
				.verifyResponse(null, code, signedData, signature);
		return recorder.heard;
	}

	private static String signedData(int code) {
		// For example, signedData(0) at time T is "0|1|com.brararia.perfectshot|10001|42|"
		// followed by T + 60000 and a colon.
		return code + "|1|" + PACKAGE + "|" + USER + "|42|" + (System.currentTimeMillis() + 60000L) + ":";
	}

	@Test
	public void unsignedCodesIgnoreTheirDataAndMapToNotLicensedOrError() {
		List<String> notLicensed = Collections.singletonList("not licensed");
		List<String> error = Collections.singletonList("error");
		// retries (4 and 5 from the server, 257 "could not contact") are refused by the policy
		for (int code : new int[] { 4, 5, 257 }) {
			// Unsigned codes give the same result with a well-formed signed reply as with none.
			assertEquals("code " + code, notLicensed, reply(code, signedData(0), "AAAA"));
			assertEquals("code " + code, notLicensed, reply(code, null, null));
		}
		// not market managed, invalid package name, non-matching uid
		for (int code : new int[] { 3, 258, 259 }) {
			assertEquals("code " + code, error, reply(code, signedData(0), "AAAA"));
			assertEquals("code " + code, error, reply(code, null, null));
		}
		// unknown codes
		for (int code : new int[] { -1, 6, 256, 260 }) {
			assertEquals("code " + code, notLicensed, reply(code, signedData(0), "AAAA"));
		}
	}

	@Test
	public void signedCodesWithoutAKeyAreErrorsWhateverTheirData() {
		List<String> error = Collections.singletonList("error");
		for (int code : new int[] { 0, 1, 2 }) {
			// A matching reply, null, an empty string, garbage and a short reply, each tried with
			// a base64 signature, a non-base64 one and none.
			for (String data : Arrays.asList(signedData(code), null, "", "garbage", "0|1|x:")) {
				assertEquals("code " + code + " data " + data, error, reply(code, data, "AAAA"));
				assertEquals("code " + code + " data " + data, error, reply(code, data, "not base64!"));
				assertEquals("code " + code + " data " + data, error, reply(code, data, null));
			}
		}
	}

	@Test
	public void checkAgainstTheRefusingServiceEndsOnceInNotLicensed() {
		LicensingServiceStandIn.install(RuntimeEnvironment.getApplication());
		Recorder recorder = new Recorder();
		new LicenseSession(RuntimeEnvironment.getApplication()).check(recorder);
		// check returns before any callback, and the reply comes only through the main looper.
		assertEquals(Collections.emptyList(), recorder.heard);

		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList("not licensed"), recorder.heard);
		// nothing is pending, so the service is unbound
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		// the timeout was removed with the reply, so nothing more is heard
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(Collections.singletonList("not licensed"), recorder.heard);
	}
}
