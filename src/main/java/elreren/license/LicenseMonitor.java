package elreren.license;

import com.dalvinia.util.MethodDispatcher;

import java.io.IOException;
import java.net.UnknownHostException;

import elreren.net.MulticastEvent;
import elreren.net.MulticastEventListener;
import elreren.net.MulticastException;
import elreren.net.MulticastServer;

/**
 *  This class holds the multicast communication of a license monitor: it
 *  listens to the group, turns each datagram into a LicenseEvent for
 *  licenseEventReceived, announces this program's mementos and notifies the
 *  registered LicenseEventListeners.
 *
 *  @see ControllerLicenseMonitor
 *  @see EngineLicenseMonitor
 */
public abstract class LicenseMonitor {

    private LicenseMonitorMemento[] _mementos = new LicenseMonitorMemento[0];
    private MethodDispatcher _dispatcher =
        new MethodDispatcher(LicenseEventListener.class);
    private LicenseEventListener _listeners =
        (LicenseEventListener) MethodDispatcher.getImplementation(_dispatcher);

    /**
     *  Listen on the memento's address.
     */
    public LicenseMonitor(LicenseMonitorMemento memento)
    throws MulticastException {
        _mementos = new LicenseMonitorMemento[] { memento };
        listen(new MulticastServer(memento.getAddress()));
    }

    /**
     *  Listen on the local host.
     */
    public LicenseMonitor()
    throws UnknownHostException, MulticastException {
        listen(new MulticastServer());
    }

    private void listen(MulticastServer server) {
        server.addMulticastEventListener(new MulticastEventListener() {
            public void received(MulticastEvent event) {
                licenseEventReceived(new LicenseEvent(event));
            }
        });
    }

    public abstract void licenseEventReceived(LicenseEvent event);

    /**
     *  This program's own mementos.
     */
    public LicenseMonitorMemento[] getMementos() { return _mementos; }

    public void addLicenseEventListener(LicenseEventListener listener) {
        _dispatcher.addTarget(listener);
    }

    /**
     *  Announce each of this program's mementos.
     */
    public void sendAnnouncement() throws IOException {
        for(int i = 0; i < _mementos.length; i++) {
            new LicenseAnnouncement(_mementos[i]);
        }
    }

    protected void fireAnnounceReceived(LicenseEvent e) {
        _listeners.announceReceived(e);
    }

    protected void fireConflictDiscovered(LicenseEvent e) {
        _listeners.conflictDiscovered(e);
    }

    protected void fireTerminateReceived(LicenseEvent e) {
        _listeners.terminateReceived(e);
    }

    protected void fireDemoStarted(LicenseEvent e) {
        _listeners.demoStarted(e);
    }

    protected void fireDemoConflictDiscovered(LicenseEvent e) {
        _listeners.demoConflictDiscovered(e);
    }

}
