/*
 * HTTP verbs whose constant names are passed directly as the request method string.
 */
package com.velrivan.fastcheckin.utils.http;

public enum HttpRequestMethod {
    GET,
    POST
}
