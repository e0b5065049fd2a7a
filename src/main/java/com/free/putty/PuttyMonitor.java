/*
 * An applet that opens a PuTTY SSH-2 session for monitoring. init resolves the PuTTY path the same
 * way PuttyApplet does and reads host, port, user, password and ids from applet parameters. start
 * joins the ids into the login, checks the executable and host, and runs PuTTY with the password.
 * If the launch fails, the saved path is reset.
 */
package com.free.putty;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;

import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class PuttyMonitor extends JApplet{

	private static final long serialVersionUID = -8728466249549372559L;

	private String configfilepath;
	
	private String putty_path;

	private String host;
	private String port;
	private String username;
	private String password;
	private String sid;
	private String cid;
	
	PathConfigFile pcf;
	
	public void init() {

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
			System.exit(128);
		}	
			

		host = getParameter("host");
		port = getParameter("monitorport");
		username = getParameter("monitoruser");
		password = getParameter("monitorpassword");
		sid = getParameter("sid");
		cid = getParameter("cid");
	}
	public void start(){
		
		// For user "mon", sid "5" and cid "9", the login is "mon2-5-9".
		String login = username + "2-" + sid + "-" + cid;

		File file = new File(putty_path);

		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, putty_path + "路径不存在.");
			System.exit(128);
		}

		// Rejects a host that PuTTY would parse as an option.
		if (host != null && host.startsWith("-")) {
			JOptionPane.showMessageDialog(this, "Invalid host: " + host);
			return;
		}

		String[] command = new String[] { putty_path, "-2", "-l", login, "-pw", password,
				host, "-P", port };

		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(command);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "It seems that this is not a putty.");
			try {
				// An empty stored path makes the next init ask for the executable again.
				pcf.setExecPath("putty", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	
	}
}
