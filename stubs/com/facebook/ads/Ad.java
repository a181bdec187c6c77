// Stand-in for the Audience Network ad service (not served here): an ad as its listeners see it.
package com.facebook.ads;

public interface Ad {
}
