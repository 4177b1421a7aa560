/*
 * Exception that carries an integer code beside the usual message and cause, and getCode reads it
 * back. Each constructor that takes an int stores it after passing the message and cause to
 * BaseException. The other constructors leave the code at 0.
 */
package app.error;

import app.BaseException;

public class CodedException extends BaseException {
    private static final long serialVersionUID = 1L;
    
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    
    public CodedException() {}

    public int getCode() {
        return code;
    }
    
    public CodedException(int code) {
        super();
        this.code = code;
    }
    
    /**
     * Field initializers run after super() and before the constructor body, so a passed code
     * overwrites this 0. For example, new CodedException(7, "x").getCode() returns 7.
     */
    public int code = 0;
    
    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(String message) {
        super(message);
    }

    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public CodedException(Throwable cause) {
        super(cause);
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
