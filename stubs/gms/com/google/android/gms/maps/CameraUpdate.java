// Stand-in for Google Play services Maps (not served here): a camera change (carries nothing here).
package com.google.android.gms.maps;

public final class CameraUpdate {
}
