/*
 * Serves the com.amazon.cloud9.systembrowser provider under the "browser" authority.
 */
package com.amazon.cloud9.systembrowserprovider;

public class SystemBrowserProvider extends ProxyProvider {

    public SystemBrowserProvider() {
        super("browser", "com.amazon.cloud9.systembrowser");
    }

}
