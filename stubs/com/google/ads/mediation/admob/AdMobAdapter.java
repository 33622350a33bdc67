// Stand-in for the ad service's mediation adapter class (not served here): only the key under
// which a request carries its network extras.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the real adapter; only its class object keys extras.
 */
public class AdMobAdapter {
}
