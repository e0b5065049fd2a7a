/*
 * A small always-on-top Swing window that remote-controls session playback over a TCP socket. The
 * constructor lays out the buttons, label and 0–100 slider, then connects and wraps the socket
 * input in a reader. Button clicks and slider drags call synchronized senders that write short
 * text commands to the socket. run(), meant for its own thread, reads progress lines from the
 * server and moves the slider on the event thread. The controlSlider flag coordinates the two: it
 * is cleared while the user holds the slider and set again after the dragged value is sent.
 */
package com.free.mstsc;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

public class MstscPlayer extends JFrame implements Runnable {
	/**
	 * Slider value captured on mouse release and sent as the new position.
	 */
	int progressValue;
	int fastSlowStatic;
	/**
	 * True means playback is treated as running, so the first click on the start/pause button
	 * sends the stop command.
	 */
	boolean startPause;
	boolean isconnected;//socket连接状态
	/**
	 * While false, incoming progress values are dropped so they don't pull the slider away from
	 * the user's drag.
	 */
	boolean controlSlider=true;//控制进度条
	Socket xrdp_socket = null;//创建socket客户端
	DataOutputStream dos = null;
	/**
	 * Volatile because the reader thread in run() writes it and another thread may poll it.
	 */
	public volatile int finished=0;//播放完成标志，进度到100时置1
	/**
	 * Kept within -10..10 by xrdp_speedUp and xrdp_speedDown.
	 */
	public int speedLevel=0;//快进或者慢放的速度级别
	public final static String b_cmd = "b";// xrdp开始播放命令
	public final static String e_cmd = "z";// xrdp停止播放命令
	public final static String drag_cmd="p=";//进度条命令
	/**
	 * Joined with "=" and speedLevel, so level 3 is sent as "s=3".
	 */
	String d_cmd = "s";//控制快进或慢放
	Container ctp;
	JButton startPauseButton;
	JButton fastButton;
	JButton slowButton;
	JLabel showSpeed;
	JSlider progressSlider;
	BufferedReader bfr = null;
	/**
	 * The UI is built before connecting; if the connection fails, only a message is printed,
	 * isconnected stays false and bfr stays null.
	 */
	public MstscPlayer(String xrdp_addr, int xrdp_port) {
		// 播放界面大窗口置顶
		setAlwaysOnTop(true);
		progressValue=0;
		fastSlowStatic=0;
		//开始/暂停标志
		startPause = true;
		// 播放界面布置
		ctp = getContentPane();
		startPauseButton = new JButton("开始/暂停");
		fastButton = new JButton("  快 进  ");
		slowButton = new JButton("  慢 放  ");
		showSpeed = new JLabel("速度 : 0");
		progressSlider=new JSlider(JSlider.HORIZONTAL,0, 100, 0);
		ctp.setLayout(new GridBagLayout());// 使用GridBagLayout布局
		GridBagConstraints c = new GridBagConstraints();// 创建GridBagConstraints对象
		c.fill = GridBagConstraints.BOTH;// 当组件的显示区域大于其请求大小时，调整组件的大小
		c.insets = new Insets(3, 3, 3, 3);
		// 按钮布局位置
		int[][] griddata = { { 0, 0, 3, 1 }, { 3, 0, 3, 1 }, { 6, 0, 3, 1 },
				{ 9, 0, 3, 1 }, { 0, 1, 12, 1 } };
	
		//	start/pause
		c.gridx = griddata[0][0];
		c.gridy = griddata[0][1];
		c.gridwidth = griddata[0][2];
		c.gridheight = griddata[0][3];
		ctp.add(startPauseButton, c);
		startPauseButton.addActionListener(new startPauseListener());
		// fast
		c.gridx = griddata[1][0];
		c.gridy = griddata[1][1];
		c.gridwidth = griddata[1][2];
		c.gridheight = griddata[1][3];
		ctp.add(fastButton, c);
		fastButton.addActionListener(new fastListener());
		fastButton.setEnabled(true);
		// slow
		c.gridx = griddata[2][0];
		c.gridy = griddata[2][1];
		c.gridwidth = griddata[2][2];
		c.gridheight = griddata[2][3];
		ctp.add(slowButton, c);
		slowButton.addActionListener(new slowListener());
		slowButton.setEnabled(true);
		// speed showing
		c.gridx = griddata[3][0];
		c.gridy = griddata[3][1];
		c.gridwidth = griddata[3][2];
		c.gridheight = griddata[3][3];
		ctp.add(showSpeed, c);
		// progress slider
		c.gridx = griddata[4][0];
		c.gridy = griddata[4][1];
		c.gridwidth = griddata[4][2];
		c.gridheight = griddata[4][3];
		ctp.add(progressSlider, c);
		progressSlider.setPaintTicks(true);
		progressSlider.setMajorTickSpacing(10);
		progressSlider.setMinorTickSpacing(1);
		progressSlider.setPaintLabels(true);	
	
		// 连接xrdp..
		try {
			xrdp_socket = new Socket(xrdp_addr, xrdp_port);
			bfr = new BufferedReader(new InputStreamReader(xrdp_socket.getInputStream()));
			isconnected=true;
			System.out.println("connecting sucess");
		}catch(UnknownHostException e){
			System.out.println("远程主机不存在");
		}catch (IOException e) {
			System.out.println("连接中断");
		}
	}

