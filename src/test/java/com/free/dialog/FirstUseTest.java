package com.free.dialog;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.free.config.PathConfigFile;
import com.free.putty.PuttyMonitor;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FirstUseTest {
	@TempDir
	Path dir;

	private Map<String, String> monitor() {
		return params("configfilepath", configFilePath(dir), "host", "127.0.0.1",
				"monitorport", "2222", "monitoruser", "mon", "monitorpassword", "pw", "sid", "42", "cid", "7");
	}

	private static void choose(JDialog dialog, String path) {
		BorderLayout layout = (BorderLayout) dialog.getContentPane().getLayout();
		JPanel south = (JPanel) layout.getLayoutComponent(BorderLayout.SOUTH);
		SwingUtilities.invokeLater(() -> {
			find(dialog, JTextField.class).setText(path);
			((JButton) south.getComponent(0)).doClick();
		});
	}

	@Test
	public void asksForPathThenSavesAndLaunches() throws Exception {
		Path putty = Files.copy(Paths.get("stubs/client"), dir.resolve("putty"), StandardCopyOption.COPY_ATTRIBUTES);
		run(new PuttyMonitor(), monitor());
		JDialog chooser = dialog("choose putty path");
		choose(chooser, dir.resolve("missing").toString());
		assertEquals("path not valid, please try again.", message());
		choose(chooser, putty.toString());
		assertEquals("putty -2 -l mon2-42-7 -pw pw 127.0.0.1 -P 2222", launched());
		assertEquals(putty.toString(), new PathConfigFile(configFilePath(dir)).getExecPath("putty"));
	}

	@Test
	public void clientThatCannotRunIsForgotten() throws Exception {
		Path notRunnable = Files.writeString(dir.resolve("putty.txt"), "not a program");
		new PathConfigFile(configFilePath(dir)).setExecPath("putty", notRunnable.toString());
		Thread applet = run(new PuttyMonitor(), monitor());
		assertEquals("It seems that this is not a putty.", message());
		assertTrue(nothingLaunched(applet));
		assertNull(new PathConfigFile(configFilePath(dir)).getExecPath("putty"));
	}
}
