package com.downloader;

/** Stand-in for the downloader's error: an HTTP status of 400 or more, or an I/O failure. */
public class Error {
}
