/*
 * Interface with a single abstract no-argument void method and no other members.
 */
package com.android.vending.licensing;

public interface j {
    public void c();
}
