/*
 * Callback interface whose single method takes a received MulticastEvent.
 */
package elreren.net;

public interface MulticastEventListener
{
	
	public void received(MulticastEvent event);
	
}
