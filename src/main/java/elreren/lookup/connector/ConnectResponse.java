package elreren.lookup.connector;

import java.net.InetAddress;

/**
 * A ConnectResponse holds the address of the service a connector has
 * connected to and the application port the service answered with.
 * 
 */

public class ConnectResponse {
    
    private InetAddress _address;
    private int         _applicationPort;
    
    public ConnectResponse(InetAddress address, int applicationPort) {
        
        _address = address;
        
        _applicationPort = applicationPort;
        
    }
    
    @Override
    public String toString() {
        return "ConnectResponse { address=" + _address + ", applicationPort=" + _applicationPort + " }";
    }
    
}
