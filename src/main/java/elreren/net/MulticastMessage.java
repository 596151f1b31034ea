/*
 * Sends a text message to the multicast group and port read from MulticastProperties, from the
 * local interface whose address it is given. The constructors fix interface, text and repeat
 * count. send opens a socket on the group port, binds it to that interface, joins the group and
 * sends the same packet count times with a 100 ms pause after each. main sends its first argument
 * once.
 */
package elreren.net;

import com.aldelix.util.Debug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

public class MulticastMessage
{
	
	private String _interfaceAddress;
	private String _message;
	private int _count;
	
	public MulticastMessage(String message) throws UnknownHostException
	{
		// Uses the local host's own address as the sending interface.
		this(InetAddress.getLocalHost().getHostAddress(), message, 1);
	}
	
	public MulticastMessage(String interfaceAddress, String message) throws UnknownHostException
	{
		this(interfaceAddress, message, 1);
	}
	
	public MulticastMessage(String interfaceAddress, String message, int count)
	{
		_interfaceAddress = interfaceAddress;
		// Checks the bytes that send encodes, since the receiver's buffer holds 512 bytes.
		if (message.getBytes().length > 512)
			throw new IllegalArgumentException("message longer than 512 bytes!");
		_message = message;
		_count = count;
	}
	
	public void send() throws IOException
	{
		InetAddress address = InetAddress.getByName(MulticastProperties.getGroupAddress());
		int port = MulticastProperties.getGroupPort();
		MulticastSocket sock = new MulticastSocket(port);
		try
		{
			sock.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(_interfaceAddress)));
			sock.joinGroup(new InetSocketAddress(address, 0), null);
			byte[] buf = _message.getBytes();
			DatagramPacket packet = new DatagramPacket(buf, buf.length, address, port);
			// A count of zero or less sends nothing.
			for (int i=0; i<_count; i++)
			{
				Debug.log.out("Sending MulticastMessage.");
				sock.send(packet);
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					// An interrupt stops the sending early, and finally still closes the socket.
					throw new IOException("interrupted");
				}
			}
		} finally
		{
			// Closing also leaves the group.
			sock.close();
		}
	}
	
	public static void main(String[] args)
	{
		try
		{
			System.out.println("MulticastMessage: Sending: " + args[0]);
			MulticastMessage msg = new MulticastMessage(args[0]);
			msg.send();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
}
