package com.hm.moveztian.utils;

/**
 * Support printing language, also known as commands.
 */
public enum PrinterCommand {
    /**
     * Command sets a printer may speak; declaration order fixes each ordinal.
     */
    ESC,
    TSC,
    CPCL
}
