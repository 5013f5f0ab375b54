// Stand-in for the Umeng update SDK's check result: the name of the newer version.
package com.umeng.update;

/** Describes an available update. */
public class UpdateResponse {
    /** The newer version name. */
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
