/*
 * Decides whether this machine is on the VPN by checking whether any address that the local host
 * name resolves to falls in the same network as a configured VPN address, which has a default when
 * none is given.
 */
package com.free.vpn;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class VPN {
	private String sAddr = "10.11.0.0";

	public VPN() {

	}

	public VPN(String sAddr) {
		if (sAddr != null) {
			this.sAddr = sAddr;
		}
	}

	// Connected when a local address shares the first two octets of the VPN address.
	public boolean hasConnected() {
		boolean hasCnt = false;
		String[] sAddrArray = sAddr.split("\\.");
		// The byte casts make octets above 127 negative, which matches the signed bytes from
		// getAddress; for example, 172 becomes -84.
		byte b1 = (byte) Integer.parseInt(sAddrArray[0]);
		byte b2 = (byte) Integer.parseInt(sAddrArray[1]);
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			InetAddress[] ips = InetAddress.getAllByName(hostname);
			for (InetAddress ip : ips) {
				byte[] bip = ip.getAddress();
				if (bip[0] == b1 && bip[1] == b2) {
					hasCnt = true;
				}
			}
		} catch (UnknownHostException e) {
			// Failing to resolve the name shows a dialog and reports not connected.
			JOptionPane.showMessageDialog(null, "Unknow Host Name");
		}
		return hasCnt;
	}
}
