package com.dalvinia.util;

/** A MethodDispatcher that may be added to, removed from and dispatched through on several threads
 * at once.  Each dispatch runs over a snapshot of the targets taken under this object's lock. */
public class ConcurrentMethodDispatcher extends MethodDispatcher {

    public ConcurrentMethodDispatcher( Class target_interface ) {
        super( target_interface );
    }

    @Override
    public synchronized void addTarget( Object target ) {
        super.addTarget( target );
    }

    @Override
    public synchronized void removeTarget( Object target ) {
        super.removeTarget( target );
    }

    @Override
    protected synchronized Object[] getListenerTargets() {
        return super.getListenerTargets();
    }
}
