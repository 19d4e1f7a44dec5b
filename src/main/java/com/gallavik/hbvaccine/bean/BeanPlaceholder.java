/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.gallavik.hbvaccine.bean;

public class BeanPlaceholder {
}
