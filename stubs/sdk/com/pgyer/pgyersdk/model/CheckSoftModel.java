/* Stand-in for the Pgyer update SDK (not served): a published build. */
package com.pgyer.pgyersdk.model;

public class CheckSoftModel {
    public String buildVersion;
    public String buildUpdateDescription;
    public String downloadURL;
    public boolean needForceUpdate;
}
