package elreren.lookup.connector;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import elreren.net.MulticastProperties;

public class Connector {

    private Hashtable      _services = new Hashtable();
    private ServerSocket   _responseSocket;
    private Responder      _responder;
    private String         _label;
    
    public ConnectResponse connect(int discoveryPort)
        throws IOException {
        
        boolean serviceFound = false;
        
        // Check whether response socket was initialized
        
        if (_responseSocket == null) {
            
            // Create a server socket so the service can determine
            // if this instance is connected or not
            
            _responseSocket = new ServerSocket(0);
            
        }

        // We continue looking for entries until there's a service
        // that this instance is not yet connected to.
        
        while (!serviceFound) {
            
            // Create Multicast socket and join Multicast group on the
            // interface of the lookup's setting

            MulticastSocket multicastSocket = new MulticastSocket(discoveryPort);

            InetAddress multicastGroup  = InetAddress.getByName("239.1.2.3");
            
            multicastSocket.joinGroup(new InetSocketAddress(multicastGroup, 0),
                NetworkInterface.getByInetAddress(InetAddress.getByName(MulticastProperties.getInterfaceAddress())));

            // Wait for service broadcast

            DatagramPacket packet;

            try {

                packet = waitForDatagram(multicastSocket, discoveryPort);

            } finally {

                // Each pass opens a socket of its own; closing it also
                // leaves the group

                multicastSocket.close();

            }

            // Determine sender info
            
            InetAddress serviceAddress  = packet.getAddress();  // Service address
            
            byte[] data = packet.getData();
            
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            
            DataInputStream in = new DataInputStream(stream);
            
            int  servicePort = in.readInt();                    // Service port

            ServiceID id = new ServiceID(serviceAddress, servicePort);

            // If service is not yet connected to this instance then
            // add it to the service table and send connect command
            
            if (_services.get(id) == null) {
                
                serviceFound = true;
                
                _services.put(id, id);
    
                // Send connect command to service
    
                sendCommand("CONNECT", serviceAddress, servicePort);
    
                // Wait for the connect response carrying the application port
    
                int applicationPort = readConnectResponse();
                
                // Start responder so that the service's pings to this
                // instance are answered.
                
                _responder = new Responder(_responseSocket);

                return new ConnectResponse(serviceAddress, applicationPort);
            
            }
            
        }
        
        return null;
        
    }
    
    public void disconnect() 
        throws IOException, UnknownHostException {
        
        Enumeration e = _services.elements();
        
        while (e.hasMoreElements()) {
            
            // Obtain service from service table
            
            ServiceID service = (ServiceID) e.nextElement();
            
            sendCommand("DISCONNECT", service.getAddress(), service.getPort());
            
        }
        
    }
    
    public Connector(String label) {
        
        _label = label;
        
    }
    
    public static void main(String[] args) {
        
        try {
            
            System.out.println("Registering entry...");
            
            Connector connector = new Connector(args[0]);

            ConnectResponse response = connector.connect(5000);
            
            System.out.println(response);
            
        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    private int readConnectResponse() 
        throws IOException {
        
        Socket response = _responseSocket.accept();
        
        DataInputStream in = new DataInputStream(response.getInputStream());
        
        int applicationPort = in.readInt();
        
        in.close();
        
        return applicationPort;
                
    }
    
    private void sendCommand(String command, InetAddress serviceAddress, 
        int servicePort) 
        throws IOException {

        Socket socket = new Socket(serviceAddress, servicePort);

        try {

            DataOutputStream out = 
                new DataOutputStream(socket.getOutputStream());
            
            out.writeUTF(command);
            out.writeUTF(_label);
            
            // The response socket listens on every address, so the host
            // name is that of this end of the connection to the service
            
            InetAddress address = socket.getLocalAddress();
            String      hostName = address.getHostName();
            
            out.writeUTF(hostName);
            out.writeInt(_responseSocket.getLocalPort());
            out.flush();
            out.close();

        } finally {

            socket.close();

        }
                
    }

    private DatagramPacket waitForDatagram(MulticastSocket multicastSocket, int discoveryPort) 
        throws IOException {
        
        byte[] buffer = new byte[128];
        
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

        multicastSocket.receive(packet);
        
        return packet;
        
    }
    
}
