/* Stand-in for the SEUIC scanner SDK (not served): one decoded barcode. */
package com.seuic.scanner;

public class DecodeInfo {
    public String barcode;
    public String codetype;
    public int length;
}
