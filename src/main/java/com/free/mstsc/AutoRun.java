/*
 * Applet that writes a Remote Desktop connection file from page parameters and opens it with
 * mstsc. init only stores the parameters. start builds the file lines, adds screen lines at the
 * top, writes the file at a fixed location and launches mstsc on it. destroy removes the file.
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
 * 自己实现的applet,程序会自动在C:\freesvr\下生成autorun.rdp
 * 并调用mstsc打开该文件.
 *
 */

public class AutoRun extends JApplet {
	private static final long serialVersionUID = 3841810926676850010L;
	/**
	 * 默认生成的rdp文件所在位置
	 */
	private static final String RDP_FILE_PATH = "C:\\freesvr\\autorun.rdp";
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
	
	/**
	 * applet 的初始化函数，获取参数
	 */
	@Override
	public void init() {
		username = getParameter("username");
		password = getParameter("password");
		localhost = getParameter("localhost");
		sid = getParameter("sid");
		screen = getParameter("screen");
		path = getParameter("path");
		rdparg = getParameter("rdparg");
		disk = getParameter("disk");
		clipboard = getParameter("clipboard");
	}
	
	@Override
	public void start() {
		String cmd = null;
		// Keeps the text before the first '-', so "alice-admin" becomes "alice". A name with no
		// '-' is unchanged, and the session id is appended after "--" below.
		username = username.split("-", 2)[0];
		
		List<String> rdpContent = new ArrayList<String>();
		
		// When a path is given, the remote session runs that program with its parent folder as the
		// working directory. Otherwise a fixed desktop program is used.
		if (path != null && !path.equals("")) {
			String shellDirectory = new File(path).getParent();
			Collections.addAll(rdpContent, 
					String.format("session bpp:i:16"),
					String.format("full address:s:%s", localhost),
					String.format("username:s:%s--%s", username, sid),
					String.format("promptcredentialonce:i:1"), 
					String.format("alternate shell:s:%s", path), 
					String.format("shell working directory:s:%s", shellDirectory),
					String.format("redirectclipboard:i:%s", clipboard),
					String.format("drivestoredirect:s:%s", disk),
					String.format("domain:s:%s", password));
		}
		else {
			Collections.addAll(rdpContent, 
					String.format("session bpp:i:16"),
					String.format("full address:s:%s", localhost),
					String.format("username:s:%s--%s", username, sid),
					String.format("promptcredentialonce:i:1"), 
					String.format("alternate shell:s:C:\\desktop\\desktop.exe"), 
					String.format("shell working directory:s:C:\\desktop\\"),
					String.format("redirectclipboard:i:%s", clipboard),
					String.format("drivestoredirect:s:%s", disk),
					String.format("domain:s:%s", password));
		}
		
		// Inserting at indexes 0, 1 and 2 in that order puts the screen lines at the top of the
		// file, ahead of the session lines. For example, screen "2" adds mode 1 with 1024x768, and
		// any other non-null value adds only mode 2. A null screen adds no screen lines.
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
		// The folder is created first because FileWriter does not create missing parent folders.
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

		Runtime rn = Runtime.getRuntime();
		if (rdparg != null && !rdparg.equals("")) {
			// rdparg is added after a slash as one switch. For example, "f" gives "mstsc /f
			// C:\freesvr\autorun.rdp".
			cmd = "mstsc /" + rdparg + " " + RDP_FILE_PATH;
		}
		else {
			cmd = "mstsc " + RDP_FILE_PATH;
		}
		try {
			// exec does not wait, so start returns while mstsc is still running. The file stays on
			// disk until destroy.
			rn.exec(cmd);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	/**
	 * applet 结束时所作的工作，删除相应的文件。
	 */
	@Override
	public void destroy() {
		// A false result from delete is ignored.
		File f = new File(RDP_FILE_PATH);
		if (f.exists()){
			f.delete();
		}			
	}
}
