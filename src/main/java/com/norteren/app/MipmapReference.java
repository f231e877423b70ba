/*
 * A resource reference type that adds no members of its own.
 */
package com.norteren.app;

public class MipmapReference extends ResourceReference {
}
