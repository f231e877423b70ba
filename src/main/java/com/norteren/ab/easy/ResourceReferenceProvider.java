/*
 * Implementers return a reference string that points to an Android resource.
 */
package com.norteren.ab.easy;

/**
 * Gives a resource reference such as "@layout/main_layout".
 */
public interface ResourceReferenceProvider {
    String getReference();
}
