/*
 * Identifies a discovered service by the sender address of its announcement and the port it
 * announced, so the connector's table holds each service only once.
 */
package elreren.lookup.connector;

import java.net.InetAddress;

public class ServiceID {
    
    private InetAddress _address;
    private int         _port;
    
    @Override
    public boolean equals(Object object) {
        
        ServiceID id = (ServiceID) object;
        
        if ((_address.equals(id._address)) && (_port == id._port)) {

            return true;
            
        } 
        
        return false;
        
    }
    
    public InetAddress getAddress() {
        return _address;
    }

    public int getPort() {
        return _port;
    }
    
    @Override
    public int hashCode() {
        // Hashes the address text followed by the port digits; equal address and port give equal
        // text and so an equal hash, which agrees with equals.
        return new String(_address.toString() + _port).hashCode();
    }
    
    public ServiceID(InetAddress address, int port) {
        
        _address = address;

        _port = port;
        
    }

    @Override
    public String toString() {
        return "ServiceID { address=" + _address + ", port=" + _port + " }";
    }
    
}
