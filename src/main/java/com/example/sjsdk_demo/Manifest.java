/*
 * Declares an empty final Manifest class for this package with no members.
 */
package com.example.sjsdk_demo;

public final class Manifest {
}
