/*
 * Receives failed Google API client connections and drops them, so a failure has no visible effect
 * and no retry.
 */
package listeners;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleConnectionFailListener
  implements GoogleApiClient.OnConnectionFailedListener
{
  // Connection failures are ignored
  @Override
  public final void onConnectionFailed(ConnectionResult result)
  {
  }
}
