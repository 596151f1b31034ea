package elreren.lookup.service;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The Pinger pings a network component represented by a connection at
 * regular intervals to check whether it is still part of the network.
 * 
 */

class Pinger implements Runnable {
    
    private Thread      _thread;
    private Connection  _connection;
    private int         _interval = 10000;
    private ConnectionHandler  _connectionHandler;
    
    /**
     * @param connection Connection to ping
     * @param interval The ping interval
     * @param connectionHandler An interface with which to inform interested
     *                   parties that the connection has been lost
     */
    Pinger(Connection connection, int interval, ConnectionHandler connectionHandler) {
        
        _connection = connection;
        
        if (interval > 0) {
            
            _interval = interval;
            
        }
        
        _connectionHandler = connectionHandler;
        
        _thread = new Thread(this);
        
        _thread.setDaemon(true);

        _thread.start();
        
    }
    
    /**
     * Stops pinging, as when the component has disconnected; a ping that
     * fails afterwards is not reported as a loss.
     */
    void stop() {

        _thread.interrupt();

    }

    public void run() {
        
        try {
        
            while (!Thread.interrupted()) {

                // Ping connection to see if it's still alive

                Socket socket = new Socket(_connection.getAddress(), _connection.getPort());

                OutputStream out = socket.getOutputStream();

                out.write(1);

                out.flush();

                out.close();

                socket.close();

                try {

                    Thread.sleep(_interval);

                } catch (InterruptedException e) {

                    // Stopped while sleeping: keep the interrupt so the loop ends

                    Thread.currentThread().interrupt();

                }
                
            }

        } catch (IOException e) {

            // The component may have terminated, so stop pinging and notify
            // interested parties that the component has been lost, unless
            // pinging was stopped
            
            if (!Thread.currentThread().isInterrupted()) {

                _connectionHandler.lost(_connection);

            }
            
        }
        
    }

}
