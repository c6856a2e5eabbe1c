/*
 * Checked exception that carries an integer error code both in getCode() and in its message text;
 * for example, code 3 gives the message "archive error: 3".
 */
package com.renveno.game.archive.core;

/**
 * 存档处理异常, 携带错误码
 */
public class ArchiveException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    private int code;
    
    public ArchiveException(int code) {
        super("archive error: " + code);
        this.code = code;
    }
    
    public ArchiveException(int code, Throwable cause) {
        super("archive error: " + code, cause);
        this.code = code;
    }
    
    /**
     * 错误码
     */
    public int getCode() {
        return code;
    }
}
