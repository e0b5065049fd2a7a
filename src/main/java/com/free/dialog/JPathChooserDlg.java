/*
 * Modal dialog that asks for an executable's file path, which the user can type or pick with a
 * file chooser. The constructor itself shows the modal dialog, so it blocks until OK accepts an
 * existing file or the window is closed. Only after that can the caller read the result with
 * getChosenPath.
 */
package com.free.dialog;

import com.free.config.PathConfigFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class JPathChooserDlg extends JDialog {
	private static final long serialVersionUID = -3938337732045590681L;
	private JButton buttonOK = new JButton("OK");
	private JButton buttonBrowse = new JButton("Browse...");
	private JTextField jf = new JTextField(40);
	private JPanel jpNorth = new JPanel();
	private JPanel jpSouth = new JPanel();
	private String execName;
	
	public JPathChooserDlg(String execName) {
		this.execName = execName;
		jpNorth.add(jf);
		jpNorth.add(buttonBrowse);
		jpSouth.add(buttonOK);
		
		add(jpNorth, BorderLayout.CENTER);
		add(jpSouth, BorderLayout.SOUTH);
		buttonBrowse.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				JFileChooser jfc = new JFileChooser();
				if (jfc.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
					File file = jfc.getSelectedFile();
					jf.setText(file.getAbsolutePath());
				}
			}
		});
		
		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// OK hides the dialog only when the text names an existing regular file. Otherwise
				// the dialog stays open and shows a message.
				if (PathConfigFile.isPathValid(jf.getText())) {
					setVisible(false);	
				}
				else {
					JOptionPane.showMessageDialog(getParent(), "path not valid, please try again.");
				}
			}
		});
		
		setModal(true);
		setTitle(String.format("choose %s path", this.execName));
		setLocationByPlatform(true);
		setSize(600, 115);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);	
		// This call must stay last: on a modal dialog it does not return until the dialog is
		// hidden or disposed, so all setup has to come before it.
		setVisible(true);
	}
	
	/**
	 * Returns the raw text field. It is unchecked if the user closed the window instead of
	 * pressing OK.
	 */
	public String getChosenPath() {
		return jf.getText();
	}
}
