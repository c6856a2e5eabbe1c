/*
 * Runs a command string through RootShell's su command and returns everything it printed.
 */
package com.elvotia.gametools.utils;

import com.renveno.game.root.RootShell;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以root身份(su)执行shell命令并取得输出
 */
public class ShellUtil {

	/**
	 * 执行命令
	 * 
	 * @param shell
	 * @return 命令的标准输出, 执行异常时为空字符串
	 */
	public static String exec(String shell) {
		Process process = null;
		try {
			// Error output is merged into standard output, so one read loop drains both and
			// neither pipe can fill up.
			process = new ProcessBuilder(RootShell.getSuCommand())
					.redirectErrorStream(true).start();
			OutputStream os = process.getOutputStream();
			// The trailing exit ends the su shell, which closes its output so the read loop below
			// reaches end of stream.
			os.write((shell + "\nexit\n").getBytes("UTF-8"));
			os.flush();
			os.close();

			InputStream is = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			process.waitFor();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.logError("执行shell异常: " + shell, e);
			return "";
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
