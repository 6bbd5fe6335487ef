package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services' Google+ person (play-services-plus): only its id.
 */
public interface Person {

	String getId();
}
