/*
 * Four calling locations, each bound at construction to a fixed integer code from 1 to 4.
 */
package com.jalvaza.sdk.enums;

import java.io.Serializable;

public enum CallingLocationEnum implements Serializable {

    LoginPage(1),
    PaymentCenter(2),
    CountDownOneHours(3),
    MANUALCALL(4);

    private int location;

    CallingLocationEnum(int location){
        this.location = location;
    }

}
