/*
 * Prints each connection event (connect, disconnect or loss) to standard output, wrapped in blank
 * lines, using the connection's own string form.
 */
package elreren.lookup;

import elreren.lookup.service.Connection;
import elreren.lookup.service.ConnectionHandler;

public class UnitTestConnectionHandler implements ConnectionHandler {
    
    public void connected(Connection connection) {
        
        System.out.println("\nConnected: " + connection + "\n");
        
    }
            
    public void disconnected(Connection connection) {
        
        System.out.println("\nDisconnected: " + connection + "\n");
        
    }
        
    /**
     * Pinger calls this when a ping to a component fails and its pinging was not stopped.
     */
    public void lost(Connection connection) {

        System.out.println("\nLost: " + connection + "\n");
        
    }
    
}
