/*
 * Launches a local SecureCRT client from a web page for a session described by applet parameters.
 * init finds the SecureCRT executable through PathConfigFile; if no stored path passes the check,
 * it asks the user with a path chooser and saves the answer, then copies the parameters into
 * fields. start, which relies on those fields, always connects through the proxy_addr host with a
 * rewritten login. For SSH it passes the settings as SecureCRT command-line options; for telnet it
 * writes a temporary VBScript that types the credentials and runs SecureCRT on that script, which
 * destroy deletes.
 */
package com.free.securecrt;

import com.free.config.PathConfigFile;
import com.free.dialog.JPathChooserDlg;
import com.free.vpn.VPN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SecureCRTApplet extends JApplet {
	
	private static final long serialVersionUID = -8479333375654189515L;
	
	private String configfilepath;
	
	/* parameters */
	private String securecrt_path;
	private String host;
	private String protocol;
	private String port;
	private String username;
	private String password;
	private String proxy_server;
	private String sid;
	private String scriptPath;
	
	private VPN vpn;
	PathConfigFile pcf;
	
	private String entrust_password;
	private String target_username;
	private String target_ip;
	
	public SecureCRTApplet() {}
	
	public void init() {
		configfilepath = getParameter("configfilepath") == null ? "" : getParameter("configfilepath");
		try {
			pcf = new PathConfigFile(configfilepath);
			securecrt_path = pcf.getExecPath("securecrt");
			// A null path and one rejected by isPathValid are treated the same; the chosen path is
			// written back so later loads can reuse it.
			if( securecrt_path == null || !PathConfigFile.isPathValid(securecrt_path)){
				JPathChooserDlg jpc = new JPathChooserDlg("securecrt");
				securecrt_path = jpc.getChosenPath();
				pcf.setExecPath("securecrt", securecrt_path);
			}
		} catch (IOException e) {
			// Any I/O failure while reading or saving the config shows the exception and ends the
			// whole JVM with status 128.
			JOptionPane.showMessageDialog(this, e.toString());
			System.exit(128);
		}
		
		entrust_password  = getParameter("entrust_password");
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

	public void start() {
		String[] command = null;
		// Tab title built as target user at target host, e.g. root and db1 give root@db1; a
		// missing parameter appears as the text null.
		String tablename = target_username+ "@" + target_ip ;
		host = proxy_server;
		// Only the part before the first hyphen is kept, then the session id is appended: alice-x
		// with sid 42 becomes alice--42.
		username = username.split("-", 2)[0] + "--" + sid;
		if (protocol == null || protocol.equals("ssh"))
			protocol = "ssh2";
		// Defaults apply only when no port was given: 22 for SSH variants and 23 for telnet; an
		// explicit port is kept as it is.
		if (port == null || port.equals("")) {
			if (protocol.equals("ssh") || protocol.equals("ssh1")
					|| protocol.equals("ssh2")) {
				port = "22" ;
			}
			if( protocol.equals("telnet")){
				port = "23" ;
			}
		}
		
		if (protocol.equals("ssh2")) {
			// Only the value 1 puts the password on the command line; any other value, including
			// null, leaves out the /password pair.
			if( "1".equals(entrust_password)){
				command = new String[] { securecrt_path, "/ssh2",
						"/l", username, "/password", password, "/p", port, host, "/T", "/N", tablename };
			}
			else{
				command = new String[] { securecrt_path, "/ssh2", "/l", username,  "/p",
						port, host, "/T", "/N", tablename };	
			}
		} else if (protocol.equals("ssh1")) {
			if( "1".equals(entrust_password)){
				command = new String[] { securecrt_path, "/ssh1",
						"/l", username, "/password", password, "/p", port, host, "/T", "/N",	tablename };
			}
			else{
				command = new String[] { securecrt_path, "/ssh1", "/l", username, "/p",
						port, host, "/T", "/N", tablename };	
			}
		} else if (protocol.equals("telnet")) {
			try{
				String login_timeout = getParameter("login_timeout");
				String passwd_timeout = getParameter("passwd_timeout");
				// Missing or empty timeouts fall back to 8 for the login prompt and 2 for the
				// password prompt.
				if( login_timeout == null || login_timeout.equals("")){
					login_timeout = "8";
				}
				if( passwd_timeout == null || passwd_timeout.equals("")){
					passwd_timeout = "2";
				}
				// Fixed name in the temp directory with a backslash separator, so each telnet
				// start overwrites the previous script.
				scriptPath = System.getProperty("java.io.tmpdir")+"\\telnet.vbs";
				// The first two lines are the SecureCRT script header; every value placed inside a
				// string literal goes through vbsQuote, so quotes or line breaks in it cannot end
				// the literal early.
				String[] scriptLines = { "# $language = \"VBScript\"", "# $interface = \"1.0\"\r\n",
						"Sub Main",
						String.format("crt.session.Connect \"/TELNET %s %s\"", vbsQuote(host), vbsQuote(port)),
					    String.format("crt.screen.WaitForString \"login:\",%d", Integer.parseInt(login_timeout)), 
					    String.format("crt.screen.send \"%s\"", vbsQuote(username)), 
					    "crt.screen.send Chr(13)",
					    String.format("crt.screen.WaitForString \"Password:\",%d", Integer.parseInt(passwd_timeout)),
					    String.format("crt.screen.send \"%s\"", vbsQuote(password)),
					    "crt.screen.send Chr(13)",
						"End Sub" };
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File( scriptPath )));
				for( String line:scriptLines){
					bw.write( line+"\r\n" );
				}
				bw.close();
				Runtime rn = Runtime.getRuntime();
				String[] telnetCommand = { securecrt_path,"/script",scriptPath};
				rn.exec(telnetCommand);
			}catch(IOException | NumberFormatException e){
				JOptionPane.showMessageDialog(this, e.toString());
			}
			return;
		} else {
			JOptionPane.showMessageDialog(this, "Unsupported protocol");
			return;
		}
		
		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(command);
		} catch (IOException e) {
			// A failed launch clears the stored path, discarding the executable that could not be
			// started.
			JOptionPane.showMessageDialog(this, "It seems that this is not a securecrt."); 
			try {
				pcf.setExecPath("securecrt", "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Doubles each quote and replaces CR and LF with concatenated Chr calls, e.g. a"b becomes
	 * a""b; String.valueOf turns null into the text null.
	 */
	private static String vbsQuote(String s) {
		return String.valueOf(s).replace("\"", "\"\"")
				.replace("\r", "\" & Chr(13) & \"")
				.replace("\n", "\" & Chr(10) & \"");
	}

	public void destroy() {
		// scriptPath is set only by the telnet branch of start, so nothing is deleted after SSH
		// sessions.
		if( scriptPath != null ){
			File f = new File(scriptPath);
			if ( f.exists()) f.delete(); //删除临时文件
		}
	}
}
