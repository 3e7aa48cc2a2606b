// Stand-in for the native ad service's error (stubs/, see README).
package com.facebook.ads;

public class AdError {
}
