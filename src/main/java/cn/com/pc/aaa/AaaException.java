package cn.com.pc.aaa;

/**
 * Thrown when a call to the RBAC server fails.
 */
public class AaaException extends RuntimeException {
    public AaaException(String message, Throwable cause) {
        super(message, cause);
    }
}
