package elreren.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The multicast group and the interface to use, read from system properties with defaults.
 */
public class MulticastProperties
{
	
	public static String getGroupAddress()
	{
		return System.getProperty("elreren.net.group", "239.255.71.71");
	}
	
	public static int getGroupPort()
	{
		return Integer.parseInt(System.getProperty("elreren.net.port", "6789"));
	}
	
	/**
	 * The address of the interface the lookup's multicast sockets use; the local host's address
	 * unless set.
	 */
	public static String getInterfaceAddress() throws UnknownHostException
	{
		return System.getProperty("elreren.lookup.interface", InetAddress.getLocalHost().getHostAddress());
	}
	
}
