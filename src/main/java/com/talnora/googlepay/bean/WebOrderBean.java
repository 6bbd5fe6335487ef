/*
 * An empty type, returned by BaseBillActivity's initWebOrderBean hook.
 */
package com.talnora.googlepay.bean;

public class WebOrderBean {
}
