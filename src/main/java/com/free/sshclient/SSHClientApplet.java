/*
 * Launches a local SSH client program for SSH or SFTP sessions. init finds the client executable
 * under the sshClient key of PathConfigFile, asking with a path chooser and saving the answer when
 * no valid path is stored, then reads the page parameters and builds a VPN from vpnip. start
 * chooses a direct or proxied login from the VPN state and sets the port. It then runs the client
 * with -p, -u and -h options, adding /f for SFTP.
 */
package com.free.sshclient;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;
import com.free.vpn.VPN;

import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SSHClientApplet extends JApplet {
	
	private static final long serialVersionUID = -7605994826708341705L;
	
	private String configfilepath;
	
	/* parameters */
	private String sshClientPath;      // 路径
	private String host;
	private String protocol; // 协议
	private String port;
	private String username;
	private String proxy_server;
	private String sid;
	private VPN vpn;
	
	private PathConfigFile pcf;
	@Override
	public void init(){
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");
		try {
			pcf = new PathConfigFile(configfilepath);
			sshClientPath = pcf.getExecPath("sshClient");
			if(sshClientPath == null || !PathConfigFile.isPathValid(sshClientPath)){
				JPathChooserDlg jcd = new JPathChooserDlg("sshClient");
				sshClientPath = jcd.getChosenPath();
				pcf.setExecPath("sshClient", sshClientPath);
			}
		} catch (IOException e) {
            JOptionPane.showMessageDialog(this,e.toString());
            System.exit(128);
		}
		
		host = getParameter("host");
		port = getParameter("port");
		protocol = getParameter("protocol");
		username = getParameter("username"); 
		proxy_server = getParameter("proxy_addr");
		sid = getParameter("sid");
		vpn = new VPN( getParameter("vpnip") );
	}
	
	@Override
	public void start(){
		// Without a VPN connection the session goes through proxy_addr as user--sid, e.g. bob-ops
		// with sid 9 becomes bob--9, and telnet is mapped to port 10023.
		if( !vpn.hasConnected() ){
			host = proxy_server;     //经代理登录，用户名为 用户--sid
			username = username.split("-", 2)[0] + "--" + sid;
			if( protocol.equals("telnet")) port = "10023";
		}
		// This runs after the proxy branch, so SSH and SFTP always use port 22 whatever the port
		// parameter says.
		if( protocol.equals("ssh") || protocol.equals("sftp")) port = "22";
		
		File file = new File(sshClientPath);
		if( !file.exists()){
			JOptionPane.showMessageDialog(this, sshClientPath+"路径不存在.");
			System.exit(128);
		}
		
		String command[]= null;
		if( protocol.equals("ssh")) command = new String[]{
				sshClientPath,
				"-p", port,
				"-u", username,
				"-h", host,
		};
		else if( protocol.equals("sftp") ) command = new String[]{
				sshClientPath,
				"-p", port,
				"-u", username,
				"-h", host,
				"/f"
		};
		else{
			// Any protocol other than ssh or sftp, telnet included, ends the JVM with status 128
			// before a launch.
			JOptionPane.showMessageDialog(this, "ERROR: Unsupported protocol "+protocol);
			System.exit(128);
		}
		
		Runtime rn = Runtime.getRuntime();
		try{
			rn.exec(command);
		}
		catch(IOException e){
			JOptionPane.showMessageDialog(this, "It seems that this is not a sshclient.");
			try {
				pcf.setExecPath("sshClient", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
 
}
