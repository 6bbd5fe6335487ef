package com.naver.glink.android.sdk.model;

/**
 * Base of the SDK's data objects.
 */
public class BaseModel {
}
