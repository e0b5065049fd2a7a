/*
 * Launches SecureCRT over SSH2 directly to the host parameter with monitoring credentials. init
 * finds the executable through PathConfigFile, prompting with a path chooser and saving the answer
 * when no valid path is stored, then reads the monitor parameters. start builds the login, checks
 * that the executable exists and runs it, always passing the password on the command line.
 */
package com.free.securecrt;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;

import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SecureCRTMonitor extends JApplet {

	private static final long serialVersionUID = -4026299746535464650L;
	
	private String configfilepath;
	
	/* parameters */
	private String securecrt_path; 
	private String host;
	private String port;
	private String username;
	private String password;
	private String sid;
	private String cid;
	
	PathConfigFile pcf;
	
	@Override
	public void init(){
		
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");
		try {
			pcf = new PathConfigFile(configfilepath);
			securecrt_path = pcf.getExecPath("securecrt");
			if( securecrt_path == null || !PathConfigFile.isPathValid(securecrt_path))
			{
				JPathChooserDlg jpc = new JPathChooserDlg("securecrt");
				securecrt_path = jpc.getChosenPath();
				pcf.setExecPath("securecrt", securecrt_path);
			}
		} catch (IOException e) {
            JOptionPane.showMessageDialog(this,e.toString());
            System.exit(128);
		}
		
		host = getParameter("host");
		port = getParameter("monitorport");
		username = getParameter("monitoruser");
		password = getParameter("monitorpassword");
		sid = getParameter("sid");
		cid = getParameter("cid");
	}
	
	@Override
	public void start(){
		// The login joins user, the digit 2, sid and cid: mon, 7 and 3 give mon2-7-3.
		String login = username + "2" + "-" + sid + "-" + cid;
		File file = new File(securecrt_path);
		// A missing executable shows the path and ends the JVM with status 128 before any launch
		// is tried.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, securecrt_path + "路径不存在.");
			System.exit(128);
		}
		String[] command = {securecrt_path,"/ssh2","/l",login,"/password",password,"/p",port,host};
	    
	    Runtime rn = Runtime.getRuntime();
	    try {
			rn.exec(command);
		} catch (IOException e) {
			// A failed launch clears the stored path instead of retrying.
			JOptionPane.showMessageDialog(this, "It seems that this is not a securecrt.");
			try {
				pcf.setExecPath("securecrt", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
