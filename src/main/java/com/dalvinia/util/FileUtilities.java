package com.dalvinia.util;

import com.aldelix.io.FileInputStreamProvider;
import com.aldelix.io.InputStreamProvider;
import com.aldelix.io.filefilters.SuffixFilter;
import com.aldelix.net.StreamUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtilities {


		/**Copies one file to another through file channels.
	 * Both channels are closed after the copy, even when the copy itself fails;
	 * the copy exception is then rethrown.
	 */
	public static void copyFile( File from_file, File to_file ) throws IOException {
        // If the second stream fails to open, the first channel is closed before the failure is
        // rethrown.
        FileChannel in = new FileInputStream( from_file ).getChannel();
        FileChannel out;
        try {
            out = new FileOutputStream( to_file ).getChannel();
        } catch ( IOException e ) {
            in.close();
            throw e;
        }

        IOException ioe = null;
        try {
            long     bytes_copied      = 0;

            // transferTo may move fewer bytes than asked, so the loop repeats until the whole
            // source size has been moved.
            while ( bytes_copied < in.size() )
                bytes_copied += in.transferTo( bytes_copied, in.size() - bytes_copied, out );
        } catch ( IOException e ) {
        	ioe = e;
        }

        // The output channel is closed before the input; if closing out throws, in is not closed
        // and a pending copy exception is lost.
        try {
        	out.close();
        	in.close();
        } finally {
        	if ( ioe != null )
        		throw ioe;
        }
    }

	/**
	 * Move a data file to a new location - may be to a new name only, or both
	 * name and directory.
	 * @param source The file to move.
	 * @param target The target file.
	 * @throws IOException If anything goes wrong...
	 */
	public static void moveDataFile( File source, File target ) throws IOException {
		// Source and target may be identical, in which case nothing is done.
		// Otherwise, deleting the target would delete the source as well.
		if ( source.equals( target ) )
			return;

		// The result of delete is ignored; a target that cannot be removed makes renameTo fail and
		// the copy path overwrite it instead.
		if ( target.exists() )
			target.delete();

		// renameTo can fail across file systems; the copy-then-delete fallback covers that case.
		if ( !source.renameTo( target ) ) {
			copyFile( source, target );
			if ( !source.delete() )
				throw new IOException( "Unable to remove source " + source );
		}
	}

    public static void copy( InputStream in, OutputStream out ) throws IOException {
        // Transfer bytes from in to out
        byte[] buf = new byte[2048];
        int len;
        // read returns 0 only for a zero-length buffer, so with a 2048-byte buffer the loop ends
        // at end of stream (-1).
        while ((len = in.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }
    }

    /** The underlying InputStream will be closed. */
    public static void copy( File in, OutputStream out ) throws IOException {
        FileInputStream instream = new FileInputStream( in );
        try {
            copy( instream, out );
        } finally {
            instream.close();
        }
    }

    /**
     * Copies all the contents of one directory to another directory.  The
     * target directory will be created if it doesn't already exist.  Copying of
     * subdirectories is recursive.
     * @param source The source directory to copy.
     * @param target The target (destination) directory
     * @throws IOException If there is a copying problem.
     */
    public static void copyDirectory( File source, File target ) throws IOException {
    	if ( !source.exists() ) {
    		return; // Nothing to do
    	}

    	if ( !source.isDirectory() ) {
    		return;	// Nothing to do
    	}

    	// Ensure the target exists as an empty directory
    	if ( target.exists() ) {
    		if ( target.isDirectory() ) {
    			deleteDirectoryContents( target );
    		} else {
    			target.delete();
    		}
    	}

    	// Create the target directory if it doesn't exist.
    	target.mkdirs();

    	// Get the "file separator" for this VM
        String sFileSeparator = System.getProperty( "file.separator" );

        // Only the last failure is kept; the loop goes on copying the remaining entries before it
        // is rethrown.
        IOException copy_exception = null;

        // Copy all of the files from the source dir to the target dir
        File[] copyfiles;

		// listFiles returns null on an I/O error, which is reported as an IOException.
		copyfiles = source.listFiles();
		if ( copyfiles == null )
			throw new IOException( "Unable to list " + source );

		for ( int i = 0; i < copyfiles.length; i++ ) {
			File file = copyfiles[i];

			if ( file.exists() ) {
				if ( file.isDirectory() ) {
					// Create the target sub-directory.
                    File target_dir = new File( target + sFileSeparator + file.getName() );

                    // Remove any existing target sub-directory so it starts out empty.
                    deleteDirectoryAndContents( target_dir );
                    // The recursive call empties or creates this directory again, so this mkdir
                    // only matters when the recursion returns early.
                    target_dir.mkdir();

                    // Recurse into the sub-directory
                    try {
						copyDirectory( file, target_dir );
					} catch ( IOException ioe ) {
						copy_exception = ioe;
					}
				} else {
					// Copy the file to the target directory.  Overwrite existing files.
					File target_file = new File( target + sFileSeparator + file.getName() );

					try {
						copyFile( file, target_file );
					} catch ( IOException ioe ) {
						copy_exception = ioe;
					}
				}
			}
		}	    // end - do copy files

        if ( copy_exception != null )
            throw copy_exception; // Rethrow
    }


    /** Delete a directory and its contents.
     * @param file    The file (actually a directory) to delete.  This directory
     *      and the contents will be deleted.
     */
    public static boolean deleteDirectoryAndContents( File file ) {
		// The directory is deleted even when some contents could not be, and delete then fails on
		// the non-empty directory, giving false.
		boolean success = deleteDirectoryContents( file );

    	if ( !file.delete() ) {
			success = false;
		}
		return success;
    }


    /** Delete the contents of a directory.
     * @param file    The file (actually a directory) whose contents will be
     *      deleted.  The directory itself is kept.
     */
    public static boolean deleteDirectoryContents( File file ) {
    	boolean success = true;

    	if ( !file.exists() ) {
    		return false;
    	}
    	if ( !file.isDirectory() ) {
    		return false;
    	}

    	File[] list_of_files = file.listFiles();

    	if ( list_of_files == null )
    		return false;

    	for ( int i = 0; i < list_of_files.length; i++ ) {
    		File ff = list_of_files[i];

    		if (  ff.exists() ) {
		   		if ( ff.isDirectory() ) {
					// This is a "subfolder"  Remove it.
		   			if ( !deleteDirectoryAndContents( ff ) ) {
		   				success = false;
		   			}
		   		} else {
		   			if ( !ff.delete() ) {
		   				success = false;
		   			}
	   			}
    		}
    	}

   		return success;
    }

	public static void saveFile( File file, byte[] data, int datalen ) throws IOException {
		// The stream is not closed if write throws.
		FileOutputStream outstream = new FileOutputStream( file );
		outstream.write( data, 0, datalen );
		outstream.close();
	}

	public static byte[] loadFile( String filename ) throws IOException {
		return loadFile( new File( filename ) );
	}

	public static byte[] loadFile( File file ) throws IOException {
		// length() is 0 both for an empty file and for one that does not exist, so both end up
		// with the zero-length exception.
		long length = file.length();
		if (length == 0)
			throw new IOException("File has zero length - no data to read! (" +file.getAbsolutePath() +")");

		if (length > Integer.MAX_VALUE)
			throw new IOException("File is too big to read! (" +file.getAbsolutePath() +file.getName() +")");

		byte[] data = new byte[(int) length];

		FileInputStream instream = new FileInputStream( file );

		long total_read=0,bytes_read;
		do {
			// read returns -1 at end of stream, which subtracts 1 from total_read; the loop stops
			// on that value anyway.
			bytes_read = instream.read(data,(int)total_read, (int) (data.length-total_read) );
			total_read += bytes_read;

		// stops once nothing more is read (buffer full or end of stream)
		} while ( bytes_read > 0 );

		instream.close();

		return data;
	}

	/**Similar to {@link #loadFile(File)} but returns strings instead of bytes; handles
	 * UTF-16 files and files with a BOM such as WML created in VStudio. */
	public static String loadTextFile(File f) throws IOException {
		Reader r = FileUtilities.openText(f);
		try {
			// The file length in bytes is only a capacity hint; UTF-16 text gives about half as
			// many chars.
			StringWriter writer = new StringWriter((int) f.length());
			StreamUtils.copyAndCloseInput(r, writer);
			return writer.toString();
		} finally {
			r.close();
		}
	}

	/**Saves the given string to specified file. */
	public static void saveTextFile(File f, String content) throws IOException {
		Writer out = new FileWriter(f);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}

	public static byte[] loadResource( Class target, String resource_name ) throws IOException {
		// getResourceAsStream returns null for a missing resource, which is reported as a
		// FileNotFoundException.
		InputStream instream = target.getResourceAsStream( resource_name );
		if ( instream == null )
			throw new FileNotFoundException( "Resource not found: " + resource_name );

		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1000];
		try {
			while ( true ) {
				int bytes_read = instream.read( buffer );
				if ( bytes_read <= 0 )
					break;
				outstream.write( buffer, 0, bytes_read );
			}
		} finally {
			instream.close();
		}

		return outstream.toByteArray();
	}

    /**Loads a text resource into a string; handles UTF-16 files and files with a BOM such as
     * WML created in VStudio.
     * @param baseClass the class whose location on the classpath identifies the package containing the resource
     * @param resourcePath relative path to resource, relative to base class */
	public static String loadTextResource(final Class<?> baseClass, final String resourcePath) throws IOException {
	    final InputStreamProvider provider = new InputStreamProvider(){

            @Override
            public InputStream getInputStream() throws IOException {
                InputStream stream = baseClass.getResourceAsStream(resourcePath);
                if(stream == null) throw new FileNotFoundException("Resource not found: "+resourcePath);
                return stream;
            }};

	    //delegate to common reader
	    Reader r = FileUtilities.openText(provider);
	    try {
	        StringWriter writer = new StringWriter();
	        StreamUtils.copyAndCloseInput(r, writer);
	        return writer.toString();
	    } finally {
	        r.close();
	    }
	}

	public static ArrayList<String> readTextLines(File file) throws IOException {
		LineNumberReader reader = new LineNumberReader(
				new FileReader( file ) );
		return readTextLines(reader);
	}

	public static ArrayList<String> readTextLines(String text) throws IOException {
		LineNumberReader reader = new LineNumberReader(new StringReader( text ) );
		return readTextLines(reader);
	}

	public static ArrayList<String> readTextLines(Reader r) throws IOException {
		LineNumberReader reader = new LineNumberReader(r);
		ArrayList<String> lines = new ArrayList<String>();
		// Blank lines are dropped, so list indices do not match line numbers of the source.
		for(String s; (s=reader.readLine()) != null; )
			if(s.length()>0)
				lines.add(s);

		reader.close();

		return lines;
	}

	/**Convert the given file name into one that will be accepted by
	  * Windows and other OSs.
	  * Removes any non-allowed file name characters and converts to lower case.
	  */
	public static String suggestFileName(String filename) {
		StringBuilder builder = new StringBuilder(filename.length());
		for(int idx=0; idx<filename.length(); ++idx) {
			char c = filename.charAt(idx);
			// Only printable ASCII (space through tilde) is kept, so tabs and non-ASCII letters
			// are removed. Example: "My:File?.TXT" becomes "myfile.txt".
			if( ' '<=c && c<='~' &&  FILENAME_CHARACTERS.indexOf(c)<0)
				builder.append(Character.toLowerCase(c));
		}

		return builder.toString();
	}

	private static final String FILENAME_CHARACTERS = "\\/:;*?\"<>|"; //these characters not allowed to be in file name

	//====================== these support the public openText() ===================================
	//==============================================================================================
	/** UTF-8 file */
	public static final short UTF8 = 3;
	/** UTF-16 (BE either Big Endian)*/
	public static final short UTF16BE = 2 | 8;
	/** UTF-16 (LE or Little Endian)*/
	public static final short UTF16LE = 2;
	/** UTF-32 BE (Big Endian)*/
	public static final short UTF32BE = 4 | 8;
	/** UTF-32 LE (Little Endian)*/
	public static final short UTF32LE = 4;
	/** Default encoding */
	public static final short DEFAULT = 0;

	/** Byte Order Mark, e.g. first 2 or 4 bytes in UTF-16 and UTF-32 files. */
	public static final char BOM = 65279;

    /**Returns a Reader for the given file regardless of how it might be encoded
     * (e.g. UTF-16) or whether or not it might start with a byte order mark;
     * such files exist and Java can't read them directly. */
	public static Reader openText(File f) throws IOException {
	    return openText(new FileInputStreamProvider(f));
	}

    /**Returns a Reader for the given file regardless of how it might be encoded
     * (e.g. UTF-16) or whether or not it might start with a byte order mark;
     * such files exist and Java can't read them directly. */
	public static Reader openText(InputStreamProvider provider) throws IOException {
	    InputStream f_in = provider.getInputStream(); //need two input streams for checking

        // The low 3 bits of c_set give the length of the BOM to skip.
        short c_set = DEFAULT;
        int rd;

        // mark/reset works only if the stream supports marks; otherwise the stream is reopened
        // below.
        f_in.mark(8);                       //make reset() possible

        // bom_in buffers bytes read from f_in, so f_in has moved on by up to 4 bytes and must be
        // rewound before use.
        InputStream bom_in = new BufferedInputStream(f_in,4);   //only need next 4 bytes

        switch(rd=bom_in.read()) {
            // FF FE 00 00 is UTF-32LE; FF FE alone is UTF-16LE, which takes precedence when the
            // text starts with a NUL character.
            case 255: //probably UTF-16LE or UTF-32LE
                if(bom_in.read()==254) //now certain
                    c_set = (bom_in.read()==0 && bom_in.read()==0) ? UTF32LE : UTF16LE;

                // Setting rd to 0 keeps it non-negative so the rewind below still happens.
                rd = 0;
                break;

            case 254: //probably UTF-16BE
                if(bom_in.read()==255)
                    c_set = UTF16BE;
                break;

            case 239: //probably UTF-8 as a BOM (byte order mark)
                if(bom_in.read()==187 && bom_in.read()==191)
                    c_set = UTF8;
                break;

            case 0: //probably UTF-32BE
                if(bom_in.read()==0 && bom_in.read()==254 && bom_in.read()==255)
                    c_set = UTF32BE;
                break;
        }

        // rd is -1 only for an empty stream, in which case nothing was consumed and no rewind is
        // needed.
        if(rd>=0) {
            if(f_in.markSupported())
                f_in.reset();  //restore to beginning
            else {
                f_in.close();
                f_in=provider.getInputStream(); //problems, start over
            }
        }

        // The low 3 bits of each constant equal its BOM length: UTF8 = 3, UTF16 = 2, UTF32 = 4,
        // DEFAULT = 0. Bit 8 marks big endian and is masked off.
        long skip = c_set & 7;  //skip over the BOM: 2 or 4 bytes
        while(skip>0)
            skip -= f_in.skip(skip);  //not guaranteed to skip in one go

        String enc = null;
        switch(c_set) {
            case UTF16LE:
                enc = "UTF-16LE";
                break;

            case UTF16BE:
                enc = "UTF-16BE";
                break;

            case UTF8:
                enc = "UTF-8";
                break;

            case UTF32LE:
                enc = "UTF-32LE";
                break;

            case UTF32BE:
                enc = "UTF-32BE";
                break;

            default:  //hope that default encoding will do
                // With no BOM the platform default charset is used and no bytes are skipped.
                return new InputStreamReader(f_in); //best we can do
        }

        return new InputStreamReader(f_in,enc);
	}

	/** Find a file with the name starting with '{@code starts_with}' inside the {@code folder}. */
	public static File findFileStartingWith(File folder, String starts_with) {
		// listFiles returns null if folder is not a readable directory, causing a
		// NullPointerException. The match order follows the file-system listing.
		for(File file : folder.listFiles())
			if(file.getName().startsWith(starts_with))
				return file;
		return null;
	}
	
    /**Returns an unique file name with the given extension inside all the given folders.
     * @param prefix_hint should be short and describe the nature of the new file, e.g. "Image"
     * @param suffix the file extension, must start with "."
     * @param folders the folders whose existing files with this suffix must not be matched */
    public static String createUniqueFileName(String prefix_hint, final String suffix, File... folders) throws IOException {
        if(!suffix.startsWith(".")) throw new IllegalArgumentException(suffix+" is not a valid file suffix");

        //make the hint a valid file name
        prefix_hint = suggestFileName(prefix_hint);

        List<String> existing_names = new ArrayList<String>();
        FilenameFilter filter = new SuffixFilter(suffix);
        for(File parent : folders) {
        	String[] children = parent.list(filter);
        	if (children != null) {
        		for(String child: children) //add bare names, no folder or file ext.
        			existing_names.add( child.substring(0, child.length()-suffix.length()).toLowerCase());
			}
        }
        return NameUtils.getItemName(prefix_hint, existing_names) + suffix.toLowerCase();
    }	
}
