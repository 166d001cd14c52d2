// Stand-in for the Azure Mobile Engagement agent's configuration (SDK not served): holds the connection string.
package com.microsoft.azure.engagement;

public class EngagementConfiguration {

    private String connectionString;

    public EngagementConfiguration() {
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public String getConnectionString() {
        return connectionString;
    }
}
