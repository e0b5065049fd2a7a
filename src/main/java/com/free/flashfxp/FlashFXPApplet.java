/*
 * Applet that starts FlashFXP with a login URL built from page parameters. init finds the
 * executable by trying the registry first, then the path config file, then a chooser dialog whose
 * answer is saved back to that file. start switches host and user when no VPN link exists, fills
 * in a default port from the protocol, and runs the executable with the URL as its only argument.
 */
package com.free.flashfxp;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;
import com.free.vpn.VPN;

import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * 通过registry获取flashfxp的安装路径，启动flashfxp，单点登录
 *
 */
public class FlashFXPApplet extends JApplet {
	private static final long serialVersionUID = 8035187533688435636L;
	private String flashfxp_path;
	private String configfilepath;
	private String host;
	private String protocol;
	private String port;
	private String username;
	private String password;
	private String proxy_server;
	private String sid;
	private VPN vpn;
	PathConfigFile pcf;
	
	/**
	 * applet 的初始化函数，获取参数
	 */
	@Override
	public void init() {
		flashfxp_path = FlashFXPRegistry.getFlashFXPPath();
		// A missing parameter becomes "", which makes PathConfigFile pick its OS-dependent default
		// location.
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");
		if (flashfxp_path == null) {
			try {
				/*
				 * 如果没有检测到可执行程序的路径，则在配置文件中直接获取
				 */
				pcf = new PathConfigFile(configfilepath);
				flashfxp_path = pcf.getExecPath("flashfxp");
				if (flashfxp_path == null || !PathConfigFile.isPathValid(flashfxp_path)) {	
					JPathChooserDlg jpc = new JPathChooserDlg("flashfxp");
					flashfxp_path = jpc.getChosenPath();
					pcf.setExecPath("flashfxp", flashfxp_path);
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, e.toString());
				System.exit(128);
			}
		}
		else {
			// The registry value is treated as a folder, so the executable name is appended. Paths
			// from the config file or the dialog already name the file itself.
			flashfxp_path += "\\flashfxp.exe";
		}
		
		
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
		if (!vpn.hasConnected()) {
			// Without a VPN link, the connection goes to the proxy. The user name keeps only the
			// part before the first '-' and is joined to the session id with "--". For example,
			// "alice-x" with sid "9" becomes "alice--9".
			host = proxy_server;
			username = username.split("-", 2)[0] + "--" + sid;
		}
		// Only ssh, scp and sftp (port 22) and ftp (port 21) get defaults. Any other protocol
		// keeps its null or empty port.
		if (port ==null || port.equals("")) {
			if (protocol.equals("ssh")||protocol.equals("scp")||protocol.equals("sftp")) 
				port = "22";
			if (protocol.equals("ftp")) port = "21";
		}

		File file = new File(flashfxp_path);
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, flashfxp_path + "路径不存在.");
			System.exit(128);
		}
		String args = String.format("%s://%s:%s@%s:%s", protocol, username, password, host, port);
		String[] command = {flashfxp_path, args};
		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(command);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "It seems that this is not a flashfxp.");
			try {
				// Saving "" makes the next init find an invalid path and ask again. pcf is null
				// when the path came from the registry, so nothing is stored in that case.
				if (pcf != null) pcf.setExecPath("flashfxp", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}		
		
	}	
	
}
