/*
 * Keeps a growable byte sequence in a backing array whose first _data_length bytes are the content
 * and whose remainder is free room. Methods that add bytes call ensureAvailableRoom, which grows
 * the array through ensureAvailableCapacity, and then write at index _data_length; removals and
 * clear only lower that length and leave old bytes in place. Equality looks only at the content
 * prefix, and hashCode trims the array with compact first.
 */
package com.dalvinia.util;

import com.aldelix.util.ByteArrayUtils;
import com.aldelix.util.Debug;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Represents a buffer of bytes that can be conveniently modified by adding bytes to the end,
 * removing bytes from the end, or replacing a range of bytes with a new set of bytes.
 *
 */
public class ByteArrayBuffer implements Serializable
{
    /**
     * May be the caller's own array after wrap, or the shared empty array after compact; when more
     * room is needed it is replaced by a larger copy.
     */
    private byte[] _data = null;
    private int _data_length = 0;


    private static final int MINIMUM_INCREMENT = 100;
    private static final int DEFAULT_INITIAL_SIZE = 100;


    ////////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTION
    //
    ////////////////////////////////////////////////////////////////////////////

    public ByteArrayBuffer()
    {
        this( DEFAULT_INITIAL_SIZE );
    }

    ////

    public ByteArrayBuffer( int initial_size )
    {
        _data = new byte[initial_size];
    }

    ////

    public ByteArrayBuffer( byte[] buffer )
    {
        // The given array becomes the backing store without copying, and all of it counts as
        // content, so in-place writes change the caller's array until growth replaces it.
        wrap( buffer );
    }

    ////

    public ByteArrayBuffer( byte[] buffer, int length )
    {
        wrap( buffer, length );
    }

    ////////////////////////////////////////////////////////////////////////////

    public void wrap( byte[] buffer )
    {
        if( buffer == null )
        {
            throw new IllegalArgumentException();
        }

        _data = buffer;
        _data_length = _data.length;
    }

    ////

