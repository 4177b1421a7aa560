/*
 * Hashtable subclass that adds no behaviour, and its public constructor ignores the SpartaAccess
 * argument.
 */
package com.hp.hpl.sparta;

import java.util.Hashtable;

import unnamed.SpartaAccess;

public class Sparta$HashtableCache
extends Hashtable {
    private Sparta$HashtableCache() {
    }

    public Sparta$HashtableCache(SpartaAccess access) {
        this();
    }
}
