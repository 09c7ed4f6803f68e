package com.pelmetia.chuyouquanquan.net.utils;

/**
 * Same cipher as cy.mobile.unit.Des.
 */
public class Des {

    /**
     * Only forwards, so any change to the cipher belongs in cy.mobile.unit.Des.
     */
    public static String encode(String data) {
        return cy.mobile.unit.Des.encode(data);
    }
}
