package com.free.sshclient;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SSHClientAppletTest {
	@TempDir
	Path dir;

	private Map<String, String> session(String protocol, String vpnip) {
		return params("configfilepath", configFilePath(dir), "host", "10.1.1.5", "port", "2200",
				"protocol", protocol, "username", "alice-x", "proxy_addr", "127.0.0.1", "sid", "42", "vpnip", vpnip);
	}

	@Test
	public void sshAndSftpThroughProxy() throws Exception {
		configure(dir, "sshClient");
		run(new SSHClientApplet(), session("ssh", "192.0.2.1"));
		assertEquals("sshClient -p 22 -u alice--42 -h 127.0.0.1", launched());
		run(new SSHClientApplet(), session("sftp", "192.0.2.1"));
		assertEquals("sshClient -p 22 -u alice--42 -h 127.0.0.1 /f", launched());
	}

	@Test
	public void directWhenVpnConnected() throws Exception {
		configure(dir, "sshClient");
		String own = InetAddress.getByName(InetAddress.getLocalHost().getHostName()).getHostAddress();
		run(new SSHClientApplet(), session("ssh", own));
		assertEquals("sshClient -p 22 -u alice-x -h 10.1.1.5", launched());
	}
}
