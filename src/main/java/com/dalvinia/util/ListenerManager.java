package com.dalvinia.util;

/** Keeps the listeners that an event is sent to.
 * @param <T> the listener type */
public interface ListenerManager<T> {

    public void addListener( T listener );

    public void removeListener( T listener );
}
