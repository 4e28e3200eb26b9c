package cn.alrovan.pppayment.global;

import java.io.Serializable;

/**
 * One entry of the server's error-message list: the result code it answers, the title and message
 * to show, and the handler code for the dialog ("-1" ends the payment, "1" goes back to the form).
 */
public class ResponseData implements Serializable {
	/**
	 * Compared with equals against the reply's code. An entry with a null code never matches.
	 */
	public String code;
	public String title;
	public String message;
	public String handler;
}
