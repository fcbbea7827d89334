package com.evlazo.android.fokusonlibrary.service;

/**
 * Base of the library's services.
 */
public abstract class BaseService {
}
