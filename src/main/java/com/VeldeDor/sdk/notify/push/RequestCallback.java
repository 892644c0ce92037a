/*
 * Type passed through the push helpers; it declares no methods.
 */
package com.VeldeDor.sdk.notify.push;

public interface RequestCallback {

}
