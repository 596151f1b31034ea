package elreren.net;

import java.net.DatagramPacket;

/**
 * Hands one received datagram's text to the listeners of a MulticastServerThread, on a thread of
 * its own.
 */
class DatagramThread implements Runnable
{
	
	private MulticastServerThread _server;
	private DatagramPacket _packet;
	private byte[] _buf;
	
	DatagramThread(MulticastServerThread server, DatagramPacket packet, byte[] buf)
	{
		_server = server;
		_packet = packet;
		_buf = buf;
		new Thread(this).start();
	}
	
	public void run()
	{
		// Decodes with the platform default charset, as MulticastMessage encodes.
		_server.notifyListeners(_packet.getAddress(), new String(_buf, 0, _packet.getLength()));
	}
	
}
