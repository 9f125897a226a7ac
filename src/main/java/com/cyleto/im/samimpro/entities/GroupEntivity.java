/*
 * Declares an empty class with no fields or methods.
 */
package com.cyleto.im.samimpro.entities;

public class GroupEntivity {
}
