/*
 * Applet that writes a Remote Desktop connection file named after the target address and opens it
 * with mstsc. start fixes up the user name and colour depth and builds the lines, including the
 * password only when entrust_password is "1". It then adds screen lines, builds the file name,
 * checks that the name stays inside the base folder, and writes and launches the file. After a
 * successful write, RDP_FILE_PATH holds the full file path that destroy uses.
 */
package com.free.mstsc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * 自己实现的applet,程序会自动在C:\freesvr\下生成<目标ip地址>.rdp(点换为逗号)
 *
 */

public class MstscLogin extends JApplet {
	private static final long serialVersionUID = 3841810926676850010L;
	/**
	 * 默认生成的rdp文件所在位置
	 */
	private String RDP_FILE_PATH = "C:\\freesvr\\";
	/**
	 * rdp中的用户名
	 */
	private String username;
	/**
	 * rdp中用户的密码，写入domain字段
	 */
	private String password;
	/**
	 * rdp中服务器的ip地址
	 */
	private String localhost;
	/**
	 * 用户登录的sessionID
	 */
	private String sid;
	/**
	 * 屏幕设置:
	 * 为1表示第一种非全屏
	 * 为2表示第二种非全屏(即第一种屏幕的1.28倍)
	 * 其他值表示全屏
	 */
	private String screen;
	/**
	 * 若设了path,则mstsc调用此path中的程序运行
	 */
	private String path;
	/**
	 * 为1时将密码写入rdp文件，并在结束时删除该文件
	 */
	private String entrust_password;
	/**
	 * rdp中的色彩位数，非16时使用32
	 */
	private String bpp;
	/**
	 * mstsc的附加命令行参数
	 */
	private String rdparg;
	/**
	 * rdp中的磁盘映射
	 */
	private String disk;
	/**
	 * rdp中内容与剪贴板共享
	 */
	private String clipboard;
	
	private String target_username;
	
	private String target_ip;

	
	/**
	 * applet 的初始化函数，获取参数
	 */
	@Override
	public void init() {
		this.entrust_password = getParameter("entrust_password");
		username = getParameter("username");
		password = getParameter("password");
		localhost = getParameter("localhost");
		sid = getParameter("sid");
		screen = getParameter("screen");
		path = getParameter("path");
		rdparg = getParameter("rdparg");
		disk = getParameter("disk");
		clipboard = getParameter("clipboard");
		target_username = getParameter("target_username");
		target_ip = getParameter("target_ip");
		bpp = getParameter("bpp");
	}
	
	@Override
	public void start() {
		String cmd = null;
		// Keeps the text before the first '-', so "alice-admin" becomes "alice"; the session id is
		// added after "--" in the username line.
		username = username.split("-", 2)[0];
		
		List<String> rdpContent = new ArrayList<String>();
		
		// Any value other than "16" becomes "32". A missing bpp parameter throws here because
		// equals is called on null.
		if(!bpp.equals("16")){
			bpp = "32";
		}
		// Only in this case is the password written into the domain field, followed by "--".
		// Otherwise the domain holds only "--".
		if ("1".equals(this.entrust_password)){
		   Collections.addAll(rdpContent, 
					String.format("session bpp:i:%s", bpp),
					String.format("full address:s:%s", localhost),
					String.format("username:s:%s--%s", username, sid),
					String.format("promptcredentialonce:i:1"), 
					String.format("alternate shell:s:"),
					String.format("redirectclipboard:i:%s", clipboard),
					String.format("drivestoredirect:s:%s", disk),
					String.format("shell working directory:s:"),
					String.format("domain:s:%s--", password));
		
			
		}else{
			Collections.addAll(rdpContent,
					String.format("session bpp:i:%s", bpp),
					String.format("full address:s:%s", localhost),
					String.format("username:s:%s--%s", username, sid),
					String.format("promptcredentialonce:i:1"), 
					String.format("alternate shell:s:"),
					String.format("redirectclipboard:i:%s", clipboard),
					String.format("drivestoredirect:s:%s", disk),
					String.format("shell working directory:s:"),
					String.format("domain:s:--"));
			
		}
		
		if (screen != null) {
			if (screen.equals("1")) {
				rdpContent.add(0, "screen mode id:i:1");
				rdpContent.add(1, "desktopwidth:i:800");
				rdpContent.add(2, "desktopheight:i:600");
			} 
			else if (screen.equals("2")) {
				rdpContent.add(0, "screen mode id:i:1");
				rdpContent.add(1, "desktopwidth:i:1024");
				rdpContent.add(2, "desktopheight:i:768");
			}
			else {
				rdpContent.add(0, "screen mode id:i:2");
			}
		}
		
		String rdpFile = RDP_FILE_PATH;
		rdpFile+=target_ip; 
		rdpFile = rdpFile.replace('.', ',');
		rdpFile+=".rdp";
		// The file must resolve to a path strictly below the base folder. Otherwise nothing is
		// written or launched, and RDP_FILE_PATH still names the folder.
		if (!isInsideFolder(RDP_FILE_PATH, rdpFile)) {
			JOptionPane.showMessageDialog(this, "Create rdp file failed");	
			return ;
		}
		// From here on RDP_FILE_PATH names the file, which the write, the mstsc command and
		// destroy all use.
		RDP_FILE_PATH = rdpFile;
		new File(RDP_FILE_PATH).getParentFile().mkdirs();
		try {
			BufferedWriter bw = new BufferedWriter(
					new FileWriter(new File(RDP_FILE_PATH)));
			for (String s : rdpContent) {				
				bw.write(s + "\r\n");
			}
			bw.close();
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, "Create rdp file failed");	
			return ;
		}

		// rdparg is added after a slash as one switch. For example, "f" gives "mstsc /f
		// C:\freesvr\10,0,0,5.rdp".
		if (rdparg != null && !rdparg.equals("")) {
			cmd = "mstsc /" + rdparg + " " + RDP_FILE_PATH;
		}
		else {
			cmd = "mstsc " + RDP_FILE_PATH;
		}
		
		Runtime rn = Runtime.getRuntime();
		try {
			rn.exec(cmd);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	/**
	 * Compares canonical paths, so "." and ".." parts are resolved before checking. The base gets
	 * a trailing separator so that "C:\freesvr2\x" does not match "C:\freesvr". A target equal to
	 * the folder fails the length test, and any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * applet 结束时所作的工作，删除相应的文件。
	 */
	@Override
	public void destroy() {
		// The file is deleted only when it held the password. Otherwise it stays in the folder
		// after the applet ends.
		if ("1".equals(this.entrust_password)){
			File f = new File(RDP_FILE_PATH);
			if (f.exists()){
				f.delete();
			}	
		}
		
	}
}
