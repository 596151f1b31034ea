/*
 * Announces a service's port on a multicast group from a daemon thread that the constructor
 * starts. On each pass it packs the port as a four-byte big-endian int and sends it to the group
 * at the discovery port. A connector reads the port back with readInt and pairs it with the
 * packet's sender address. One socket, bound to the interface named by MulticastProperties, serves
 * every send. If setting it up fails, the thread reports the error and ends without sending. A
 * failed send is reported and the loop goes on.
 */
package elreren.lookup.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import elreren.net.MulticastProperties;

/**
 * The Broadcaster broadcasts the service port number at regular
 * intervals so that other services/applications can find the
 * service on the LAN and communicate with it.
 * 
 */

class Broadcaster implements Runnable {
    
    private Thread     _thread;
    private InetAddress _address;
    private int        _discoveryPort;
    private int        _servicePort;
    /**
     * Milliseconds between sends. With 1000, a listening connector waits about one second at most
     * for the next announcement.
     */
    private int        _broadcastInterval = 1000;
    
    /**
     * Constructor
     * 
     * @param address
     * @param discoveryPort
     * @param servicePort
     */
    Broadcaster(InetAddress address, int discoveryPort, int servicePort) {
        
        _address = address;
        
        _discoveryPort = discoveryPort;
        
        _servicePort = servicePort;
        
        _thread = new Thread(this);
        
        _thread.setDaemon(true);

        _thread.start();
        
    }
        
    public static void main(String[] args) {
        
        try {
            
            InetAddress address = InetAddress.getByName("239.1.2.3");
            
            new Broadcaster(address, 5000, 5001);
            
            // The broadcaster thread is a daemon, so main has to keep the JVM running itself.
            Thread.sleep(Long.MAX_VALUE);
            
        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Process thread in which it sends the service port number.
     */
    public void run() {

        MulticastSocket socket = null;

        try {

            // Create multicast socket sending from the interface of the
            // lookup's setting

            socket = new MulticastSocket();

            // The connector joins the group on the interface found from the same configured
            // address, so both ends use the same interface.
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(MulticastProperties.getInterfaceAddress())));

        } catch (Exception e) {

            e.printStackTrace();

            return;

        }
        
        while (!Thread.interrupted()) {
            
            try {
                
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                
                DataOutputStream dos = new DataOutputStream(bos);
                
                dos.writeInt(_servicePort);
                
                byte[] data = bos.toByteArray();
                
                // Broadcast data
                
                DatagramPacket packet = 
                    new DatagramPacket(data, data.length, _address, _discoveryPort);
                
                // A time-to-live of 64 lets packets pass routers beyond the local link. It is set
                // again on every pass.
                socket.setTimeToLive(64);
                
                socket.send(packet);
                
            } catch (IOException e) {
                
                e.printStackTrace();
                
            }

            try {
                
                Thread.sleep(_broadcastInterval);
                
            } catch (InterruptedException e) {
                
                e.printStackTrace();
                
            }
            
        }
        
    }

}
