// Stand-in for Fabric's Kit (crash reporting is a service that is not rebuilt): the type of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
