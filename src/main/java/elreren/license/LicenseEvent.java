/*
 * Decodes a received multicast text message into a command word, such as ANNOUNCE or TERMINATE,
 * and a LicenseMonitorMemento, and also keeps the sender's host address.
 */
package elreren.license;

import java.util.StringTokenizer;

import elreren.net.MulticastEvent;

public class LicenseEvent {
    
    public static final String ANNOUNCE = "ANNOUNCE";
    public static final String TERMINATE = "TERMINATE";
    public static final String TestStart = "TestStart";
    public static final String DemoTestConflict = "DemoTestConflict";

    /**
     * Used only by toString.
     */
    private String _source;
    private String _command;
    private LicenseMonitorMemento _memento;
    
    public LicenseEvent(MulticastEvent m) {

        // get the address of the sender
        _source = m.getAddress().getHostAddress();

        // decode the message
        String s = m.getMessage();
        StringTokenizer t = new StringTokenizer(s,":");
        // The message is split on ':'. The first token is the command and the next four are type,
        // address, port and license. Fewer than five tokens makes nextToken throw
        // NoSuchElementException.
        _command = t.nextToken();
        _memento = new LicenseMonitorMemento(t.nextToken(),t.nextToken(),
            t.nextToken(),t.nextToken());

    }   

    public String getCommand() { return _command; }

    public LicenseMonitorMemento getMemento() { return _memento; }

    public String toString() {
        // super.toString adds the class name and identity hash in front of the decoded fields.
        return super.toString()+":"+_source+":"+_command+":"+_memento;
    }

}
