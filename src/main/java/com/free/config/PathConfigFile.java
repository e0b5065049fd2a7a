/*
 * Keeps a table of executable names and their paths in an ini-style text file. The constructor
 * chooses the file location, creates the file and its folders if they are missing, and loads the
 * file into a map. After that, getExecPath reads only the map and never goes back to the disk.
 * setExecPath changes the map and then rewrites the whole file from it, so after a successful
 * write the file matches the map.
 */
package com.free.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PathConfigFile {
	public String CONFIG_FILE_PATH = "C:\\freesvr\\configuration.ini";
	private Map<String, String> paths;
	
	/**
	 * @param configFilePath 指定配置路径
	 * @throws IOException
	 */
	public PathConfigFile(String configFilePath) throws IOException {
		paths = new HashMap<String, String>();
		// configFilePath must not be null. A non-empty value gets "\configuration.ini" appended
		// with a backslash separator. An empty value keeps the Windows default unless os.name
		// starts with neither "win" nor "Win", in which case a fixed Unix location is used.
		if (!configFilePath.isEmpty()) {
			CONFIG_FILE_PATH = configFilePath + "\\configuration.ini";
		}
		else {
			Properties props = System.getProperties();  
			String osName = props.getProperty("os.name");  
			  
			if (!osName.startsWith("win") && !osName.startsWith("Win")) 
				CONFIG_FILE_PATH = "/usr/local/etc/configuration.ini";
		}
		File file = new File(CONFIG_FILE_PATH);
		if (!file.exists()) {
			(new File(file.getParent())).mkdirs();
			file.createNewFile();
		}
		parseConfig();
	}
	
	/**
	 * 解析配置文件
	 * @throws IOException
	 */
	private void parseConfig() throws IOException {
		FileInputStream fis = new FileInputStream(new File(CONFIG_FILE_PATH));
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Only lines with exactly one '=' are kept. For example, "flashfxp = D:\a.exe" gives
			// key "flashfxp". Lines like "a=b=c", "a=" or lines with no '=' are dropped, and a
			// later duplicate key replaces an earlier one.
			String[] parts = line.split("=");
			if (parts.length == 2) {
				paths.put(parts[0].trim(), parts[1].trim());
			}
		}
		reader.close();
		fis.close();
	}
	
	/**
	 * 写配置文件
	 * @throws IOException
	 */
	private void writeConfig() throws IOException {
		FileOutputStream fos = new FileOutputStream(new File(CONFIG_FILE_PATH));
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
		// Entries are written in HashMap iteration order with CRLF endings, so the original line
		// order is not kept when the file is saved.
		Set<String> execNames = paths.keySet();
		for (String name : execNames) {
			writer.write(String.format("%s=%s\r\n", name, paths.get(name)));
		}
		writer.close();
		fos.close();
	}
	
	/**
	 * 根据程序名查找配置文件获取可执行文件路径.
	 * @param execName
	 * @return 如果配置文件中有对应的可执行文件的路径, 返回该可执行文件路径, 否则返回null.
	 * @throws IOException
	 */
	public String getExecPath(String execName) throws IOException {
		if (paths.containsKey(execName)) {
			return paths.get(execName);
		}
		return null;
	}

	/**
	 * 在配置文件中写入可执行程序的路径.
	 * @param execName 可执行程序的名字.
	 * @param execPath 可执行程序的路径.
	 * @throws IOException
	 */
	public void setExecPath(String execName, String execPath) throws IOException {
		paths.put(execName, execPath);
		writeConfig();
	}
	
	/**
	 * 检查文件路径路径是否有效.
	 * @param path
	 * @return 当路径对应的文件存在时返回true, 否则返回false.
	 */
	public static boolean isPathValid(String path) {
		File file = new File(path);
		// isFile is already false for a missing path, so a directory or a nonexistent path gives
		// false.
		if (file.isFile() && file.exists())
			return true;
		else
			return false;
	}
}
