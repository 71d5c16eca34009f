/*
 * Abstract class holding one static, no-argument method whose body is empty.
 */
package com.torraro.retail.fcm;

// Synthesized class
public abstract class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline0 {
    public static void m() {
    }
}
