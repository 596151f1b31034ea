/*
 * Starts a background receiver for the multicast group on one interface and lets callers register
 * listeners for incoming messages. The constructor creates a MulticastServerThread and blocks
 * until that thread reports ready or failed, turning failure into a MulticastException. Listeners
 * are passed straight to that thread.
 */
package elreren.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MulticastServer
{
	
	private MulticastServerThread _delegate;
	
	public MulticastServer() throws MulticastException, UnknownHostException
	{
		this(InetAddress.getLocalHost().getHostName());
	}
	
	public MulticastServer(String interfaceAddress) throws MulticastException
	{
		_delegate = new MulticastServerThread(interfaceAddress);
		/* wait until server is ready to receive datagrams; checked under the lock that the
		   thread notifies with, so its notification cannot come between check and wait */
		synchronized(_delegate)
		{
			while (!_delegate.isReady() && !_delegate.isFailed())
			{
				try
				{
					// Interrupts are swallowed, so the constructor keeps waiting until the thread
					// reports.
					_delegate.wait();
				} catch (InterruptedException e) {};
			}
		}
		if (_delegate.isFailed())
		{
			throw new MulticastException("Unable to initialize server", _delegate.getFailure());
		}
	}
	
	public void addMulticastEventListener(MulticastEventListener listener)
	{
		_delegate.addMulticastEventListener(listener);
	}
	
	public static void main(String[] args)
	{
		try
		{
			MulticastServer server = new MulticastServer();
			server.addMulticastEventListener(new MulticastEventListener()
			{
				public void received(MulticastEvent event)
				{
					System.out.println("MulticastServer: Received Datagram: " + event);
				}
			});
			// Keeps main alive, because the receiving thread is a daemon and would end with the
			// JVM.
			Thread.sleep(Long.MAX_VALUE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
