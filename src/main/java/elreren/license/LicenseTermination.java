package elreren.license;

import java.io.IOException;

import elreren.net.MulticastMessage;

/**
 *  This class is used by the Controller (or GUI or Executable) to terminate a
 *  rogue license (defined by a memento) and the program that set up the
 *  license.  A TERMINATE message is multicast to the subnet.
 *
 *  @see LicenseMonitor
 */ 
public class LicenseTermination {
    
    public LicenseTermination(LicenseMonitorMemento memento)
    throws IOException {
        new MulticastMessage("TERMINATE:"+memento).send();
    }

}
