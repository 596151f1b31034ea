package elreren.license;

/**
 *  Listener for the license events a LicenseMonitor reports.
 *
 *  @see LicenseMonitor
 */
public interface LicenseEventListener {

    public void announceReceived(LicenseEvent e);

    public void conflictDiscovered(LicenseEvent e);

    public void terminateReceived(LicenseEvent e);

    public void demoStarted(LicenseEvent e);

    public void demoConflictDiscovered(LicenseEvent e);

}
