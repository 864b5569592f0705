package com.github.milera;

/**
 * A native crash carried to the Java side. NativeCrashActivity reads it from the "error" extra and
 * throws it.
 */
public class NativeError extends Error {
}
