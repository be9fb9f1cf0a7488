/*
 * Stand-in for the old Places API's GeoDataApi (com.google.android.gms.location.places), which
 * no registry serves.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Place lookups by id.
 */
public interface GeoDataApi {

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
