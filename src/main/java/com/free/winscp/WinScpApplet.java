/*
 * Launches an external WinSCP program from an applet, aimed at a host and account passed in as
 * applet parameters. init finds the program path in a path config file, asks the user to choose it
 * when it is missing or invalid, and reads the parameters. start relies on those fields: it routes
 * through the proxy when off the VPN, fills in a default port, builds a URI and runs the program
 * with it.
 */
package com.free.winscp;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;
import com.free.vpn.VPN;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class WinScpApplet extends JApplet {
	private static final long serialVersionUID = 8036462782778134822L;
	private String configfilepath;
	private String winscp_path;
	private String host;
	private String protocol;
	private String port;
	private String username;
	private String password;
	private String proxy_server;
	private String sid;
	private VPN vpn;
	PathConfigFile pcf;
	private String entrust_password;

	@Override
	public void init() {
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");
		try {
			pcf = new PathConfigFile(configfilepath);
			winscp_path = pcf.getExecPath("winscp");
			if (winscp_path == null || !PathConfigFile.isPathValid(winscp_path)) {
				JPathChooserDlg jpc = new JPathChooserDlg("winscp");
				winscp_path = jpc.getChosenPath();
				pcf.setExecPath("winscp", winscp_path);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.toString());
			// Without a usable program path, the applet process exits.
			System.exit(128);
		}
		entrust_password= getParameter("entrust_password");
		host = getParameter("host");
		protocol = getParameter("protocol");
		port = getParameter("dport");
		username = getParameter("username");
		password = getParameter("password");
		proxy_server = getParameter("proxy_addr");
		sid = getParameter("sid");
		vpn = new VPN(getParameter("vpnip"));
	}

	@Override
	public void start() {

		String[] command = null;
		if (!vpn.hasConnected()) {
			// Without VPN, go through the proxy with the user name prefix and session id.
			host = proxy_server;
			// For example, user "alice-dev-1" and sid "42" become "alice--42".
			username = username.split("-", 2)[0] + "--" + sid;
		}
		if (port == null || port.equals("")) {
			if (protocol.equals("ssh") || protocol.equals("scp") || protocol.equals("sftp"))
				port = "22";
			if (protocol.equals("telnet"))
				port = "23";
			if (protocol.equals("ftp"))
				port = "21";
		}
		
		File file = new File(winscp_path);
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, winscp_path + "路径不存在.");
			System.exit(128);
		}
		
		String args;
		try {
			String userInfo;
			// The password goes into the URI only when entrust_password is exactly "1".
			if("1".equals(entrust_password)){
				userInfo = username + ":" + password;
			}else{
				userInfo = username;
			}
			// A port of -1 makes URI leave the port out, as with an unlisted protocol and no
			// dport.
			int portNumber = (port == null || port.equals("")) ? -1 : Integer.parseInt(port.trim());
			args = new URI(protocol, userInfo, host, portNumber, null, null, null).toString();
		} catch (URISyntaxException e) {
			JOptionPane.showMessageDialog(this, e.toString());
			return;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, e.toString());
			return;
		}
		command = new String[] { winscp_path, args, "/timeout=150" };
		
		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(command);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "It seems that this is not a winscp.");
			try {
				// Clears the stored path after a failed launch.
				pcf.setExecPath("winscp", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
