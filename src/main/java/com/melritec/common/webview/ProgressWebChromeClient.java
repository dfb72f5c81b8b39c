package com.melritec.common.webview;

/**
 * The chrome client of simple web screens: page progress (onProgressChanged) and file inputs.
 */
public class ProgressWebChromeClient extends LBWebChromeClient {
}
