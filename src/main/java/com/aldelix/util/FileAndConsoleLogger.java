package com.aldelix.util;

import com.aldelix.net.StreamUtils;
import com.dalvinia.util.ExceptionUtils;
import com.dalvinia.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;

/**
   Facility for logging messages to the standard output and a log file.  By default, the
   standard output is the command console of the running program (e.g. System.out) and the
   log file is named "diagnostic.log".  Subclasses can redirect output by
   overriding writeOutput().
   */
public class FileAndConsoleLogger extends BaseLogger
{
    public static final String DEFAULT_DEBUG_FILENAME = "diagnostic.log";
   
    /**
      created a file and console logger with the DEFAULT_DEBUG_FILENAME */
    public FileAndConsoleLogger()
    {
        this(new File(DEFAULT_DEBUG_FILENAME));
    }

    /**
     created a file and console logger
     @param location the location to place the logfile */
    public FileAndConsoleLogger(File location)
    {
        this(location, true);
    }

    /**
      creates a file and console logger with the specified filename */
    public FileAndConsoleLogger(String logfile_name)
    {
        // The file lies in the current directory.
        _logfile_name = logfile_name;
        _log_file = new File(logfile_name);
    }

    /**
     creates a logger using the given location
     @param logfile can be either the File or the directory:
     for files, the log contents will be sent to the file;
     for directories (or null), the default log file name is used
     as the name of the file inside that directory
     @param clear_contents true to clear the log file when it is opened */
    public FileAndConsoleLogger(File logfile, boolean clear_contents)
    {
        if (logfile == null || logfile.isDirectory())
        {
            // A null parent resolves the default name against the working directory.
            _log_file = new File(logfile, _logfile_name);
        }
        else
        {
            _log_file = logfile;
            _logfile_name = _log_file.getName();
        }
        _clear_log_at_startup = clear_contents;
    }
        
    /**
     Opens the output file.  The filename is specified in FileAndConsoleLogger().
     If the file cannot be opened, this creates _out_writer equal to System.out
     and logs the error. */
    @Override
    protected synchronized void initOutput()
    {
        if (_out_writer == null)
        {
            try
            {
                try
                {
                    if (_log_file == null) _log_file = new File(".", _logfile_name);
                    // Clearing at startup truncates the file; otherwise new output is appended.
                    _out_stream = new FileOutputStream(_log_file, !_clear_log_at_startup);
                    _out_writer = new PrintWriter(_out_stream);
                }
                catch (FileNotFoundException fnfe)
                {
                    // If the chosen path cannot be opened, the file falls back to the same name in
                    // the current directory before giving up.
                    _log_file = new File(".", _logfile_name);
                    _out_stream = new FileOutputStream(_log_file, !_clear_log_at_startup);
                    _out_writer = new PrintWriter(_out_stream);
                }
            }
            catch (IOException e)
            {
                // The writer is now System.out, so echoing would print every line twice.
                _echo_to_console = false;
                _out_writer = new PrintWriter(System.out);
                out("Unable to create log file: " + _log_file, e);
                // A null log file makes resetLog and copyLogContents do nothing.
                _log_file = null;
            }
        }
    }

    /**
     Get the file object for the log file; may be null if there is no log file-- e.g.
     a permission denied when trying to create the file
     @return the log file
     */
    public synchronized File getLogFile()
    {
        return _log_file;
    }


    /**
       Resets the log file by closing it and either deleting it or moving it to a
       unique name; the next time the output is initialized, a new file is created.
       @param expected_size if the log file has exactly this size, it is deleted
       instead of moved
       @return true if the log was reset
       @throws IOException if the file could not be deleted or moved
     */
    public synchronized boolean resetLog(long expected_size) throws IOException
    {
        // After initOutput fell back to System.out there is no stream and no file: nothing to reset,
        // and System.out stays open.
        if (_out_writer == null || _out_stream == null) return false;
        _out_writer.close();
        _out_writer = null;
        _out_stream.close();
        _out_stream = null;
        File logfile = getLogFile();
        if (logfile == null) return false;
       
        // A log that has not grown since expected_size was measured holds nothing new and is
        // deleted, not archived.
        if (logfile.length() == expected_size)
        {
            // the file has not grown beyond the expected size, so just delete it
            if ( ! logfile.delete()) throw new IOException("Unable to delete file " + logfile);
        }
        else
        {
            // The split is at the first dot, so "diagnostic.log" gives base "diagnostic" and
            // suffix ".log"; a name with no dot gets an empty suffix.
            int dot = _logfile_name.indexOf('.');
            if (dot == -1) dot = _logfile_name.length();
           
            File parent = logfile.getCanonicalFile().getParentFile();
            if (parent == null) parent = new File(".");
           
            FileUtilities.moveDataFile(logfile,
                        new File(parent,
                                 FileUtilities.createUniqueFileName(_logfile_name.substring(0, dot),
                                            _logfile_name.substring(dot),
                                            parent)));
        }
        return true;
    }

