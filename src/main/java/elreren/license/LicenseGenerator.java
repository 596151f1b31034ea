package elreren.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import elreren.crypto.Cypher;
import elreren.string.HexTool;

/**
 *  A property file is inserted in a template, and a Java file is created which
 *  contains the Java property file in an encrypted hex coded form stored in a
 *  string.  The Java file, when compiled, can be used as a license key.  The
 *  key will contain the encrypted contents of the property file entered.
 */
public class LicenseGenerator {

    public static void main(String[] args) {
        
        try {
            // validate arguments
            if(args.length != 3) {
                printHelp();
                return;
            }
            String licenseName = args[0];
            String propertyFile = args[1];
            String templateFile = args[2];
            new LicenseGenerator().
                makeLicense(licenseName, propertyFile,templateFile);
        } catch (Exception e) {   
            e.printStackTrace();
        }   
    }   

    public void makeLicense(
        String licenseName,String propertyFile,String templateFile
    ) throws FileNotFoundException, IOException
    {

        File file = new File(propertyFile);
        FileInputStream in = new FileInputStream(file);
        String class_name = null;
        if ( licenseName.indexOf('\\') < 0 )
              class_name = licenseName;
        else
              class_name = licenseName.substring(licenseName.lastIndexOf('\\') + 1);

        byte[] bytes = new byte[(int)file.length()];
        in.read(bytes);
        String plaintext = new String(bytes);
        in.close();
        String ciphertext =
            new Cypher.Encryptor().encrypt(plaintext);
        ciphertext = HexTool.stringToHex(ciphertext);
        FileReader fileReader = new FileReader(templateFile);
        BufferedReader reader = new BufferedReader(fileReader);
        FileWriter writer = new FileWriter(licenseName+".java");
        String line = "";
        while((line = reader.readLine()) != null) {
            if(line.indexOf("//<class-name>") > -1) {
                writer.write(class_name+"\n");
            }
            else if(line.indexOf("//<class-constructor>") > -1) {
                writer.write(class_name+"()"+"\n");
            }
            else if(line.indexOf("//<key>") > -1) {
                writer.write("\"/*UNUSED*/\"");
            }
            else if(line.indexOf("\"//<properties>\";") > -1) {
                writer.write("\""+ciphertext+"\";");
            }
            else {
                writer.write(line+"\n");
            }
        }
        writer.flush();
        writer.close();
        reader.close();

    }

    private static void printHelp() {
        System.out.println("LicenseGenerator Usage:");
        System.out.println(
            ">java LicenseGenerator <license-name> <property-file> <template-file>"
        );
    }

}
