/* Stand-in for the AMap search SDK: a forward-geocode result the app never asks for. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
