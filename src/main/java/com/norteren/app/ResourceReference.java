package com.norteren.app;

import com.norteren.ab.easy.ResourceReferenceProvider;

/**
 * A reference to some other resource.
 */
public class ResourceReference extends AppObject implements ResourceReferenceProvider {

    /** The reference.
     */
    public String ref;

    /** Get the name of a resource in the app, referred by this instance.
     * 
     *  "@string/name" -> "name"
     *  "@null" -> null
     * 
     * @return name, or null
     */
    public String getName() {
        return getName(ref);
    }

    /** Get the name from a reference.
     * 
     *  "@string/name" -> "name"
     *  "@null" -> null
     * 
     * @param ref the reference
     * @return name, or null
     */
    public static String getName(String ref) {
        if (ref == null || ref.equals("@null")) return null;
        // Text after the first slash is the name; idx > 0 needs a type before it.
        int idx = ref.indexOf('/');
        // "@string/app_name" gives "app_name", "@string/" gives "", and "name" or "/name" give
        // null.
        if (idx > 0) return ref.substring(idx + 1);
        return null;
    }

    public String toString() {
        return ref;
    }

    public String getReference() {
        return ref;
    }
}
