package com.free;

import static org.junit.jupiter.api.Assertions.fail;

import com.free.config.PathConfigFile;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Plays the web page and its Java host for the tests: answers getParameter from a map,
 * calls init() and start() on a thread of its own (the applets' dialogs are modal),
 * and reads what the stand-in clients of stubs/ write to $STUB_LOG.
 */
public class AppletHost {
	public static final Path LOG = Paths.get(System.getenv("STUB_LOG"));

	/** configfilepath for a config inside dir: the applets add "\\configuration.ini" */
	public static String configFilePath(Path dir) {
		return dir.resolve("cfg").toString();
	}

	/** a copy of the stand-in client in dir, called execName */
	public static Path client(Path dir, String execName) throws IOException {
		return Files.copy(Paths.get("stubs/client"), dir.resolve(execName), StandardCopyOption.COPY_ATTRIBUTES);
	}

	/** configuration.ini names a copy of the stand-in client, called execName */
	public static void configure(Path dir, String execName) throws IOException {
		new PathConfigFile(configFilePath(dir)).setExecPath(execName, client(dir, execName).toString());
	}

	/** the params of the monitor and playback applets */
	public static Map<String, String> monitorSession(Path dir) {
		return params("configfilepath", configFilePath(dir), "host", "127.0.0.1",
				"monitorport", "2222", "monitoruser", "mon", "monitorpassword", "pw", "sid", "42", "cid", "7");
	}

	public static Map<String, String> params(String... nameValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return params;
	}

	/** init() then start(), as the host calls them, on a new thread */
	public static Thread run(final JApplet applet, final Map<String, String> params) throws IOException {
		Files.deleteIfExists(LOG);
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		Thread thread = new Thread(() -> {
			applet.init();
			applet.start();
		});
		thread.start();
		return thread;
	}

	/** the line the stand-in client logged, waiting for it */
	public static String launched() throws Exception {
		for (int i = 0; i < 100; i++) {
			if (Files.exists(LOG)) {
				List<String> lines = Files.readAllLines(LOG);
				if (!lines.isEmpty()) return lines.get(0);
			}
			Thread.sleep(100);
		}
		fail("no client was launched");
		return null;
	}

	public static boolean nothingLaunched(Thread applet) throws Exception {
		applet.join(10000);
		return !applet.isAlive() && !Files.exists(LOG);
	}

	/** the visible dialog with that title, waiting for it */
	public static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			}
			Thread.sleep(100);
		}
		fail("no dialog " + title);
		return null;
	}

	/** closes the message dialog and returns its message */
	public static String message() throws Exception {
		JDialog dialog = dialog("Message");
		String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
		dialog.dispose();
		return message;
	}

	public static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
