// Stand-in for the landscape (tablet) variant of the camera scan screen; it hands back a code exactly as
// MipcaActivityCapture does.
package com.google.zxing.client.activity;

public class LandscapeMipcaActivityCapture extends MipcaActivityCapture {
}