    /**
      Writes output to the log.
      @param message a message
      @param exception a exception to dump the stack trace of, or null if nothing
      @param newline if a newline should follow the message
      */
    @Override
    protected void writeOutput(String message, Throwable exception, boolean newline)
    {
        // The writer is used without initOutput, so it must already be initialized before any call
        // here; the base class calls initOutput for this.
        synchronized (_out_writer)
        {
            // write message and stack trace
            if (newline)
                _out_writer.println(message);
            else
                _out_writer.print(message);
            if (exception != null) exception.printStackTrace(_out_writer);
        }
        // Flushing after each message keeps the file current if the process dies.
        _out_writer.flush();
           
        // Listeners get the newline before the message rather than after it.
        if (newline)
            _listener.messageSent("\n" + message);
        else
            _listener.messageSent(message);
        if (exception != null)
        {
            _listener.messageSent(ExceptionUtils.getMessageForUser(exception));
            _listener.messageSent(ExceptionUtils.getStackTrace(exception));
        }
       
        // write to console, if requested
        if (_echo_to_console)
        {
            synchronized (System.out)
            {
                if (newline)
                    System.out.println(message);
                else
                    System.out.print(message);
                System.out.flush();
               
                if (exception != null)
                {
                    exception.printStackTrace();
                    System.err.flush();
                }
            }
        }
    }
    
    @Override
    public synchronized void writeToLog(CharSequence message)
    {
        initOutput();
        _out_writer.println(message);
    }
    
    /**
     Reads the text file and copies its data to the log file, with
     a timestamp and the filename included so that the reason for
     the log contents is clear.
     */
    @Override
    public synchronized void importTextFile(File f)
    {
        initOutput();
        try
        {
            if (_show_time)
            {
                String time;
                synchronized(_time_format)
                {
                    time = _time_format.format(new Date());
                }
                _out_writer.print(time);
            }
            _out_writer.print("#-----> Imported file: ");
            _out_writer.println(f);
            
            StreamUtils.copyAndCloseInput(FileUtilities.openText(f), _out_writer);
            _out_writer.println();
            _out_writer.print("#-----> End of file: ");
            _out_writer.println(f);
        }
        catch (IOException e)
        {
            _out_writer.println();
            _out_writer.println("Error importing file: " + e);
        }
        _out_writer.flush();
    }
    
    /**
     Copies the contents of the active log file to the string buffer.
     @param buffer a mutable char buffer to append the contents of the log to
     */
    public synchronized void copyLogContents(StringBuilder buffer)
    {
        File f = getLogFile();
        if (f == null) return;
       
        // A file over 2 GB overflows the cast to a negative length and falls through to the "too
        // large" message.
        int length = (int) f.length();
        if (length == 0) return;
       
        int buf_length = buffer.length();
        if (length > 0)
        {
            try
            {
                // Preallocates by byte count, which can exceed the char count for multibyte text.
                buffer.ensureCapacity(buffer.length() + length);
                InputStream in = new FileInputStream(getLogFile());
                try
                {
                    StreamUtils.readAndClose(new InputStreamReader(in, _charset), buffer);
                }
                finally
                {
                    in.close();
                }
                // On success this returns so the size message below is skipped.
                return;
            }
            catch (IOException ex)
            {
                out("Debug.copyLogContents - unable to copy log file", ex);
                buffer.append("Unable to load log file: ");
                buffer.append(ex);
                return;
            }
            catch (OutOfMemoryError oome)
            {
                // Drops any partial text so the buffer holds only what it had on entry, plus the
                // error.
                buffer.setLength(buf_length);
                buffer.append(oome);
            }
        }
        buffer.append("Log file too large to load: size=").append(f.length()).append(" bytes");
    }
    
    @Override
    public String toString()
    {
        // Without a log file the output goes to System.out.
        return "FileAndConsoleLogger: "
                + (_log_file == null ? "System.out" : _log_file.getAbsolutePath());
    }

    /**
      name of the log file to write to */
    private String _logfile_name = DEFAULT_DEBUG_FILENAME;

    /**
      file writer for the debug log */
    private FileOutputStream _out_stream = null;
    private PrintWriter _out_writer = null;
    private File _log_file;

}
