package com.free.putty;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PuttyTest {
	@TempDir
	Path dir;

	private Map<String, String> session(String protocol, String proxy, String entrust) {
		return params("configfilepath", configFilePath(dir), "host", "10.1.1.5", "protocol", protocol,
				"username", "alice-x", "password", "secret", "proxy_addr", proxy, "sid", "42",
				"entrust_password", entrust, "target_username", "root", "target_ip", "10.1.1.5");
	}

	@Test
	public void sshThroughProxyWithEntrustedPassword() throws Exception {
		configure(dir, "putty");
		run(new PuttyApplet(), session("ssh", "127.0.0.1", "1"));
		assertEquals("putty -2 -l alice--42 -pw secret 127.0.0.1 -P 22", launched());
	}

	@Test
	public void ssh1WithoutPassword() throws Exception {
		configure(dir, "putty");
		run(new PuttyApplet(), session("ssh1", "127.0.0.1", "0"));
		assertEquals("putty -1 -l alice--42 127.0.0.1 -P 22", launched());
	}

	@Test
	public void telnetToProxy() throws Exception {
		configure(dir, "putty");
		run(new PuttyApplet(), session("telnet", "127.0.0.1", "1"));
		assertEquals("putty -telnet -l alice--42 127.0.0.1 -P 23", launched());
	}

	@Test
	public void refusesHostThatLooksLikeAnOption() throws Exception {
		configure(dir, "putty");
		Thread applet = run(new PuttyApplet(), session("ssh", "-proxycmd=x", "1"));
		assertEquals("Invalid host: -proxycmd=x", message());
		assertTrue(nothingLaunched(applet));
	}

	@Test
	public void monitorAndPlaybackUsers() throws Exception {
		configure(dir, "putty");
		Map<String, String> monitor = monitorSession(dir);
		run(new PuttyMonitor(), monitor);
		assertEquals("putty -2 -l mon2-42-7 -pw pw 127.0.0.1 -P 2222", launched());
		run(new PuttyPlayback(), monitor);
		assertEquals("putty -2 -l mon--42--7 -pw pw 127.0.0.1 -P 2222", launched());
	}
}
