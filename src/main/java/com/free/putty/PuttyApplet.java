/*
 * An applet that launches a local PuTTY client. init finds the executable path in a path config
 * file. If the path is missing or invalid, it asks the user with a chooser dialog and saves the
 * choice, then reads the connection parameters. start always connects to the proxy address rather
 * than the host parameter. It puts the session id into the login name, fills in a default protocol
 * and port, and runs the process. If the launch fails, the stored path is cleared so the next init
 * asks again.
 */
package com.free.putty;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;
import com.free.vpn.VPN;

import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class PuttyApplet extends JApplet{

	private static final long serialVersionUID = -2794245429193533470L;

	private String configfilepath;
	
	private String putty_path;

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

	private String target_username;

	private String target_ip;
	
	public void init() {

		// A missing parameter becomes an empty string before it reaches PathConfigFile.
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");

		try{
		pcf = new PathConfigFile(configfilepath);
		putty_path = pcf.getExecPath("putty");
		if(putty_path==null || !PathConfigFile.isPathValid(putty_path))
		{
			JPathChooserDlg jpc = new JPathChooserDlg("putty");
			putty_path = jpc.getChosenPath();
			pcf.setExecPath("putty", putty_path);
		}
		}catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, e.toString());
			// Any config read or write failure ends the JVM with status 128.
			System.exit(128);
		}	
		
		// Only the value "1" puts the password on the command line with -pw.
		entrust_password = getParameter("entrust_password");

		host = getParameter("host");
		protocol = getParameter("protocol");
		port = getParameter("dport");
		username = getParameter("username");
		password = getParameter("password");
		proxy_server = getParameter("proxy_addr");
		sid = getParameter("sid");
		target_username = getParameter("target_username");
		target_ip = getParameter("target_ip");
	}
	public void start(){
		String[] command = null;

		// The connection always goes to the proxy; the host parameter is overwritten.
		host = proxy_server;
		// Keeps the text before the first "-" and appends "--" plus sid, so "user-a" with sid "7"
		// becomes "user--7".
		username = username.split("-", 2)[0] + "--" + sid;

		// Null or "ssh" becomes "ssh2"; any other value stays as given.
		if ((protocol == null) || ("ssh".equals(protocol)))
			protocol = "ssh2";

		// Fills in 22 for SSH and 23 for telnet; other protocols keep the empty or null port.
		if (port == null || "".equals(port)) {
			if (protocol.equals("ssh2") || protocol.equals("ssh1"))
				port = "22";
			if (protocol.equals("telnet"))
				port = "23";
		}

		File file = new File(putty_path);

		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, putty_path + "路径不存在.");
			System.exit(128);
		}

		// A host starting with "-" would be taken by PuTTY as an option, so the launch is refused.
		if ((protocol.equals("ssh2") || protocol.equals("ssh1") || protocol.equals("telnet"))
				&& host != null && host.startsWith("-")) {
			JOptionPane.showMessageDialog(this, "Invalid host: " + host);
			return;
		}

		if (protocol.equals("ssh2")) {
			if ("1".equals(entrust_password))
				command = new String[] { putty_path, "-2", "-l", username, "-pw", password,
						host, "-P", port };
			else
				command = new String[] { putty_path, "-2", "-l", username,
						host, "-P", port };
		}else if (protocol.equals("ssh1")) {
			if ("1".equals(entrust_password))
				command = new String[] { putty_path, "-1", "-l", username, "-pw", password,
						host, "-P", port };
			else
				command = new String[] { putty_path, "-1", "-l", username, host,
						"-P", port };
		} else if (protocol.equals("telnet")) {
			command = new String[] { putty_path, "-telnet", "-l", username, host, "-P", port };
		} else {
			// Any other protocol starts PuTTY through cmd /c with no connection arguments.
			command = new String[] { "cmd", "/c", putty_path };
		}
		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(command);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "It seems that this is not a putty.");
			try {
				// Clearing the path makes the null-or-invalid check in the next init show the
				// chooser again.
				pcf.setExecPath("putty", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	
	}
}
