/*
 * Checked exception for multicast failures, carrying a message and a cause.
 */
package elreren.net;

public class MulticastException extends Exception
{
	
	public MulticastException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
