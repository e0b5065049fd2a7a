package com.free.flashfxp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通过Windows注册表获取flashfxp的安装路径
 *
 */
public class FlashFXPRegistry {
	private static final String APP_PATH_KEY = "HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\FlashFXP.exe";

	/**
	 * 用reg query读取注册表中flashfxp的安装目录.
	 * @return 安装目录, 注册表中没有该项或无法运行reg时返回null.
	 */
	public static String getFlashFXPPath() {
		String path = null;
		String[] command = {"reg", "query", APP_PATH_KEY, "/v", "Path"};
		try {
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// 形如: "    Path    REG_SZ    C:\Program Files\FlashFXP"
				String[] parts = line.trim().split("\\s+REG_\\w+\\s+", 2);
				if (parts.length == 2 && parts[0].equalsIgnoreCase("Path")) {
					path = parts[1].trim();
				}
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}
		return path;
	}
}
