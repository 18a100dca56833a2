package com.brararia.texture;

/** Signals that the texture cache in the file system is incomplete. */
@SuppressWarnings("serial")
public final class CacheMissException extends Exception {

}
