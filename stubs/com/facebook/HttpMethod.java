// Stand-in for Facebook's Graph HTTP methods.
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
