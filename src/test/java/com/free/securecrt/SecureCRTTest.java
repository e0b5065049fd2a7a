package com.free.securecrt;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SecureCRTTest {
	@TempDir
	Path dir;

	private Map<String, String> session(String protocol, String password) throws Exception {
		configure(dir, "securecrt");
		return params("configfilepath", configFilePath(dir), "host", "10.1.1.5", "protocol", protocol,
				"username", "alice-x", "password", password, "proxy_addr", "127.0.0.1", "sid", "42",
				"entrust_password", "1", "target_username", "root", "target_ip", "10.1.1.5");
	}

	@Test
	public void ssh2WithTab() throws Exception {
		run(new SecureCRTApplet(), session("ssh2", "secret"));
		assertEquals("securecrt /ssh2 /l alice--42 /password secret /p 22 127.0.0.1 /T /N root@10.1.1.5", launched());
	}

	@Test
	public void telnetRunsLoginScript() throws Exception {
		SecureCRTApplet applet = new SecureCRTApplet();
		Map<String, String> session = session("telnet", "se\"cret");
		session.put("entrust_password", "0");
		run(applet, session);
		String line = launched();
		applet.destroy();
		assertFalse(Files.exists(Paths.get(System.getProperty("java.io.tmpdir") + "\\telnet.vbs")));
		assertTrue(line.startsWith("securecrt /script "), line);
		assertTrue(line.contains("crt.session.Connect \"/TELNET 127.0.0.1 23\""), line);
		assertTrue(line.contains("crt.screen.send \"alice--42\""), line);
		assertTrue(line.contains("crt.screen.send \"se\"\"cret\""), line);
	}

	@Test
	public void refusesTimeoutThatIsNotANumber() throws Exception {
		Map<String, String> session = session("telnet", "secret");
		session.put("login_timeout", "8x");
		Thread applet = run(new SecureCRTApplet(), session);
		assertEquals("java.lang.NumberFormatException: For input string: \"8x\"", message());
		assertTrue(nothingLaunched(applet));
	}

	@Test
	public void refusesUnknownProtocol() throws Exception {
		Thread applet = run(new SecureCRTApplet(), session("rlogin", "secret"));
		assertEquals("Unsupported protocol", message());
		assertTrue(nothingLaunched(applet));
	}

	@Test
	public void monitorAndPlaybackUsers() throws Exception {
		configure(dir, "securecrt");
		Map<String, String> monitor = monitorSession(dir);
		run(new SecureCRTMonitor(), monitor);
		assertEquals("securecrt /ssh2 /l mon2-42-7 /password pw /p 2222 127.0.0.1", launched());
		run(new SecureCRTPlayback(), monitor);
		assertEquals("securecrt /ssh2 /l mon--42--7 /password pw /p 2222 127.0.0.1", launched());
	}
}
