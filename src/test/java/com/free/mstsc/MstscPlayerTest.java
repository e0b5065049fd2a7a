package com.free.mstsc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class MstscPlayerTest {

	private static String read(InputStream in, int length) throws Exception {
		byte[] data = in.readNBytes(length);
		return new String(data, "UTF-8");
	}

	private static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void controlsPlaybackServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MstscPlayer player = new MstscPlayer("127.0.0.1", server.getLocalPort());
			Socket socket = server.accept();
			InputStream in = socket.getInputStream();
			new Thread(player).start();

			SwingUtilities.invokeAndWait(() -> player.startPauseButton.doClick());
			assertEquals("z", read(in, 1));
			SwingUtilities.invokeAndWait(() -> player.startPauseButton.doClick());
			assertEquals("b", read(in, 1));

			SwingUtilities.invokeAndWait(() -> player.fastButton.doClick());
			assertEquals("s=1", read(in, 3));
			assertEquals("速度:s=1", player.showSpeed.getText());
			SwingUtilities.invokeAndWait(() -> player.slowButton.doClick());
			assertEquals("s=0", read(in, 3));
			assertEquals("速度:s=0", player.showSpeed.getText());

			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println("p=40");
			await(() -> player.progressSlider.getValue() == 40);
			assertEquals(0, player.finished);
			out.println("p=100");
			await(() -> player.finished == 1);

			player.xrdp_progress_drag(30);
			assertEquals("p=30", read(in, 4));
			player.dispose();
			socket.close();
		}
	}
}
