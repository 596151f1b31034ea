package elreren.lookup.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The registry allows network components to discover each other and
 * connect.
 * 
 */

public class Service implements Runnable {

    private Thread                   _thread;
    private Hashtable            _connections = new Hashtable();
    private InetAddress             _serviceAddress = InetAddress.getByName("239.1.2.3");
    private ServerSocket            _serviceServer = new ServerSocket(0);
    private int                     _servicePort = _serviceServer.getLocalPort();
    private int                     _applicationPort;
    private ConnectionHandler   _connectionHandler;
    private Broadcaster             _broadcaster;
    
    public static class TestConnectionHandler implements ConnectionHandler {
        
        public void connected(Connection connection) {

            System.out.println("\n\nConnected: " + connection + "\n");

        }

        public void disconnected(Connection connection) {

            System.out.println("\n\nDisconnected: " + connection + "\n");

        }

        public void lost(Connection connection) {

            System.out.println("\n\nLost: " + connection + "\n");

        }
        
    }
    
    /**
     * Adds a component connection.
     * 
     * @param connection Connection to add
     * @throws IOException 
     */
    private void add(Connection connection) 
        throws IOException {
        
        _connections.put(connection, connection);

        // Send connect response to connection with application port

        sendResponse(connection);

        // Inform connection handler

        _connectionHandler.connected(connection);

        // Create a Pinger to ping the component represented by the connection;
        // the table keeps it in place of the connection so that a disconnect
        // can stop it

        _connections.put(connection, new Pinger(connection, 1000, _connectionHandler));
        
    }
    
    /**
     * Constructor
     * 
     * @param discoveryPort
     * @param applicationPort
     * @param connectionHandler
     * @throws IOException 
     */
    public Service(int discoveryPort, int applicationPort, ConnectionHandler connectionHandler)
        throws IOException {
        
        _broadcaster = new Broadcaster(_serviceAddress, discoveryPort, _servicePort);

        _applicationPort = applicationPort;
        
        _connectionHandler = connectionHandler;
        
        _thread = new Thread(this);
        
        _thread.setDaemon(true);

        _thread.start();
                
    }
            
    public static void main(String[] args) {
        
        try {
            
            System.out.println("Starting Registry...");
            
            new Service(5000, 5001, new TestConnectionHandler());
            
            Thread.sleep(Long.MAX_VALUE);
            
        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Processes registry commands from socket connection.
     * 
     * @param socket Socket connection
     * @throws IOException 
     */

    private void processCommand(Socket socket)
        throws IOException {
        
        String name = null;

        // Get input stream and communication streams
        
        InetAddress connectionAddress = socket.getInetAddress();
        
        InputStream input = socket.getInputStream();
        
        DataInputStream dis = new DataInputStream(input);
        
        // Get command and process it
        
        String command = dis.readUTF();
        
        if (command.equals("CONNECT")) {
                    
            String label = dis.readUTF();

            name = dis.readUTF();
                    
            int responsePort = dis.readInt();

            // Build connection and add it to _connections Hashtable

            Connection connection = new Connection(label, name, connectionAddress, responsePort);

            add(connection);
                    
        } else if (command.equals("DISCONNECT")) {
                    
            String label = dis.readUTF();

            name = dis.readUTF();
                    
            int responsePort = dis.readInt();

            // Build connection and remove it from _connections Hashtable

            Connection connection = new Connection(label, name, connectionAddress, responsePort);

            remove(connection);
                    
        }
                            
    }
    
    /**
     * Removes a component connection.
     * 
     * @param connection Connection to remove
     * @throws IOException 
     */
    
    private void remove(Connection connection) 
        throws IOException {
        
        Object pinger = _connections.remove(connection);

        // Stop pinging the component, which may end once it is disconnected

        if (pinger instanceof Pinger) {

            ((Pinger) pinger).stop();

        }

        // Send disconnect response to connection
        
        sendResponse(connection);

        // Inform connection handler

        _connectionHandler.disconnected(connection);
        
    }
    
    /**
     * Listen on service and process commands received.
     * 
     */
    public void run() {
        
        try {
        
            while (!Thread.interrupted()) {

                // Wait for connection

                Socket socket = _serviceServer.accept();

                // Process incoming registry commands; a command that fails
                // is reported and the next connection is still served

                try {

                    processCommand(socket);

                } catch (IOException e) {

                    e.printStackTrace();

                } finally {

                    // Close incoming connection

                    socket.close();

                }

            }

            // Close server

            _serviceServer.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
    
    private void sendResponse(Connection connection) 
        throws IOException {
        
        Socket socket = new Socket(connection.getAddress(), 
            connection.getPort());

        try {

            DataOutputStream out = 
                new DataOutputStream(socket.getOutputStream());

            out.writeInt(_applicationPort);

            out.flush();

            out.close();

        } finally {
        
            socket.close();

        }
        
    }
    
}
