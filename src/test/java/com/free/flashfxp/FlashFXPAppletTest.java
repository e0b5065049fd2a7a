package com.free.flashfxp;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FlashFXPAppletTest {
	@TempDir
	Path dir;

	@Test
	public void ftpThroughProxyFromConfiguration() throws Exception {
		configure(dir, "flashfxp");
		run(new FlashFXPApplet(), params("configfilepath", configFilePath(dir), "host", "10.1.1.5",
				"protocol", "ftp", "username", "alice-x", "password", "secret", "proxy_addr", "127.0.0.1",
				"sid", "42", "vpnip", "192.0.2.1"));
		assertEquals("flashfxp ftp://alice--42:secret@127.0.0.1:21", launched());
	}
}
