// Stand-in for Gaode's search service SDK (not served): a forward geocoding result (unused by the app, so empty).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
