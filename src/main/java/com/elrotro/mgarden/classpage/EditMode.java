/*
 * Two modes, NORMAL and EDIT, with no fields or behaviour of their own.
 */
package com.elrotro.mgarden.classpage;

public enum EditMode{
    NORMAL, EDIT
}
