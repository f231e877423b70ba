/*
 * Service-package Feature type that adds nothing to the shared Feature it extends.
 */
package com.norteren.app.service;

public class Feature extends com.norteren.app.Feature
{
}
