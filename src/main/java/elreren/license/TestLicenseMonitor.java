/*
 * Manual test harness. It builds a memento from command-line role, port and license, starts a
 * controller or engine monitor, registers itself as the listener and sends one announcement. The
 * callbacks print each event, and a TERMINATE ends the process.
 */
package elreren.license;

import java.util.Iterator;

public class TestLicenseMonitor implements LicenseEventListener {

    private LicenseMonitor _monitor = null;

    public TestLicenseMonitor(String[] args) {

        try {
            // Upper-casing lets "engine" or "controller" match the type constants. The 3-argument
            // constructor fills in the local host address.
            args[0] = args[0].toUpperCase();
            LicenseMonitorMemento memento = new LicenseMonitorMemento(
                args[0],args[1],args[2]);
            if(args[0].equals("CONTROLLER")) {
                _monitor = new ControllerLicenseMonitor(memento);
            }
            else if(args[0].equals("ENGINE")) {
                _monitor = new EngineLicenseMonitor(memento);
            }
            // For a role other than CONTROLLER or ENGINE, _monitor is still null here, so this
            // throws NullPointerException, which the catch below prints.
            _monitor.addLicenseEventListener(this);
            _monitor.sendAnnouncement();
        } catch (Exception e) { e.printStackTrace(); }
        
    }

    public void announceReceived(LicenseEvent e) {
        System.out.println("announceReceived:"+e);
        // Only the controller monitor keeps the engine map; each entry prints as id=memento.
        if(_monitor instanceof ControllerLicenseMonitor) {
            Iterator i =
                ((ControllerLicenseMonitor)_monitor).getEngines();
            System.out.println("engines = [");
            while(i.hasNext()) {
                System.out.println(i.next());
            }
            System.out.println("]");
        }
    }

    public void conflictDiscovered(LicenseEvent e) {
        System.out.println("conflictDiscovered:"+e);
    }

    public void terminateReceived(LicenseEvent e) {
        System.out.println("terminateReceived:"+e);
        // Ends the whole JVM with status 1 as soon as a TERMINATE event reaches this listener.
        System.exit(1);
    }   

    public void demoStarted(LicenseEvent e) {
        System.out.println("demoStarted:"+e);
    }

    public void demoConflictDiscovered(LicenseEvent e) {
        System.out.println("demoConflictDiscovered:"+e);
    }

    public static void main(String[] args) throws InterruptedException {
        new TestLicenseMonitor(args);
        // Sleeping for Long.MAX_VALUE keeps the main thread from ending after setup.
        Thread.sleep(Long.MAX_VALUE);
    }

}
