/*
 * Swaps System.out for a buffer around GetVersionCode.main with no arguments, then checks that
 * exactly "1.0.0" and a line break were printed. The finally block restores the real stream even
 * if main throws.
 */
package air.com.eray.dhzsd.e360;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {

	@Test
	public void printsTheVersion() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("1.0.0" + System.lineSeparator(), out.toString());
	}
}
