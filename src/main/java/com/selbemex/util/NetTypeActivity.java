/*
 * Empty placeholder class with no fields or methods, so it holds no behavior.
 */
package com.selbemex.util;

public class NetTypeActivity {
}
