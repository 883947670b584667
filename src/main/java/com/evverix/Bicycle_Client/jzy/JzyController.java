/*
 * Declares an empty class with no fields or methods.
 */
package com.evverix.Bicycle_Client.jzy;

public class JzyController {
}
