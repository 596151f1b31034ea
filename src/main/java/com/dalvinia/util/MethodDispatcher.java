package com.dalvinia.util;

import com.aldelix.util.Debug;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** A simple ListenerManager implementation using Java proxies to dispatch
 * method calls to a list of targets.  This implementation completly ignores the public method
 * signature defined in the listener interface and doesn't require to define new methods for
 * listener interface (no more "fire*" methods, only addListener and removeListener).
 *
 * <p>This class implements the {@link InvocationHandler} interface and is the main class for method
 * dispatching using Java proxy mechanism.  An instance of this class provides the new wrapper object
 * using <em>getImplementation</em> method (static because of InvocationHandler implemenation) and
 * acts as a registry for the target objects.</p>
 *
 * <p>The return value of the method call is the return value of the only invoked method that
 * returned a value different from null; if several did, an array of all their return values
 * (indexed by target) is returned.</p>
 */
public class MethodDispatcher implements InvocationHandler, ListenerManager<Object> {

    /** Extensions of this class <b>should</b> use this constructor.  This class doesn't rethrow
     * the exceptions by default.
     * @param target_interface the interface to use with this class (mustn't be null)
     * @throws IllegalArgumentException if the target interface is not specified */
    public MethodDispatcher( Class target_interface ) {
        if ( target_interface == null )
            throw new IllegalArgumentException( "Target interface cannot be null" );
        _target_interface = target_interface;

    }

    /** A more advanced constructor - specifies whether the exceptions thrown by the listeners
     * should be rethrown on invoking listener's event method.  By default, this class doesn't
     * rethrown the exception but just prints them to Debug.log.out()
     * @param target_interface the interface to use with this class (mustn't be null)
     * @param rethrow_exceptions whether to rethrow the exceptions
     * @throws IllegalArgumentException if the target interface is not specified
     * @see #isRethrowExceptions() */
    public MethodDispatcher( Class target_interface, boolean rethrow_exceptions ) {
        if ( target_interface == null )
            throw new IllegalArgumentException( "Target interface cannot be null" );
        _target_interface = target_interface;
        _rethrow_exceptions = rethrow_exceptions;
    }

    /** Registers the new target object for method dispatching; this method is public.
     * @param target the target object to register
     * @throws IllegalArgumentException if the listener does NOT implement the listener interface */
    public void addTarget( Object target ) {
        if ( target == null )
            throw new NullPointerException( "Target cannot be null" );
        // A null check is kept because _targets is transient-free but may be null after
        // deserialisation-like paths; any later add recreates it.
        if( _targets==null )
            _targets = new ArrayList( 3 );

        // Duplicates are ignored so a listener is never called twice for one event.
        if(_targets.contains(target))
        	return; //lenient

        if( !_target_interface.isInstance( target ) )
            throw new IllegalArgumentException( "The target does not implement the required interface: " + _target_interface );
        _targets.add( target );
        // Clearing the snapshot makes the next invoke rebuild it from the current targets.
        _target_list = null; // invalidate the compiled method cache
    }

    /** Removes the registered target object for method dispatching; this method is public. */
    public void removeTarget( Object target ) {
        if ( _targets != null && _targets.remove( target ) )
            _target_list = null; // invalidate the compiled method cache
    }

    /** @see ListenerManager#addListener(Object) */
    final public void addListener(Object listener) {
        addTarget(listener);
    }

    /** @see ListenerManager#removeListener(Object) */
    final public void removeListener(Object listener) {
        removeTarget(listener);
    }


    /** This method is here mainly to make the notifyListeners method faster.  By building internal
     * array of listeners and returning it, we don't have to create Iterator/Enumerator each time
     * to process all listeners.
     **/
    protected Object[] getListenerTargets() {
        // A disabled dispatcher returns null, which makes invoke return null without calling any
        // target.
        if ( !_enabled )
            return null;
        if ( _target_list == null && _targets != null )
            _target_list = _targets.toArray();
        return _target_list;
    }

