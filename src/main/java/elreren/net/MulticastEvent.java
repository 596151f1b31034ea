/*
 * Holds the sender address and text of one received datagram;
 * MulticastServerThread.notifyListeners builds one and passes it to every registered listener.
 */
package elreren.net;

import java.net.InetAddress;

public class MulticastEvent
{
	
	private InetAddress _address;
	private String _message;
	
	public MulticastEvent(InetAddress address, String message)
	{
		_address = address;
		_message = message;
	}
	
	public InetAddress getAddress()
	{
		return _address;
	}
	
	public String getMessage()
	{
		return _message;
	}
	
	public String toString()
	{
		return super.toString() + " : " + _address + ":" + _message;
	}
	
}
