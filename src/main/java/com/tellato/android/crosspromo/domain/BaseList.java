package com.tellato.android.crosspromo.domain;

/**
 * Base of the list entries: their id.
 */
public class BaseList {
    protected Integer id;
}
