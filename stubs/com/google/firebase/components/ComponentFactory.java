// Stand-in for the Firebase components library (com.google.firebase.components), written for this
// project. It is not the vendor's code.
package com.google.firebase.components;

/**
 * Creates the instance a component provides.
 */
public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
