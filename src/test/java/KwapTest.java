/*
 * Starts the kwap MIDlet and records, from the emulator's log, the address it asks the platform to
 * open: by default the portal address with the platform name added, or one taken from link text in
 * a resource file.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class KwapTest {

	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
	}

	/** The address kwap asks the device to open; text, when given, stands in for /axypacker.mid. */
	static String requested(String text) throws Exception {
		// The resource lives beside the test classes, so writing it there puts it on the classpath
		// at the resource root.
		File file = new File(new File(KwapTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"axypacker.mid");
		if (text != null) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		}
		final String[] url = new String[1];
		LoggerAppender appender = new LoggerAppender() {
			public void append(LoggingEvent event) {
				String message = event.getMessage();
				// The emulator logs the requested address after the marker "URL: ", and everything
				// after it is kept.
				if (message != null && message.indexOf("URL: ") >= 0) {
					url[0] = message.substring(message.indexOf("URL: ") + 5);
				}
			}
		};
		Logger.addAppender(appender);
		try {
			new kwap().startApp();
			// Polls up to 100 × 20 ms for the request; a null result means none came.
			for (int i = 0; i < 100 && url[0] == null; i++) {
				Thread.sleep(20);
			}
		} finally {
			Logger.removeAppender(appender);
			// Deleting the file lets the next call test the default again.
			file.delete();
		}
		return url[0];
	}

	@Test
	public void startAppAsksForThePortalAddressWithThePlatform() throws Exception {
		assertEquals("http://portal.example/?fr=game&ua=MicroEmulator-2.0", requested(null));
	}

	@Test
	public void theLinkTextGivesTheAddressElseTheDefaultIsUsed() throws Exception {
		assertEquals("http://other.example/?a=1&ua=MicroEmulator-2.0",
				requested("ddd]http://other.example/?a=1<br />"));
		// Link text without a full address falls back to the default.
		assertEquals("http://portal.example/?fr=game&ua=MicroEmulator-2.0", requested("ddd]portal<br />"));
	}
}
