/*
 * Answers connections on the connector's response socket from a daemon thread, writing a single
 * byte to each and closing it, so that the service's pings find this end alive. The constructor
 * starts the thread at once.
 */
package elreren.lookup.connector;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class Responder implements Runnable {

    private ServerSocket _responseSocket;
    private Thread       _thread;
    
    Responder(ServerSocket responseSocket) {
        
        _responseSocket = responseSocket;
        
        _thread = new Thread(this);
        
        _thread.setDaemon(true);
        
        _thread.start();
        
        // Give the thread some time
        
        try {
        
            // A zero sleep only offers the processor to other threads; it does not wait for the
            // new thread to reach accept.
            Thread.sleep(0);

        } catch (InterruptedException e) {

            e.printStackTrace();

        }
                
    }
    
    public void run() {
        
        try {
        
            while (!Thread.interrupted()) {

                Socket response = _responseSocket.accept();

                try {

                    response.getOutputStream().write(1);

                    response.getOutputStream().flush();

                } catch (IOException e) {

                    // The peer closed its connection first; later ones are
                    // still answered

                    e.printStackTrace();

                }

                response.close();

            }

        } catch (IOException e) {

            // A failing accept, such as on a closed socket, ends the loop and the thread.
            e.printStackTrace();

        }
        
    }
    
}
