/*
 * Applet that opens a Remote Desktop session to a host and port and attaches a playback control
 * window to it. init writes a small connection file sized from window_size and starts mstsc on it.
 * It then creates a MstscPlayer for the host and the cport port, runs the player on its own
 * thread, and loops until the player's finished flag is 1. destroy removes the file and closes the
 * player's socket.
 */
package com.free.mstsc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class ControlPlayer extends JApplet {
	private static final long serialVersionUID = 3841810926676850010L;
	/**
	 * 默认生成的rdp文件所在位置
	 */
	private static final String RDP_FILE_PATH = "C:\\freesvr\\player.rdp";

	/**
	 * rdp中服务器的端口
	 */
	private String port;
	/**
	 * rdp中的用户名
	 */
	private String username;
	/**
	 * rdp中的窗口宽高
	 */
	private String desktopWidth;
	private String desktopHeight;
	/**
	 * rdp中服务器的ip地址
	 */
	private String host;
	/**
	 * xrdp控制端口
	 */
	private String xrdp_control_port;
	
	public MstscPlayer player = null;
	public int speedLevel=0;
	
	private boolean dispFrame = true;
	
	/**
	 * applet 的初始化函数，获取参数
	 */
	@Override
	public void init() {
		xrdp_control_port = getParameter("cport");
		host = getParameter("host");
		port = getParameter("port");
		username = getParameter("username");
		
		// window_size holds width and height joined by "--", for example "1024--768". A value
		// without "--" makes reading index 1 throw.
		String[] window_size = getParameter("window_size").split("--");
		desktopWidth = window_size[0];
		desktopHeight = window_size[1];
		
		
		String[] rdpContent = 
			{
				"screen mode id:i:1",
				"session bpp:i:16",
				String.format("desktopwidth:i:%s", desktopWidth),
				String.format("desktopheight:i:%s", desktopHeight),
				String.format("full address:s:%s:%s", host, port),
				String.format("username:s:%s", username)
			};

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
		String cmd = "mstsc " + RDP_FILE_PATH;
		
		try {
			rn.exec(cmd);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			return ;
		}
		
		// The player is built only after mstsc starts. A non-numeric cport throws
		// NumberFormatException here.
		player = new MstscPlayer(host, Integer.parseInt(xrdp_control_port));
		if (!player.isconnected) {
			JOptionPane.showMessageDialog(this, "Connect to player failed");
			return ;
		}
		player.setSize(500, 120);
		player.setVisible(true);
		Thread playerThread = new Thread(player);
		playerThread.start();
		
		// 等待播放控制窗口发出关闭信号
		while(dispFrame)
		{	
			if(player.finished==1)
			{
				System.out.println("rrrr");
				player.setVisible(false);//关闭
				player.dispose();
				
				dispFrame=false;
			}
		}	
	}
	
	/**
	 * applet 结束时所作的工作，删除相应的文件。
	 */
	@Override
	public void destroy() {
		File f = new File(RDP_FILE_PATH);
		if (f.exists()){
			f.delete();
		}	
		try
		{
			// The socket is closed only if the player was created and has one. This covers the
			// cases where init returned early.
			if (player != null && player.xrdp_socket != null) this.player.xrdp_socket.close();
		}
		catch(IOException e){
			System.out.println("网络意外中断");
		}
	}
}
