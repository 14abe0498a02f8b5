/*
 * Checked exception whose message describes bad data; UDP receive drops such packets.
 */
package exception;

/*
 * 数据错误异常
 */
public class DataException extends Exception{
	private static final long serialVersionUID = 7866474875852328585L;

	public DataException(String msg){
		super(msg);
	}
}