    public void wrap( byte[] buffer, int length )
    {
        if( buffer == null )
        {
            throw new IllegalArgumentException();
        }

        // A length shorter than the array leaves the rest of it as free room for later adds.
        if( length > buffer.length )
        {
            throw new IllegalArgumentException();
        }

        _data = buffer;
        _data_length = length;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // GETTING BYTES
    //
    ////////////////////////////////////////////////////////////////////////////

    public byte getByte( int index )
    {
        // The check is against the content length rather than the array size, so indexes in the
        // free room fail instead of reading leftover bytes.
        if( index >= _data_length )
        {
            throw new ArrayIndexOutOfBoundsException( "index " + index + " is out of bounds for data length=" + _data_length );
        }

        return _data[index];
    }

    ////
    
    public int getBytesAt( int offset, byte[] buffer, int limit )
    {
        // Clips the request to the bytes left after offset: with content 10, offset 7 and limit 5,
        // it copies 3 and returns 3. An offset at or past the end gives a non-positive count and
        // copies nothing.
        limit = Math.min( limit, getDataLength() - offset );
        if( limit > 0 )
        {
            System.arraycopy( _data, offset, buffer, 0, limit );
        }

        return limit;
    }

    ////

    public byte getLastByte()
    {
        if( _data_length == 0 )
        {
            throw new ArrayIndexOutOfBoundsException( "The buffer is empty!" );
        }

        return _data[_data_length - 1];
    }

    ////

    public byte[] peekByteArray()
    {
        // Returns the live backing array, which may be longer than getDataLength().
        return _data;
    }

    ////

    public byte[] getByteArrayCopy()
    {
        // Returns the shared empty array when the backing array is null.
        if( (_data_length <= 0) && (_data == null) )
        {
            return ByteArrayUtils.EMPTY_DATA;
        }

        // Copies only the content prefix, so the result is exactly getDataLength() bytes long.
        return ByteArrayUtils.copy( _data, _data_length );
    }

    ////

    public byte[] getByteArrayCopy( byte[] reuse_buffer )
    {
        // A reuse buffer that is too small is ignored and a fresh exact-size copy is returned; a
        // large enough one is filled from index 0 and keeps any older bytes past the content
        // length.
        if( reuse_buffer == null || reuse_buffer.length < _data_length )
        {
            return ByteArrayUtils.copy( _data, _data_length );
        }
        else
        {
            System.arraycopy( _data, 0, reuse_buffer, 0, _data_length );
            return reuse_buffer;
        }
    }

    ////

    public boolean isFull()
    {
        if( _data_length == getBufferSize() )
        {
            return true;
        }
        return false;
    }
    
    ////

    public int getDataLength()
    {
        return _data_length;
    }

    ////

    public int getBufferSize()
    {
        if( _data == null )
        {
            return 0;
        }
        return _data.length;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // CHECKING VALUE
    //
    ////////////////////////////////////////////////////////////////////////////

    public boolean equalsArray( byte[] data )
    {
        // Lengths match at this point, so startsWith from index 0 decides whether the content
        // equals data byte for byte.
        if( data.length != _data_length )
        {
            return false;
        }

        return ByteArrayUtils.startsWith( _data, 0, data );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // EQUALS / HASHCODE
    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals( Object other )
    {
        if( !(other instanceof ByteArrayBuffer) )
        {
            return false;
        }

        ByteArrayBuffer that = (ByteArrayBuffer)other;

        // With a null backing array only the lengths are compared, so two empty buffers are equal.
        if( (this._data == null) || (that._data == null) )
        {
            if( this._data_length == that._data_length )
            {
                return true;
            }
            return false;
        }

        // Compares only the two content prefixes, so spare capacity and leftover bytes never
        // affect equality.
        return ByteArrayUtils.equals( this._data, 0, this._data_length, that._data, 0, that._data_length );
    }

    ////

    @Override public int hashCode()
    {
        // Compact the data
        compact();

        // After compact the array holds exactly the content, so the hash agrees with equals
        // whatever the capacity; as a side effect, hashCode may replace the backing array.
        return Arrays.hashCode(_data);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // ADDING BYTES
    //
    ////////////////////////////////////////////////////////////////////////////

    public void addByte( byte data )
    {
        // Room is secured first because the write goes to index _data_length, which may equal the
        // array size.
        ensureAvailableRoom( 1 );
        _data[_data_length] = data;
        _data_length += 1;
    }

    ////

    public void addBytes( byte[] data )
    {
        addBytes( data, 0, data.length );
    }

    ////

    public void addBytes( byte[] data, int offset, int length )
    {
        ensureAvailableRoom( length );
        System.arraycopy( data, offset, _data, _data_length, length );
        _data_length += length;
    }

    ////

    public int readBytes( ByteBuffer buffer, int length )
    {
        // If this asks for enough bytes, just go ahead and read all of them
        if( length >= buffer.remaining() )
        {
            return readBytes( buffer );
        }

        // Okay, just read the requested number of bytes
        int lim = buffer.limit();

        // Lowering the limit to position plus length exposes exactly length bytes to the full-read
        // overload. For example, position 4, limit 100 and length 30 give limit 34, and the
        // position ends at 34.
        buffer.limit( buffer.position() + length );

        try
        {
            return readBytes( buffer );
        }
        finally
        {
            // Restored in finally so the caller's limit survives even when the read throws.
            buffer.limit( lim );
        }
    }

    ////
    
    public int readBytes( ByteBuffer buffer )
    {
        // Takes everything between position and limit and advances the ByteBuffer's position past
        // the copied bytes.
        int bytes_to_read = buffer.remaining();
        ensureAvailableRoom( bytes_to_read );

        try
        {
            buffer.get( _data, _data_length, bytes_to_read );
        }
        catch( BufferUnderflowException e )
        {
            // This should never happen..  since we just decided to read exactly however
            // many bytes were in the buffer....  but just in case...
            Debug.log.out( "ByteArrayBuffer.readBytes() - This should not happen...: " + e );
        }
        _data_length += bytes_to_read;

        return bytes_to_read;
    }

    ////

    public int readBytes( ByteBuffer[] buffers )
    {
        int bytes_read = 0;

        for( ByteBuffer buffer : buffers )
        {
            // Each buffer is drained fully, in array order, and the total copied is returned.
            bytes_read += readBytes( buffer );
        }

        return bytes_read;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // REMOVE BYTES
    //
    ////////////////////////////////////////////////////////////////////////////

    public byte removeByte()
    {
        if( _data_length == 0 )
        {
            throw new IllegalStateException( "There are no bytes to remove." );
        }

        _data_length--;
        // The byte stays in the array and only the length drops, which is why it can still be read
        // after the decrement.
        return _data[_data_length];
    }

    ////

    public void removeBytes( int num )
    {
        if( _data_length < num  )
        {
            throw new IllegalStateException( "There are not enough bytes to remove." );
        }

        _data_length -= num;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // REPLACE BYTES
    //
    ////////////////////////////////////////////////////////////////////////////

    public void replace( int start, int length, byte[] replacement )
    {
        if( start < 0 )
        {
            throw new IllegalArgumentException( "starting index MUST be >= 0" );
        }

        // The replaced range must lie inside the content; a range reaching into the free room is
        // rejected.
        if( (start + length) > _data_length )
        {
            throw new IllegalArgumentException( "Cannot replace start=" + start + ", length=" + length +
                                                          " in data that has length of " + _data_length );
        }

        // Positive when the replacement is longer than the range and negative when it is shorter.
        // For example, content 10, start 2 and length 3 with 5 new bytes gives 2.
        int length_difference = replacement.length - length;

        // Special case where the length will be exactly the same
        if( length_difference == 0 )
        {
            ByteArrayUtils.replace( _data, start, length, replacement );
            return;
        }

        // Only need to make room if the new data is longer
        if( length_difference > 0 )
        {
            ensureAvailableRoom( length_difference );
        }

        boolean shift_right = (length_difference > 0);

        // ShiftUp / down the data following this data to keep it aligned
        int shift_start = start + length;
        int shift_length = _data_length - shift_start;
        if( shift_right )
        {
            // Continuing that example, the 5 trailing bytes at indices 5 to 9 move up 2 to indices
            // 7 to 11 before the new bytes are written, so none are overwritten.
            ByteArrayUtils.shiftRangeUp( _data, shift_start, shift_length, length_difference );
        }
        else
        {
            // With a shorter replacement the tail moves down by the difference, closing the gap
            // the removed bytes leave.
            ByteArrayUtils.shiftRangeDown( _data, shift_start, shift_length, -length_difference );
        }

        // Now copy the replacement data
        ByteArrayUtils.replace( _data, start, replacement.length, replacement );
        _data_length += length_difference;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // BUFFER UTILS
    //
    ////////////////////////////////////////////////////////////////////////////

    public void ensureAvailableRoom( int number_bytes )
    {
        // Zero or negative requests need no room and leave the array untouched.
        if( number_bytes <= 0 )
        {
            return;
        }

        if( _data_length > _data.length )
        {
            _data_length = _data.length;
        }
        ensureAvailableCapacity( _data_length + number_bytes );
    }

    ////
    
    public void ensureAvailableCapacity( int required_space )
    {
        if( _data.length >= required_space )
        {
            return;
        }

        // Grows by half the current size, or exactly to the required size if half is not enough,
        // and never by less than MINIMUM_INCREMENT. Size 100 needing 101 becomes 200, size 400
        // needing 401 becomes 600, size 100 needing 300 becomes 300, and an empty array needing 1
        // becomes 100.
        int space_to_add = _data.length / 2;
        if( _data.length + space_to_add < required_space )
        {
            space_to_add = required_space - _data.length;
        }

        if( space_to_add < MINIMUM_INCREMENT )
        {
            space_to_add = MINIMUM_INCREMENT;
        }

        byte[] new_data = new byte[_data.length + space_to_add];
        // Only the content prefix is copied; the free room in the new array starts as zeros.
        System.arraycopy( _data, 0, new_data, 0, _data_length );
        _data = new_data;
    }

    ////

    public void compact()
    {
        if( _data_length == 0 )
        {
            // The shared empty array, which the next add replaces with a larger one.
            _data = ByteArrayUtils.EMPTY_DATA;
        }
        else if( _data_length < _data.length )
        {
            // Trims the array to exactly the content; a full array is kept as it is.
            _data = ByteArrayUtils.copy( _data, _data_length );
        }
    }

    ////

    public void clear()
    {
        // NOTE: No reason to zero-out the bytes...
        _data_length = 0;
    }

    ////

    @Override
    public String toString()
    {
        if( _data_length == 0 )
        {
            return "";
        }

        // Decodes the content bytes with the platform's default charset.
        return new String( _data, 0, _data_length );
    }

    static final long serialVersionUID = -5242769160967005732L;

}
