/*
 * Runs shell commands by starting the su program, or the program named by the gametools.su
 * property, and writing the commands to its stdin as one script that ends in exit. Every public
 * method goes through execute. execute returns the combined output text when the exit code is 0,
 * and null on a non-zero exit or on any exception, including a program that cannot start.
 * hasRootPermission additionally requires uid=0 in the output of id.
 */
package com.renveno.game.root;

import com.renveno.game.archive.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 通过su以root身份执行shell命令
 */
public class RootShell {
    
    /**
     * 是否拥有root权限(su可执行并且身份为uid 0)
     */
    public static boolean hasRootPermission() {
        String output = execute(new String[] {"id"});
        return output != null && output.contains("uid=0");
    }
    
    /**
     * 以root身份执行一条命令
     * 
     * @return 命令执行成功(退出码为0)
     */
    public static boolean runCommand(String command) {
        return runCommands(new String[] {command});
    }
    
    /**
     * 以root身份在同一个shell中依次执行多条命令
     * 
     * @return 最后一条命令执行成功(退出码为0)
     */
    public static boolean runCommands(String[] commands) {
        return execute(commands) != null;
    }
    
    /**
     * su程序: 系统属性gametools.su指定时用它(例如指向一个不存在的程序来模拟没有root的设备), 否则为su
     */
    public static String getSuCommand() {
        return System.getProperty("gametools.su", "su");
    }
    
    /**
     * 执行命令, 成功时返回标准输出, 失败时返回null
     */
    private static String execute(String[] commands) {
        Process process = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            // Merging stderr into stdout means one read drains both streams, and error text
            // appears in the logged output.
            process = new ProcessBuilder(getSuCommand()).redirectErrorStream(true).start();
            os = process.getOutputStream();
            StringBuilder script = new StringBuilder();
            for (String command : commands) {
                script.append(command).append('\n');
            }
            // After exit, the shell's status is that of the last command run, which is why
            // runCommands reports only on the final command.
            script.append("exit\n");
            os.write(script.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
            os = null;
            
            is = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads the output to its end before waitFor, so a command with large output cannot
            // stall on a full pipe while the test waits.
            IOUtils.copy(is, output);
            int exitCode = process.waitFor();
            String text = output.toString("UTF-8");
            if ( exitCode != 0 ) {
                LogUtils.log("su exit " + exitCode + ": " + commands[commands.length - 1] + " > " + text);
                return null;
            }
            return text;
        } catch (Exception e) {
            LogUtils.logError("执行root命令异常!", e);
            return null;
        } finally {
            IOUtils.closeQuietly(os);
            IOUtils.closeQuietly(is);
            if ( process != null ) {
                process.destroy();
            }
        }
    }
}
