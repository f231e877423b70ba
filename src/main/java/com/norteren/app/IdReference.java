package com.norteren.app;

/**
 * A ResourceReference subtype with no fields or behaviour of its own.
 */
public class IdReference extends ResourceReference {
}
