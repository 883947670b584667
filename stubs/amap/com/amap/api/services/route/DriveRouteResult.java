/* Stand-in for the AMap search SDK: a route result the app never asks for (no route search answers with it). */
package com.amap.api.services.route;

public class DriveRouteResult {
}
