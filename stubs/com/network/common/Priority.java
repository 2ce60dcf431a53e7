/*
 * Stand-in for the networking library's request priority, which no registry here serves. The
 * stand-in keeps it on the request; OkHttp runs requests in the order they come.
 */
package com.network.common;

public enum Priority {
    HIGH
}