    /** This method does all the work - invokes the appropriate method on the registered targets.
     * It does so by invoking the specified Method from _target_interface on the target objects
     * that must implement (hence this class requires a listener interface).
     *
     * @param proxy an instance of a proxy class implementing the specified listener interface, that
     * was passed to the client in getImplementation() method.
     * @param method the method to execute on the targets
     * @param args the method's arguments
     * @return returns the non-null return value of the notified listeners' method, or an array
     * of return values if more than one listener returned a non-null value */
    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
        // invoke works on the array snapshot, so targets added or removed by a listener during
        // dispatch take effect only on the next call.
        Object[] targets = getListenerTargets();

        if ( targets == null )
            return null; // blocked
        Object return_value = null;
        int returned_index = -1;
        Object[] return_values = null;
        Throwable exception = null;
        for ( int i = 0 ; i < targets.length ; i++ ) {
            try {
                Object target = targets[i];
                if ( target != null ) {
                    Object returned = method.invoke( target, args );
                    if ( returned != null ) {
                        if ( return_value == null ) {
                            return_value = returned;
                            returned_index = i;
                        } else {
                            if ( return_values == null ) {
                                // The array is indexed by target position, so targets that
                                // returned null leave null slots. Example: with 3 targets where
                                // only 0 and 2 return values, the array is {v0, null, v2}.
                                return_values = new Object[targets.length];
                                return_values[returned_index] = return_value;
                                return_values[i] = returned;
                            } else {
                                return_values[i] = returned;
                            }
                        }
                    }
                }
            } catch ( InvocationTargetException ite ) {
                // With rethrow on, the first listener exception aborts dispatch, and later targets
                // are not called.
                if ( isRethrowExceptions() ) {
                    Throwable rethrow = ite.getCause();
                    if ( rethrow == null )
                        rethrow = ite;
                    throw rethrow;
                } else {
                    Debug.log.out( "MethodDispatcher.invoke() - uncaught exception!", ite );
                }
            } catch ( Throwable e ) {
                // Non-invocation failures (for example IllegalAccessException) are collected, and
                // only the first is rethrown after all targets ran.
                if ( exception == null )
                    exception = e;
                Debug.log.out( "MethodDispatcher.invoke() - uncaught exception!", e );
            }
        }
        if ( isRethrowExceptions() && exception != null )
            throw exception;
        if ( return_values != null )
            return return_values;
        return return_value;
    }

    /** Returns whether the method dispatching is enabled.
     * @return returns whether the method dispatching is enabled */
    public boolean isDispatchingEnabled() {
        return _enabled;
    }

    /** Enables or disables method dispatching.
     * @param enabled so whether the method dispatcher should dispatch methods to the targets */
    public void setDispatchingEnabled( boolean enabled ) {
        _enabled = enabled;
    }

    /** Specifies whether the listener method calls should fail on the exception thrown by the listener
     * notification method.  Default value is false, meaning that the listener method calls will be
     * executed on other listeners and the exception thrown by the particular listener's method will
     * be printed out to Debug.log.out.  Setting this value to true causes the method call to fail
     * on the exception thrown by the listener's method (if it throws any).
     * @return returns whether the listener method exceptions should be rethrown */
    public boolean isRethrowExceptions() {
        return _rethrow_exceptions;
    }

    /** Sets whether the listener method calls should fail on the exception thrown by the listener
     * notification method.
     * @param rethrow_exceptions whether the listener method calls should fail on the exception
     * thrown by the listener's method */
    public void setRethrowExceptions( boolean rethrow_exceptions ) {
        _rethrow_exceptions = rethrow_exceptions;
    }

    /** Returns if this object has any target objects.
     * @return returns true if it has any targets */
    public boolean hasTargets() {
        return _targets != null && !_targets.isEmpty();
    }

    /** Creates the new wrapper that implements the listener interface when this object was
     * constructed and internally holds all the targets that are notified during each method call.
     * @param manager the instance to wrap in the (dynamic) proxy
     * @return returns the new wrapper object implementing the target listener interface */
    public static Object getImplementation( MethodDispatcher manager ) {
        // The proxy uses the interface's class loader, so the interface must be visible from it.
        return Proxy.newProxyInstance(
            manager._target_interface.getClassLoader(),
            new Class[] { manager._target_interface },
            manager );
    }

    private ArrayList _targets = new ArrayList( 3 );
    private Class _target_interface = null;
    private boolean _enabled = true;
    private boolean _rethrow_exceptions = false;
    /**
     * A snapshot of _targets for invoke; null means it must be rebuilt.
     */
    private transient Object[] _target_list = null;
}
