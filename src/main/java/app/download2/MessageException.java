/*
 * Checked exception that carries only a message.
 */
package app.download2;

// 消息异常类，用于表示包含有提示信息的异常
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
