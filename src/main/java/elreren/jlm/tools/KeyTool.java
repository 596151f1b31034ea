/*
 * Console tool for a password-protected key database of license keys. Each public command method
 * checks its option count through assertArguments, reads its options and hands the work to the
 * KeyModel that the constructor opened from --db and --pwd. The model reports creations and
 * removals back through created and removed, which print completion lines after the command's own
 * start message. makedb does not use the model and builds a KeyDb directly. The view and hex-dump
 * commands only read from the model.
 */
package elreren.jlm.tools;

import java.security.PublicKey;

import javax.crypto.SecretKey;

import elreren.cli.CommandLine;
import elreren.cli.ConsoleApp;
import elreren.crypto.DefaultJceProvider;
import elreren.debug.HexString;
import elreren.jlm.db.KeyDb;
import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseKey;
import elreren.jlm.model.Password;

/**
 *  Command line tool for db and license key operations.
 */
public class KeyTool extends ConsoleApp implements KeyModel.KeyModelListener
{
	//--------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------
	private KeyModel _model;
	
	
	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------

    /**
     *  Entry point
     */
	public static void main(String[] args) {
		// The constructor runs in full before startApp is called, so _model is already set, or
		// left null if opening failed.
		new KeyTool(args).startApp();
	}


	//--------------------------------------------------------------------------
	// Private Methods
	//--------------------------------------------------------------------------

    /**
     *  Constructor
     */
    private KeyTool(String[] args) {
    	super("elreren/jlm/tools/KeyTool", args);
    	// Any failure while opening the model is printed and swallowed, so the tool still starts
    	// and _model stays null.
    	try {
    		// Open model
    		new DefaultJceProvider();
	    	CommandLine c = getCommandLine();
	    	_model = new KeyModel(
	    		c.getOptionValue("--db"),
	    		c.getOptionValue("--pwd"));
	    	// Without this registration the created and removed callbacks would never print their
	    	// completion lines.
	    	_model.addKeyModelListener(this);
    	} 
    	catch (Throwable t) {
    		t.printStackTrace();
    	}
    }
    

   /**
     *  Create a new empty key database
     */
	public void makedb(CommandLine c) throws Exception {
		// The count includes the command option itself, so makedb --db d --pwd p gives 3 options.
		assertArguments("makedb", 3, c);
		String db = c.getOptionValue("--db");
		String pwd = c.getOptionValue("--pwd");
		System.out.println("Creating a new key databse in \""+db+"\"...");
		// A new KeyDb is built with this path and password, wrapped as a Password from its
		// characters, and closed at once without any keys being added.
		KeyDb keyDb = new KeyDb(db, new Password(pwd.toCharArray()));
		keyDb.close();
	}

    /**
     *  Add a key to the db
     */
	public void create(CommandLine c) throws Exception {
		assertArguments("create", 4, c);
		String key = c.getOptionValue("--key");
		System.out.println(
			"Creating a new LicenseKey with label \""+key+"\"...");
		// The "Finished creating" line is printed later by the created callback, not here.
		_model.createLicenseKey(key);
	}

    /**
     *  Remove a key from the db
     */
	public void remove(CommandLine c) throws Exception {
		assertArguments("remove", 4, c);
		String key = c.getOptionValue("--key");
		System.out.println(
			"Removing the LicenseKey with the name \""+key+"\"...");
		_model.removeLicenseKey(key);
	}


    /**
     *  View key
     */
	public void view(CommandLine c) throws Exception {
		assertArguments("view", 4, c);
		String key = c.getOptionValue("--key");
		System.out.println(
			"Viewing the LicenseKey with the name \""+key+"\"...");
		// The existence check makes a missing key print a message instead of asking the model for
		// a description.
		if (!_model.keyExists(key)) {
			System.out.println("The key \""+key+"\" does not exist!");
		}
		else {
			System.out.println(_model.getLicenseKeyDescription(key));
		}
	}


    /**
     *  View public signature key as hex
     */
    public void viewPublicKey(CommandLine c) throws Exception {
        assertArguments("viewPublicKey", 4, c);
        String keyName = c.getOptionValue("--key");
        LicenseKey licenseKey = _model.getLicenseKey(keyName);
        PublicKey publicKey=licenseKey.getSignatureKeyPair().getPublicKey();
        // getEncoded returns the key's standard encoded form, which HexString then prints as hex.
        byte[] encoding=publicKey.getEncoded();
        System.out.println(new HexString(encoding));
    }


    /**
     *  View private encryption key as hex
     */
    public void viewEncryptionKey(CommandLine c) throws Exception {
        assertArguments("viewEncryptionKey", 4, c);
        String keyName = c.getOptionValue("--key");
        LicenseKey licenseKey = _model.getLicenseKey(keyName);
        // getValue gives the raw SecretKey, and its encoded bytes are printed as hex.
        SecretKey secretKey=licenseKey.getEncryptionKey().getValue();
        byte[] encoding=secretKey.getEncoded();
        System.out.println(new HexString(encoding));
    }



    /**
     *  Export key as Java file
     */
	public void exportJava(CommandLine c) throws Exception {
		// Five options are needed: exportJava, --db, --pwd, --key and --out.
		assertArguments("exportJava", 5, c);
		String key = c.getOptionValue("--key");
		String out = c.getOptionValue("--out");
		System.out.println(
			"Exporting the LicenseKey with the name \""+key
			+"\"using exportJava...");
		_model.exportLicenseKeyAsJava(key, out);
	}


    /**
     *  Export key using the model's default export format
     */
	public void exportTest(CommandLine c) throws Exception {
		assertArguments("exportTest", 5, c);
		String key = c.getOptionValue("--key");
		String out = c.getOptionValue("--out");
		System.out.println(
			"Exporting the LicenseKey with the name \""+key
			+"\" using exportTest...");
		// Same options as exportJava, but the model's exportLicenseKey is called instead of
		// exportLicenseKeyAsJava.
		_model.exportLicenseKey(key, out);
	}


	//--------------------------------------------------------------------------
	// KeyModelListener implementation
	//--------------------------------------------------------------------------

    /**
     *  KeyModelListener implementation
     */
    public void created(KeyModel.KeyCreatedEvent e) {
    	System.out.println("Finished creating LicenseKey "
    		+e.getLicenseKey().getName());
    }


    /**
     *  KeyModelListener implementation
     */
    public void removed(KeyModel.KeyRemovedEvent e) {
    	System.out.println("Removed LicenseKey "
    		+e.getLicenseKey().getName());
    }


	//--------------------------------------------------------------------------
	// Argument checking
	//--------------------------------------------------------------------------

    private void assertArguments(String cmd, int argCount, CommandLine c) {
    	// Passes only when the first option's name equals cmd, ignoring case, and the option count
    	// is exactly argCount. For example, create --db d --pwd p --key k has 4 options and
    	// passes, while leaving out --key gives 3 and prints the invalid-count message. On a name
    	// mismatch the message shows cmd, the expected name. Both failure paths end in
    	// printUsageAndExit.
    	String s = c.getFirstOption().getName();
    	if (s.equalsIgnoreCase(cmd)) {
    		if (c.getNumOptions()==argCount) {
    			return;
    		}
    		System.out.println("\nInvalid number of arguments for "
    			+"the "+cmd+" command!");
    	}
    	else {
    		System.out.println("\nInvalid command: "+cmd);
    	}
    	printUsageAndExit();
    }
}
