package elreren.license;

import elreren.net.MulticastException;

/**
 *  This class is used by an Engine to follow the license traffic on the
 *  subnet.  An ANNOUNCE from another program notifies the
 *  announceReceived listeners; a TERMINATE for this engine's license
 *  notifies the terminateReceived listeners.  Messages sent from this
 *  program's own address are ignored.
 *
 *  @see LicenseMonitor
 */
public class EngineLicenseMonitor extends LicenseMonitor {

    public EngineLicenseMonitor(
        LicenseMonitorMemento memento
    ) throws MulticastException {
        super(memento);
    }

    public void licenseEventReceived(LicenseEvent event) {

        LicenseMonitorMemento memento = event.getMemento();
        LicenseMonitorMemento[] mementos = getMementos();

        for(int i = 0; i < mementos.length; i++) {
            if(mementos[i].isSameAddress(memento)) {
                return;
            }
        }

        if(event.getCommand().equals(LicenseEvent.ANNOUNCE)) {
            fireAnnounceReceived(event);
        }
        else if(event.getCommand().equals(LicenseEvent.TERMINATE)) {
            for(int i = 0; i < mementos.length; i++) {
                if(mementos[i].isSameLicense(memento)) {
                    fireTerminateReceived(event);
                }
            }
        }

    }

}
