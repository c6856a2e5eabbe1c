/*
 * Builds shell command lines and runs them through ShellUtil.exec: looking up a package's process
 * ids, force-stopping it, killing pids, and running commands with a busybox binary in this app's
 * data directory. One lazily created instance is shared.
 */
package com.elvotia.gametools.backup;

import android.content.Context;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.utils.ShellUtil;

public class ProcessManager {

	/**
	 * Read when the instance is built, so GlobalApplication.context must be set before the first
	 * getInstance.
	 */
	private Context context = GlobalApplication.context;

	private String busyboxPath = "/data/data/" + context.getPackageName()
			+ "/busybox";

	private static ProcessManager instance;
	public static ProcessManager getInstance(){
		if(instance==null){
			instance =  new ProcessManager();
		}
		return instance;
	}
	private ProcessManager(){}

	/**
	 * 获取进程号
	 * 
	 * @param packageName
	 * @return
	 */
	public String getPid(String packageName) {
		// For "com.a.b" this becomes: ps | grep 'com.a.b' | <busyboxPath> awk '{print $2}'.
		String shell = "ps | grep %s1 | %s2 awk '{print $2}'";
		shell = shell.replace("%s2", busyboxPath);
		shell = shell.replace("%s1", quote(packageName));
		String result = ShellUtil.exec(shell);
		// The output is split on commas. A single piece is returned as is, while several are
		// joined with spaces, so "12,34" gives "12 34 ".
		String[] split = result.split(",");
		if (split.length == 1) {
			result = split[0];
		} else {
			StringBuilder builder = new StringBuilder();
			for (String str : split) {
				builder.append(str);
				builder.append(" ");
			}
			result = builder.toString();
		}
		return result;
	}

	/**
	 * 终止进程
	 * 
	 * @param pid
	 */
	public void killProcess(String pid) {
		String shell = "kill -9 %s1";
		// Each run of non-digits becomes one space and the result is trimmed, so "12 34 \n" gives
		// "12 34"; null gives "kill -9 ".
		String pids = pid == null ? "" : pid.replaceAll("[^0-9]+", " ").trim();
		shell = shell.replace("%s1", pids);
		ShellUtil.exec(shell);
		Logger.log("killProcess >> " + shell);
	}

	/**
	 * 关闭app
	 * 
	 * @param packageName
	 */
	public void forceStop(String packageName) {
		String shell = "am force-stop " + quote(packageName);
		ShellUtil.exec(shell);
	}

	private static String quote(String arg) {
		// Single-quotes the argument and turns each inner ' into '\'' so the shell sees one word;
		// null becomes 'null'.
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	/**
	 * busybox运行指定的shell
	 * 
	 * @return
	 */
	public String runBusybox(String shell) {
		// The command is not quoted, so the shell splits it into the busybox applet name and its
		// arguments.
		return ShellUtil.exec(String.format("%s %s", busyboxPath, shell));
	}
}
