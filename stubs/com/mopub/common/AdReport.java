// Stand-in for the MoPub ad SDK's ad report (the ad service is not here): an opaque value that
// travels with the ad.
package com.mopub.common;

import java.io.Serializable;

public class AdReport implements Serializable {
}
