/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldanix.widgetlibrary;

public class test {
}
