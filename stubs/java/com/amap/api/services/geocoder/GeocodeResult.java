// Stand-in for AMap's search SDK (not served): a geocoding result (unused, empty).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
