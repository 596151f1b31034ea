package elreren.lookup.service;

import java.net.InetAddress;

/**
 * A Connection represents a connected component: its label, host name,
 * address and response port.
 * 
 */

public class Connection {
    
    private String _label;
    private String       _name;
    private InetAddress _address;
    private int          _port;
    private String       _id;
    
    /*
     * Connections are used as keys in the service's connection table.
     */
    
    @Override
    public boolean equals(Object object) {
        
        Connection connection = (Connection) object;
        
        if (_label.equals(connection._label) &&
            _name.equals(connection._name) &&
            _address.equals(connection._address) &&
            _port == connection._port) {
            
            return true;
            
        }
        
        return false;
        
    }
    
    public InetAddress getAddress() {
        
        return _address;
        
    }
    
    public String getLabel() {
        
        return _label;
        
    }
    
    public String getName() {
        
        return _name;
        
    }

    public int getPort() {
        
        return _port;
        
    }
    
    /*
     * Connections are used as keys in the service's connection table.
     */

    @Override
    public int hashCode() {
        
        return _id.hashCode();
        
    }
    
    public Connection(String label, String name, InetAddress address, int port) {
        
        _label = label;
        
        _name = name;
        
        _address = address;
        
        _port = port;
        
        _id = toString();
        
    }

    @Override
    public String toString() {
        
        return _label + ":" + _name + ":" + _address.getHostAddress() + ":" + _port;
        
    }
    
}
