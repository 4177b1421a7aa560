/*
 * Checked exception that carries only the detail message given to its constructor.
 */
package com.calvatix.themer;

/**
 * 资源文件缺失或者被损坏
 */
public class FileDamageException extends Exception{
    private static final long serialVersionUID = -3947301628685568629L;
    public FileDamageException(String detailedMsg) {
        super(detailedMsg);
    }
}
