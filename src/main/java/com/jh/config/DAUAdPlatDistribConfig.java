package com.jh.config;

/**
 * One ad platform of a zone: its id and its comma-separated ad ids, which each adapter splits.
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public String adIdVals;
}
