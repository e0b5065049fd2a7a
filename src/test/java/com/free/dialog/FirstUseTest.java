package com.free.dialog;

import static com.free.AppletHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.free.config.PathConfigFile;
import com.free.putty.PuttyMonitor;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Path;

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
		Path putty = client(dir, "putty");
		run(new PuttyMonitor(), monitorSession(dir));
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
		Thread applet = run(new PuttyMonitor(), monitorSession(dir));
		assertEquals("It seems that this is not a putty.", message());
		assertTrue(nothingLaunched(applet));
		assertNull(new PathConfigFile(configFilePath(dir)).getExecPath("putty"));
	}
}
