package elreren.lookup.service;

/**
 * A ConnectionHandler is told when a component connects to the service,
 * disconnects from it or is lost.
 * 
 */

public interface ConnectionHandler {
    
    public void connected(Connection connection);
    
    public void disconnected(Connection connection);
    
    public void lost(Connection connection);
    
}
