package com.free.winscp;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WinScpAppletTest {
	@TempDir
	Path dir;

	private Map<String, String> session(String dport, String entrust) {
		return params("configfilepath", configFilePath(dir), "host", "10.1.1.5", "protocol", "sftp",
				"dport", dport, "username", "alice-x", "password", "secret", "proxy_addr", "127.0.0.1",
				"sid", "42", "vpnip", "192.0.2.1", "entrust_password", entrust);
	}

	@Test
	public void passwordOnlyWhenEntrusted() throws Exception {
		configure(dir, "winscp");
		run(new WinScpApplet(), session("", "1"));
		assertEquals("winscp sftp://alice--42:secret@127.0.0.1:22 /timeout=150", launched());
		run(new WinScpApplet(), session("", "0"));
		assertEquals("winscp sftp://alice--42@127.0.0.1:22 /timeout=150", launched());
		run(new WinScpApplet(), session("", null));
		assertEquals("winscp sftp://alice--42@127.0.0.1:22 /timeout=150", launched());
	}

	@Test
	public void userWithoutDash() throws Exception {
		configure(dir, "winscp");
		Map<String, String> session = session("", "1");
		session.put("username", "alice");
		run(new WinScpApplet(), session);
		assertEquals("winscp sftp://alice--42:secret@127.0.0.1:22 /timeout=150", launched());
	}

	@Test
	public void refusesPortThatIsNotANumber() throws Exception {
		configure(dir, "winscp");
		Thread applet = run(new WinScpApplet(), session("22x", "1"));
		assertEquals("java.lang.NumberFormatException: For input string: \"22x\"", message());
		assertTrue(nothingLaunched(applet));
	}
}
