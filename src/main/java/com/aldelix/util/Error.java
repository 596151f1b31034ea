package com.aldelix.util;

import com.dalvinia.util.ExceptionUtils;
import com.dalvinia.util.Utils;

import java.io.Serializable;

/**
  
  Information about a particular error, as detected by the user or class.  When errors
  occur and are reported to the user, there are two amounts of information available:
  the long error description with potentially full details from the exception, and a
  brief description suitable for lists or dialog boxes.  Both of these are retained in
  this class, and the long error description is returned by the toString call.  The short
  description provides the message as it was given in the class constructor. */
public class Error implements Serializable, Timed
{

    /**
      Create a new error object at an absolute time
      @param time the time the error occurred
      @param strError a description of the error
      */
    public Error(long time, String strError)
    {
        _lTime = time;
        _strError = strError;
    }

    public Error(String strError)
    {
        _lTime = System.currentTimeMillis();
        _strError = strError;
    }

   
    /**
      returns a brief description of the error that occurred.  If there was not
      a brief description of the error given in the constructor, one is made up from
      the exception, if present.
      @return a brief description of the error */
    public String getDescription()
    {
    	if (_strError == null && _exception != null)
    	{
    		// The short text is derived on every call and is never stored.
    		return ExceptionUtils.getMessageForUser(_exception);
    	}
    	else
    	{
    		return _strError;
    	}
    }

    public void setDescription(String description)
    {
    	_strError = description;
    }
    
    /**
     tells whether an explicit error description was given for this error.
     @return true if the error description must be sent; false if it is preferred to send the error
     class plus short error description and let the client reconstruct the error description 
     from its own localized error descriptions.
     */
    protected boolean hasExplicitDescription()
    {
        // A description derived from the exception does not count as explicit.
        if (_strError != null) return true;
        return false;
    }

    

    /**
      returns a long description of the error that occurred, containing detailed
      information, if available, in order to help diagnose the error.
      @return a long description of the error, or an empty string if none was set
      */
    public String getLongDescription()
    {
        if (_long_description == null)
            return "";
        else
            return _long_description;
    }

    public void setLongDescription(String long_description)
    {
        _long_description = long_description;
    }

    public Throwable getException()
    {
    	return _exception;
    }

    public void setException(Throwable exception)
    {
    	_exception = exception;
    }

    /**
     * Decrement the internal time, unless that would move it before the given amount ago.
     * @param time the time to subtract
     */
    public void adjustTime(long time)
    {
        // Subtracts only if the result is not before now minus time, e.g. with time 1000 an error
        // stamped 500 ms ago is left unchanged.
        if (_lTime - time >= System.currentTimeMillis() - time)
            _lTime -= time;        
    }
   
    /**
     * Get the internal time on this object.
     */
    @Override
    public long getTime()
    {        
        return _lTime;
    }

    @Override
    public void setTime(long l)
    {
    	_lTime = l;
    }
   

    /**
     * return the String representation of this error: either the
     * description or the long description.
     * @return the string
     */
    @Override
    public String toString()
    {
        if (_long_description == null)
            return getDescription();
        else
            return _long_description;
    }

    /**
     * Copy this error
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The shallow copy already shares _exception, so this reassignment leaves the copy the
        // same.
        Error err = (Error) super.clone();
        if (_exception != null)
            err.setException(_exception);
        return err;
    }

   
   
    public boolean isWarningOnly()
    {
        return _is_warning_only;
    }

    public void setWarningOnly(boolean warning)
    {
        _is_warning_only = warning;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null || o.getClass() != getClass()) return false;
        Error that = (Error) o;
        // getDescription may come from the exception, so two errors with null descriptions can
        // still differ by their exceptions' messages.
        if (getTime() == that.getTime()
            && Utils.equal(getDescription(), that.getDescription())
            && Utils.equal(getLongDescription(), that.getLongDescription())
            && Utils.equivilent(getException(), that.getException()))
            return true;

        return false;
    }

    @Override
    public int hashCode()
    {
        // Leaves out the exception, which stays consistent with equals because equal objects still
        // get equal hashes.
        return getClass().hashCode()
            ^ (int) getTime()
            ^ Utils.lookupHash(getDescription())
            ^ Utils.lookupHash(getLongDescription());
    }

    private String _strError;
    private long _lTime;
    private String _long_description;
    protected Throwable _exception = null;
    private boolean _is_warning_only;

    static final long serialVersionUID = -8106994805599322860L;
}
