// Stand-in for the native ad service's ad type (stubs/, see README).
package com.facebook.ads;

public interface Ad {
}
