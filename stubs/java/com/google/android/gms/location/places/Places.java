/*
 * Stand-in for the old Places API's Places (com.google.android.gms.location.places), which no
 * registry serves. Google's Places server is not reachable from here: the APIs connect to a
 * local client, and every lookup answers with a status that is not success.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The Places APIs to add to a GoogleApiClient, and the place lookup.
 */
public final class Places {

    /**
     * Both APIs share one builder, so each client GoogleApiClient builds for them is a local
     * PlacesClient whose connection steps arrive as posted messages on the client's looper;
     * lookups go through the GeoDataApi field.
     */
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new PlacesClientBuilder(), new Api.ClientKey<PlacesClient>());

    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API",
            new PlacesClientBuilder(), new Api.ClientKey<PlacesClient>());

    /**
     * Looks places up by id. The answer comes on the client's looper, as a PlaceBuffer whose
     * status is CommonStatusCodes.ERROR and which holds no place.
     */
    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            Status status = new Status(CommonStatusCodes.ERROR, "Google Places server not available");
            // The place ids are ignored, unlike the real lookup, which fetches each id from
            // Google's server.
            return new ReadyResult(client.getLooper(), new PlaceBuffer(status, Collections.<Place>emptyList()));
        }
    };

    private Places() {
    }

    /**
     * Builds the client GoogleApiClient connects for a Places API.
     */
    private static final class PlacesClientBuilder extends Api.AbstractClientBuilder<PlacesClient, Api.ApiOptions.NoOptions> {
        @Override
        public PlacesClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                        ConnectionCallbacks connectionCallbacks,
                                        OnConnectionFailedListener connectionFailedListener) {
            return new PlacesClient(context.getPackageName(), looper, connectionCallbacks);
        }
    }

    /**
     * A client that needs neither Google Play services nor sign-in: it connects to nothing
     * remote. Like a Play services client it reports, on the client's looper, first the service
     * binding and then, once asked for its remote service, the connection.
     */
    private static final class PlacesClient implements Api.Client {

        private final String packageName;
        private final Handler handler;
        private final ConnectionCallbacks connectionCallbacks;
        private boolean connected;
        private String lastDisconnectMessage;

        PlacesClient(String packageName, Looper looper, ConnectionCallbacks connectionCallbacks) {
            this.packageName = packageName;
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect(String message) {
            lastDisconnectMessage = message;
            connected = false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Stays false even between connect and the posted onConnected, whereas a Play services
            // client reports true while it is connecting.
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // A real Places client needs Google Play services on the device; this one reports that
            // it does not.
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            throw new UnsupportedOperationException("Places is not a sign-in API");
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return packageName;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return lastDisconnectMessage;
        }
    }

    /**
     * A result that is ready at once. Callbacks get it through the looper's queue, as from a
     * server answer; a canceled result reaches no callback.
     */
    private static final class ReadyResult extends PendingResult<PlaceBuffer> {

        private final Handler handler;
        private final PlaceBuffer result;
        private boolean canceled;

        ReadyResult(Looper looper, PlaceBuffer result) {
            this.handler = new Handler(looper);
            this.result = result;
        }

        @Override
        public PlaceBuffer await() {
            return result;
        }

        @Override
        public PlaceBuffer await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super PlaceBuffer> callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(result);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super PlaceBuffer> callback, long time, TimeUnit unit) {
            // The time limit is ignored and the ready result is posted as without one, so the
            // callback never gets the timeout status a real PendingResult gives when no result
            // arrives in time.
            setResultCallback(callback);
        }
    }
}
