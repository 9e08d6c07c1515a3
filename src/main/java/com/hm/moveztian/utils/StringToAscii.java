/*
 * Turns a hex string into text, two hex digits per character.
 */
package com.hm.moveztian.utils;

import cn.hutool.core.util.HexUtil;

public class StringToAscii {

    public static String parserAscii(String asciiHex){
        try {
            String converted;
            StringBuffer sb = new StringBuffer();
            // For example "4142" gives 0x41 and 0x42, so "AB".
            for (int i = 0; i < asciiHex.length(); i+=2) {
                String test = asciiHex.substring(i, i + 2);
                int num = Integer.parseInt(test, 16);
                sb.append((char)num);
            }
            converted = sb.toString();
            return converted;
        } catch (Exception e) {
            return HexUtil.decodeHexStr(asciiHex);
        }
    }
}
