package com.sap.maf.tools.logon.core.util;

/**
 * Tells whether the client hub library (com.sap.mobile.lib.clientHubSLL) is part of the
 * application, so that non-client-hub applications run without it.
 * 
 *         This class is a singleton.
 * 
 * @deprecated
 */
@Deprecated
public class ClientHubAccessHelper {

  public static final String CLIENT_HUB = "com.sap.mobile.lib.clientHubSLL.ClientHub";
  /**
   * Stays true unless the class lookup in the constructor fails.
   */
  private boolean isLibrary = true;

  private ClientHubAccessHelper() {
    try {
      // Only checks that the class can be loaded; a missing class means the app runs without the
      // client hub.
      Class.forName(CLIENT_HUB);
    } catch (ClassNotFoundException e) {
      isLibrary = false;
    }
  }

  public static ClientHubAccessHelper getInstance() {
    return SingletonHolder.HELPER;
  }

  /** This class follows the "Initialization On Demand Holder" idiom.
   */
  private static class SingletonHolder {
    private static ClientHubAccessHelper HELPER = new ClientHubAccessHelper();
  }

  public boolean isLibrary() {
    return isLibrary;
  }
}
