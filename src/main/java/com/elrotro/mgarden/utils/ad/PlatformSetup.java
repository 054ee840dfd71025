/*
 * A single process-wide flag, volatile so a value set on one thread is seen by readers on others.
 */
package com.elrotro.mgarden.utils.ad;

/**
 * canProceed turns true once the preset class packs are in place: after MGardenApplication's
 * extraction on Android, or at once through init() where nothing is extracted.
 */
public class PlatformSetup {
    public static volatile boolean canProceed;

    public static void init() {
        canProceed = true;
    }
}
