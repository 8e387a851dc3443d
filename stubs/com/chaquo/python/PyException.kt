// Stand-in for Chaquopy's com.chaquo.python.PyException: a Python exception seen from Java.
package com.chaquo.python

class PyException(
    message: String,
    cause: Throwable? = null,
) : RuntimeException(message, cause)
