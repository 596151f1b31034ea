package elreren.license;

import com.aldelix.util.Debug;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import elreren.net.MulticastException;

/**
 *  This class is used by the Controller (or GUI or Executable) to monitor
 *  other instances of the same application running on the same subnet.
 *  If a conflict is discovered, the registered listeners are notified.  The
 *  multicast communication is defined in the superclass LicenseMonitor
 *
 *  @see LicenseMonitor
 */ 
public class ControllerLicenseMonitor extends LicenseMonitor {
    
    public static synchronized LicenseMonitor getInstance() {
        try {
            if (INSTANCE == null) INSTANCE = new ControllerLicenseMonitor();
        } catch (Exception e) {
            Debug.log.out("ControllerLicenseMonitor.getInstance()",e);
        }
        return INSTANCE;
    }
    private static ControllerLicenseMonitor INSTANCE = null;
    private Map _engines = Collections.synchronizedMap(new HashMap());

    /**
     *  Constructor
     *
     *  @param memento LicenseMonitorMemento description
     *  @throws MulticastException
     */
    public ControllerLicenseMonitor(
        LicenseMonitorMemento memento
    ) throws MulticastException {
        super(memento);
    }

    public ControllerLicenseMonitor()
    throws UnknownHostException, MulticastException {}


    /**
     *  Get the engines which have announced themselves.
     */
    public Iterator getEngines() {
        return _engines.entrySet().iterator();
    }


    /**
     *  If an ANNOUNCE is received, add the memento, and notify the
     *  AnnounceReceivedListener.  If a TERMINATE is received, notify the
     *  TerminateReceivedListener.  For a more detailed description, see
     *  LicenseEventListener.  Messages sent from this program's own address
     *  are ignored.
     */
    public void licenseEventReceived(LicenseEvent event) {
    
        LicenseMonitorMemento memento = event.getMemento();
        LicenseMonitorMemento[] mementos = getMementos();

        if(
            mementos != null &&
            mementos.length > 0 &&
            mementos[0].isSameAddress(memento)
        ) {
            for(int i = 0; i < mementos.length; i++) {
                LicenseMonitorMemento m = mementos[i];
                if(m.isSameAddress(memento)) {
                    return;
                }   
            }
        }   

        if(event.getCommand().equals(LicenseEvent.ANNOUNCE)) {
            
            if(memento.getType().equals(LicenseMonitorMemento.ENGINE)) {
                if(_engines.get(memento.getId()) == null) {
                    _engines.put(memento.getId(),memento);
                }   
            }
            else if (memento.getType().equals(LicenseMonitorMemento.SERVER_AGENT)) {
                // server agents never conflict
            }
            else if(mementos != null) {
                for(int i = 0; i < mementos.length; i++) {
                    if(
                        memento.getLicense().equals(mementos[i].getLicense())
                    ) {
                        if (
                            !(
                                mementos[i].permitsConcurrentSessions() ||
                                memento.permitsConcurrentSessions()
                            )
                        ) {
                            try {
                                new LicenseTermination(mementos[i]);
                            } catch (IOException io) { io.printStackTrace(); }
                            fireConflictDiscovered(event);
                        }
                    }
                }
            }
            
            fireAnnounceReceived(event);
            
        }
        else if(event.getCommand().equals(LicenseEvent.TERMINATE)) {
            if(mementos != null) {
                for(int i = 0; i < mementos.length; i++) {
                    if(
                        memento.getLicense().equals(mementos[i].getLicense())
                    ) {
                        fireTerminateReceived(event);
                    }   
                }
            }
        }
        else if(event.getCommand().equals(LicenseEvent.TestStart)) {
            fireDemoStarted(event);
        }
        else if(event.getCommand().equals(LicenseEvent.DemoTestConflict)) {
            fireDemoConflictDiscovered(event);
        }
        
    }

    // test it
    public static void main(String[] args) {
        try {
            LicenseMonitorMemento m = new LicenseMonitorMemento(args[0]);
            new ControllerLicenseMonitor(m);
            Thread.sleep(Long.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  

}
