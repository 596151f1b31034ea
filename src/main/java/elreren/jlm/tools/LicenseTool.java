/*
 * Creates, views and validates license files from the command line. The constructor opens a
 * KeyModel from --db and --pwd and builds a LicenseModel on top of it. Only the xvalidate command
 * skips this step: it reads a public key and an encryption key from an export file and builds a
 * SoftwareLicense directly. These commands do no argument-count check before reading their
 * options.
 */
package elreren.jlm.tools;

import java.util.StringTokenizer;

import elreren.cli.CommandLine;
import elreren.cli.ConsoleApp;
import elreren.crypto.DefaultJceProvider;
import elreren.io.TextFile;
import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseModel;
import elreren.jlm.model.SoftwareLicense;

/**
 *  Command line tool for license generation and validation.
 */
public class LicenseTool
	extends ConsoleApp
{
	//--------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------
	private KeyModel _keyModel;
	/**
	 * Built on _keyModel; both stay null when the command is xvalidate, so only xvalidate can run
	 * without a key database.
	 */
	private LicenseModel _licenseModel;


	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------

    /**
     *  Entry point.
     */
	public static void main(String[] args) throws Throwable {
		new LicenseTool(args).startApp();
	}


	//--------------------------------------------------------------------------
	// Private Methods
	//--------------------------------------------------------------------------

    /**
     *  Constructor
     */
    private LicenseTool(String[] args) throws Throwable {
    	super("elreren/jlm/tools/LicenseTool", args);
    	// Runs before either model is built and is not kept.
    	new DefaultJceProvider();
    	CommandLine c = getCommandLine();
		// xvalidate reads its keys from an export file and needs no key database
    	if (!c.getFirstOption().getName().equals("xvalidate")) {
			// The key model must exist first because LicenseModel is constructed from it.
			_keyModel = new KeyModel(
				c.getOptionValue("--db"),
				c.getOptionValue("--pwd"));
			_licenseModel = new LicenseModel(_keyModel);
    	}
    }
    

    /**
     *  Create a license file.
     */
	public void create(CommandLine c) throws Throwable {
		System.out.println("Creating license \""
			+c.getOptionValue("--out")+"\" with key \""
			+c.getOptionValue("--key")+"\"...");
		// --key names the license key in the database, --in is the input file and --out is the
		// license file written.
		_licenseModel.createLicense(
			c.getOptionValue("--key"),
			c.getOptionValue("--in"),
			c.getOptionValue("--out"));
	}


    /**
     *  View a license file.
     */
    public void view(CommandLine c) throws Throwable {
    	String key = c.getOptionValue("--key");
    	String file = c.getOptionValue("--in");
    	System.out.println("Viewing license \""+file+"\"...");
    	// The key name is passed along with the file so the model can read the license content.
    	System.out.println(_licenseModel.getLicenseContent(key, file));
    }
 
 
    /**
     *  Validate a license file.
     */
    public void validate(CommandLine c) throws Throwable {
    	// print, not println, so the validity result printed next lands on the same line.
    	System.out.print("Validating license \""
    		+c.getOptionValue("--in")+" with key "
    		+c.getOptionValue("--key")+"\"...");
    	System.out.println(_licenseModel.isLicenseFileValid(
    		c.getOptionValue("--key"),
    		c.getOptionValue("--in")));
    }
 
 
    /**
     *  Validate a license file using the public and encryption keys read
     *  from an export file.
     */
    public void xvalidate(CommandLine c) throws Throwable {
    	String inputFile = c.getOptionValue("--in");
    	String exportFile = c.getOptionValue("--xkeys");
    	// The whole export file is split on whitespace: the first token is taken as the public key
    	// and the second as the encryption key. A file with fewer than two tokens makes nextToken
    	// throw NoSuchElementException.
    	String s = new TextFile(exportFile).readAll();
    	StringTokenizer t = new StringTokenizer(s);
    	String publicKey = t.nextToken().trim();
    	String encryptionKey = t.nextToken().trim();
    	System.out.print("Validating license \""+inputFile
            +" with public key "+publicKey+" and encryption key "
            +encryptionKey+"\"...");
    	// Built from the key strings and the license file path alone, with no KeyModel involved.
    	SoftwareLicense license=SoftwareLicense.createSoftwareLicense(
            publicKey, encryptionKey, inputFile);
       	System.out.println(license.isValid());
    }
    
}