	// 发送开始播放命令
	public synchronized void xrdp_play() {
		try {
			BufferedWriter bf=new BufferedWriter(new OutputStreamWriter(xrdp_socket.getOutputStream()));
			bf.write(b_cmd);
			bf.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void xrdp_stop() {
		try {
			BufferedWriter bf=new BufferedWriter(new OutputStreamWriter(xrdp_socket.getOutputStream()));
			bf.write( e_cmd);
			bf.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the current level, which the listeners have already clamped.
	 */
	public synchronized void xrdp_speed_change(){
		try {
			BufferedWriter bf=new BufferedWriter(new OutputStreamWriter(xrdp_socket.getOutputStream()));
			String speed_cmd=d_cmd+"="+speedLevel;
			System.out.println(speed_cmd);
			bf.write(speed_cmd);
			bf.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//向服务器端发送进度条拖动后的值
	public synchronized void xrdp_progress_drag(int value){
		try {
			BufferedWriter bf=new BufferedWriter(new OutputStreamWriter(xrdp_socket.getOutputStream()));
			String progress_cmd=drag_cmd+value;//drag_cmd=“p=”
			System.out.println("发送拖动后的值");
			System.out.println(progress_cmd);
			bf.write(progress_cmd);
			bf.flush();
			controlSlider=true;//发送完数据以后，表示可以接受播放中的进度值
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 添加监听器
	class startPauseListener implements ActionListener {

		/**
		 * Toggles state: while playing it sends stop and disables the speed buttons; while stopped
		 * it sends play and enables them again.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!startPause) {
				xrdp_play();// start rdp play
				fastButton.setEnabled(true);
				slowButton.setEnabled(true);
				startPause = true;
			} else {
				xrdp_stop();// stop rdp
				fastButton.setEnabled(false);
				slowButton.setEnabled(false);
				startPause = false;
			}
		}// end action
	}// end listener

	class fastListener implements ActionListener {

		/**
		 * Changes the level first, then sends it, so at the limit 10 another click sends "s=10"
		 * again and the label stays the same.
		 */
		public void actionPerformed(ActionEvent e) {
			xrdp_speedUp();
			xrdp_speed_change();
			if(speedLevel>0){
				showSpeed.setText("速度:s="+speedLevel);
			}
			if(speedLevel==0){
				showSpeed.setText("速度:s="+speedLevel);
			}
			if(speedLevel<0){
				showSpeed.setText("速度:s="+speedLevel);
			}

		}

	}

	class slowListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			xrdp_speedDown();
			xrdp_speed_change();
			if(speedLevel>0){
				showSpeed.setText("速度:s="+speedLevel);
			}
			if(speedLevel==0){
				showSpeed.setText("速度:s="+speedLevel);
			}
			if(speedLevel<0){
				showSpeed.setText("速度:s="+speedLevel);
			}
		}

	}
	//快进和慢放
	public synchronized void xrdp_speedDown(){
		if(speedLevel>-10){
			speedLevel--;
		}
	}
	public synchronized void xrdp_speedUp(){
		if(speedLevel<10){
			speedLevel++;
		}
	}
	//接收服务器发来的进度值并更新进度条
	public void run() {
		progressSlider.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Pausing updates at press time keeps queued updates from overwriting the value
				// being dragged.
				controlSlider=false;
				System.out.println("进度条鼠标按下");
			}
			public void mouseReleased(MouseEvent e) {
				System.out.println("进度条鼠标释放");
				//释放鼠标时，发送进度条的值给服务器
				progressValue=progressSlider.getValue();
				xrdp_progress_drag(progressValue);
			}
		});
		String msg=null;
		try {
			while((msg=bfr.readLine())!=null){
				//取“=”后的数值子串
				int len=msg.length();
				int index=msg.indexOf("=");
				int percent=Integer.parseInt(msg.substring(index+1,len));
				// The flag is checked on the event thread when the update runs, so a press that
				// happens after queueing still blocks it.
				SwingUtilities.invokeLater(() -> {
					if(controlSlider){
						progressSlider.setValue(percent);
					}
				});
				if(percent==100)
					finished=1;
				System.out.println("接收到的进度值：");
				System.out.println(percent);
			}
			// Reached only when readLine returns null, which means the server closed the stream.
			xrdp_socket.close();
		} catch (IOException e1) {
			// A read or close error is reported as the end of playback.
			System.out.println("播放完毕");
		}
	}// end run()
}//end class
