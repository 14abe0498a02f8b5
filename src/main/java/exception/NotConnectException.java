/*
 * Checked exception that only carries a message given by the caller.
 */
package exception;

/*
 * 无连接上时候的异常
 */
public class NotConnectException extends Exception{

	private static final long serialVersionUID = -6810688917498246699L;

	public NotConnectException(String msg){
		super(msg);
	}
}
