/*
 * Runs a daemon thread that joins the configured multicast group on one interface and receives
 * datagrams in a loop. Startup success or failure is published through _ready and _failure,
 * followed by notifyAll on this object, which MulticastServer waits on. Each received packet is
 * handed with its buffer to a new DatagramThread. notifyListeners builds a MulticastEvent and
 * calls every registered listener with it.
 */
package elreren.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MulticastServerThread implements Runnable
{
	
	/**
	 * receive discards any part of a datagram beyond this size.
	 */
	private static final int MAX_BUFFER_SIZE = 512; /* bytes */
	
	private String _interfaceAddress;
	private Thread _thread;
	private List _listeners;
	private boolean _ready = false;
	private Throwable _failure = null;
	
	protected MulticastServerThread(String interfaceAddress)
	{
		_interfaceAddress = interfaceAddress;
		// Synchronized so listeners may be added while datagrams are being dispatched; notifyListeners
		// iterates over a copy.
		_listeners = Collections.synchronizedList(new Vector());
		// _listeners is assigned before the thread starts, so run never sees it null.
		_thread = new Thread(this);
		_thread.setDaemon(true);
		_thread.start();
	}
	
	public boolean isReady()
	{
		return _ready;
	}
	
	public boolean isFailed()
	{
		if (_failure != null)
			return true;
		else
			return false;
	}
	
	public Throwable getFailure()
	{
		return _failure;
	}
	
	public void addMulticastEventListener(MulticastEventListener listener)
	{
		_listeners.add(listener);
	}
	
	public void run()
	{
		MulticastSocket socket = null;
		try
		{
			String address = MulticastProperties.getGroupAddress();
			int port = MulticastProperties.getGroupPort();
			InetAddress group = InetAddress.getByName(address);
			socket = new MulticastSocket(port);
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(_interfaceAddress)));
			socket.joinGroup(new InetSocketAddress(group, 0), null);
			// Set before notifyAll, so a waiter woken here sees it true.
			_ready = true;
			/* notify someone waiting for the server to become ready */
			synchronized(this)
			{
				notifyAll();
			}
			/* loop until interrupted and handle incoming datagrams */
			while (!Thread.interrupted())
			{
				try
				{
					// A fresh buffer for each packet, since the previous one is handed to another
					// thread while the next receive runs.
					byte[] buf = new byte[MAX_BUFFER_SIZE];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					socket.receive(packet);
					/* delegate reception of datagram */
					new DatagramThread(this, packet, buf);
				} catch (Throwable t)
				{
					// A failure on one datagram is printed and the loop goes on.
					t.printStackTrace();
				}
			}
		} catch (Throwable t)
		{
			// Any failure in setup, such as resolving the group or interface, ends the thread, and
			// a waiting constructor sees isFailed true.
			_failure = t;
			/* notify someone waiting for the server to become ready */
			synchronized(this)
			{
				notifyAll();
			}
			t.printStackTrace();
		} finally
		{
			if (socket != null)
				socket.close();
		}
	}
	
	protected void notifyListeners(InetAddress address, String msg)
	{
		MulticastEvent event = new MulticastEvent(address, msg);
		// Iterates over a snapshot, so listeners added during a dispatch do not disturb it.
		Iterator i = new Vector(_listeners).iterator();
		while (i.hasNext())
			((MulticastEventListener)i.next()).received(event);
	}
	
}
