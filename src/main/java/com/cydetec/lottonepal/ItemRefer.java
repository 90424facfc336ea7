/*
 * Carries no data; the package-private constructor is empty.
 */
package com.cydetec.lottonepal;

public class ItemRefer {
    ItemRefer(){
    }
}
