package elreren.license;

import com.aldelix.util.Debug;

import java.io.IOException;

import elreren.net.MulticastMessage;

/**
 *  This class is used to multicast an announcement on the subnet concerning
 *  which license an EngineGUI/Controller is using.
 *
 * @see LicenseMonitor
 */
public class LicenseAnnouncement {

    public LicenseAnnouncement(LicenseMonitorMemento memento)
        throws IOException {
            Debug.log.out("ANNOUNCE:"+memento);
            new MulticastMessage("ANNOUNCE:"+memento).send();
    }

}
