// Stand-in for the web-view library's chrome client base (not served): the platform's WebChromeClient as is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
